/*
 * Holds one paragraph's formatting parts (fonts, tags, colors, margins and a layout root) with a
 * link to a parent context. copy deep-copies each part that is set. ensureTags and
 * ensureLayoutRoot climb the parent chain to reuse the nearest value, or create one at the top.
 * isEmpty decides whether any part carries content.
 */
package app.layout;

public final class ParaContext extends ExtendableElement implements Cloneable {
   
   public final Object duplicate() {
      try {
         return clone();
      }
      catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public StyleProps fonts;
   public DrawingShape2 tags;
   public ShapeFormat colors;
   public ElementMap2   margins;
   public Element2      layoutRoot;
   /**
    * copy does not touch parent, so a copy keeps pointing at the same parent context as the
    * original.
    */
   public ParaContext   parent;

   public final ShapeFormat getColors() {
      return this.colors;
   }

   public final StyleProps getFonts() {
      return this.fonts;
   }

   public final DrawingShape2 getTags() {
      return this.tags;
   }

   public final Element2 getLayoutRoot() {
      return this.layoutRoot;
   }

   public final ParaContext copy() {
      // The clone starts out sharing every reference with this context. Each non-null part is then
      // replaced by its own copy, while a null part stays null and the parent link stays shared.
      final ParaContext result = (ParaContext) this.duplicate();

      if (this.layoutRoot != null) {
         result.layoutRoot = this.layoutRoot.duplicate();
      }

      if (this.tags != null) {
         result.tags = this.tags.copy();
      }

      if (this.margins != null) {
         result.margins = this.margins.deepCopy();
      }

      if (this.fonts != null) {
         result.fonts = this.fonts.copy();
      }

      if (this.colors != null) {
         result.colors = this.colors.deepCopy();
      }

      result.setExtensions(copyExtensions());
      return result;
   }

   public final void setColors(ShapeFormat value) {
      this.colors = value;
   }

   public final void setFonts(StyleProps value) {
      this.fonts = value;
   }

   public final void setTags(DrawingShape2 value) {
      this.tags= value;
   }

   public final void setLayoutRoot(Element2 value) {
      this.layoutRoot = value;
   }

   public final void setMargins(ElementMap2 value) {
      this.margins = value;
   }

   public final ElementMap2 getMargins() {
      return this.margins;
   }

   // Looks up the parent chain; if nothing is found, creates the value on the topmost context.
   public final DrawingShape2 ensureTags() {
      ParaContext current = this;

      while (true) {
         // The walk stops at the first context whose tags are set, so a value closer to this
         // context hides any value held by an ancestor.
         if (current.tags != null) {
            return current.tags;
         }
         if (current.parent == null) {
            break;
         }
         current = current.parent;
      }
      return current.tags = new DrawingShape2();
   }

   /**
    * Same walk as ensureTags: returns the nearest layout root up the chain. If none is set, a new
    * DelegatingReader is stored on the context that has no parent, so later calls from anywhere
    * below it find that one.
    */
   public final Element2 ensureLayoutRoot() {
      ParaContext current = this;
      while (true) {
         if (current.layoutRoot != null) {
            return current.layoutRoot;
         }
         if (current.parent == null) {
            break;
         }
         current = current.parent;
      }
      return current.layoutRoot = new DelegatingReader();
   }

   /**
    * True only when the layout root is absent or has type code 6, the tags are absent or
    * childless, and the margins are absent or hold zero entries. Fonts and colors are never
    * checked.
    */
   public final boolean isEmpty() {

      if ( this.layoutRoot != null && this.layoutRoot.getTypeCode() != 6) {
         return false;
      }

      if ( this.tags != null && this.tags.getChildCount() != 0) {
         return false;
      }

      if ( this.margins == null ) {
         return true;
      }

      if ( this.margins.getCount() == 0 ) {
         return true;
      }
      return false;
   }
}
