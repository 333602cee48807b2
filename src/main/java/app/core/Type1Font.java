/*
 * Writes a font dictionary for a non-embedded standard Type1 font: /Type /Font, /Subtype /Type1
 * and /BaseFont built from fontName, followed by the entries the encoding writes itself. A font
 * named exactly "Symbol" gets SymbolCharEncoding, and every other name gets WinAnsiEncoding. A
 * static table maps full font names to their base names, and standardNameOf and isStandardFont
 * query it.
 */
package app.core;

import java.util.HashMap;

public final class Type1Font extends SubsetFont {
   public String fontName;
   // Maps TrueType full names to the standard 14 PDF font names.
   public static HashMap<String, String> standardNames = new HashMap<>();

   public Type1Font(FormFieldContext document, boolean embed, boolean subset, FieldValueWriter writer, String fontName) {
      // The name check is an exact string match, so "symbol" in lower case gets WinAnsiEncoding.
      super(document, embed, subset, "Symbol".equals(fontName) ? new SymbolCharEncoding() : new WinAnsiEncoding(), writer);
      this.fontName = fontName;
   }

   /**
    * The key is the font's full name, such as "Arial Bold", which matches the spaced style names below.
    */
   public static String standardNameOf(FontInfo2 font) {
      return CacheUtil.lookup(standardNames, font.getFullName());
   }

   public static boolean isStandardFont(FontInfo2 font) {
      // HashMap matches keys with String.equals, so the full name must match exactly: "Arial Bold"
      // is found, but "arial bold" and "Arial-Bold" are not.
      return standardNames.containsKey(font.getFullName());
   }

   @Override
   public final void write(PdfWriter writer) throws Exception {
      writer.beginDictionary();
      writer.writeKeyValue("/Type", "/Font");
      writer.writeKeyValue("/Subtype", "/Type1");
      // Example: fontName "Helvetica-Bold" produces the value "/Helvetica-Bold".
      writer.writeKeyValue("/BaseFont", Text2.format("/{0}", new Object[]{this.fontName}));
      this.getEncoding().writeFooter(writer);
      writer.endDictionary();
   }

   static {
      // Thirteen entries are filled in once when the class loads: four styles each for Arial,
      // Courier New and Times New Roman, plus Symbol mapped to itself.
      DictionaryUtil.addUnique(standardNames, "Arial", "Helvetica");
      DictionaryUtil.addUnique(standardNames, "Arial Italic", "Helvetica-Oblique");
      DictionaryUtil.addUnique(standardNames, "Arial Bold", "Helvetica-Bold");
      DictionaryUtil.addUnique(standardNames, "Arial Bold Italic", "Helvetica-BoldOblique");
      DictionaryUtil.addUnique(standardNames, "Courier New", "Courier");
      DictionaryUtil.addUnique(standardNames, "Courier New Italic", "Courier-Oblique");
      DictionaryUtil.addUnique(standardNames, "Courier New Bold", "Courier-Bold");
      DictionaryUtil.addUnique(standardNames, "Courier New Bold Italic", "Courier-BoldOblique");
      DictionaryUtil.addUnique(standardNames, "Times New Roman", "Times-Roman");
      DictionaryUtil.addUnique(standardNames, "Times New Roman Italic", "Times-Italic");
      DictionaryUtil.addUnique(standardNames, "Times New Roman Bold", "Times-Bold");
      DictionaryUtil.addUnique(standardNames, "Times New Roman Bold Italic", "Times-BoldItalic");
      DictionaryUtil.addUnique(standardNames, "Symbol", "Symbol");
   }
}
