/*
 * Bundles a style-properties reader, a layout-flags writer and a cell-properties context so they
 * travel as one value; it has no behavior.
 */
package app.layout;

public final class ElementBinding {
   public CellProperties context;
   public LayoutFlags writer;
   public StyleProperties2 reader;

   public ElementBinding(StyleProperties2 reader, LayoutFlags writer, CellProperties context) {
      this.reader = reader;
      this.writer = writer;
      this.context = context;
   }
}
