/*
 * Collects the named resources one page uses: fonts, patterns, graphics states and image XObjects.
 * Each add method asks the factory's renderer to find or create the object, then records it in
 * that type's map keyed by the object's value. writeResources later writes the maps as one
 * dictionary with a sub-dictionary per non-empty type, so resources added after it is called are
 * not written.
 */
package app.core;

public final class PageResources {

   public final NamedResource addPattern(GraphicsObject tiledBrush, Rect2 bounds, Rect2 tile)
      throws Exception
   {
      NamedResource sl = factory.getRenderer().findOrCreatePattern(tiledBrush, bounds, tile);
      // A null pattern from the renderer is passed back to the caller without being recorded.
      if (sl == null) {
         return null;
      }
      patterns.put(sl.getValue(), sl);      
      return sl;
   }
   
   public final GraphicsState5 createExtGState(float opacity, float fillAlpha) {
      GraphicsState5 state = factory.getRenderer().findOrCreateGraphicsState(opacity, fillAlpha);
      extGStates.put(state.getValue(), state);
      return state;
   }

   public final PdfImage addImage(byte[] surface, Margins margins)
      throws Exception
   {
      PdfImage image = factory.getRenderer().findOrCreateXObject(surface, margins);
      xObjects.put(image.getValue(), image);
      return image;
   }

   public final SubsetFont addFont(Layout font, String value)
      throws Exception
   {
      SubsetFont subsetFont = factory.getRenderer().findOrCreateFont(font, value);
      fonts.put(subsetFont.getValue(), subsetFont);
      return subsetFont;
   }

   public final void writeResources(PdfWriter document)
      throws Exception
   {
      document.beginDictionary();
      writeResourceSection(document, "/Font", fonts);
      writeResourceSection(document, "/Pattern", patterns);
      writeResourceSection(document, "/ExtGState", extGStates);
      writeResourceSection(document, "/XObject", xObjects);
      document.endDictionary();
   }
   
   public IndexedMap<NamedValue3> fonts;
   public IndexedMap<NamedValue3> patterns;
   public IndexedMap<NamedValue3> extGStates;
   public IndexedMap<NamedValue3> xObjects;
   
   public FormFieldContext factory;

   public PageResources(FormFieldContext factory) {
      this.fonts = 
         new IndexedMap<NamedValue3>();
      this.patterns = 
         new IndexedMap<NamedValue3>();
      this.extGStates = 
         new IndexedMap<NamedValue3>();
      this.xObjects = 
         new IndexedMap<NamedValue3>();
      this.factory = factory;
   }

   /**
    * An empty map writes nothing, not even its section name, so a page without patterns has no
    * /Pattern key. Each entry becomes a name built as "/" plus its value, mapped to its key; for
    * example, a value F1 gives /F1.
    */
   public static void writeResourceSection(PdfWriter writer, String section, IndexedMap<NamedValue3> resources) 
      throws Exception
   {
      if (resources.getCount() == 0) {
         return;
      }
      
      writer.writeRaw(section);
      writer.beginDictionary();
      for (NamedValue3 entry : resources.valueList()) {
         writer.writeKeyValue(Text2.format("/{0}", entry.getValue()), entry.getKey());
      }
      writer.endDictionary();
   }
   
   /**
    * Tells a caller whether writeResources would produce any section inside its dictionary.
    */
   public final boolean hasResources() {
      return (
         this.fonts.getCount() > 0 || 
         this.patterns.getCount() > 0 || 
         this.extGStates.getCount() > 0 || 
         this.xObjects.getCount() > 0);
   }

}
