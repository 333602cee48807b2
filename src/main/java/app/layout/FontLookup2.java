/*
 * Resolves a font expression in two steps: fontIndex parses it into blocks, then fontCatalog
 * builds a property list from them.
 */
package app.layout;

public final class FontLookup2 {
   public TemplateParser fontIndex;
   public StyleResolver fontCatalog;

   public FontLookup2(TemplateParser fontIndex, StyleResolver fontCatalog) {
      this.fontIndex = fontIndex;
      this.fontCatalog = fontCatalog;
   }

   public final PropertyList resolve(String expression) {
      BlockList parsed = this.fontIndex.parseExpression(expression);
      return this.fontCatalog.buildStyle(parsed);
   }
}
