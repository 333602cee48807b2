/*
 * Works out a column count and a spacing value for a drawing shape once, at construction; the
 * getters just return them.
 */
package app.layout;

import app.core.ComponentLocator;

public final class PageSize2 {

    public int columns;
    public double spacing;

    public PageSize2(DrawingShape parent) {

        // Kind 0 reads from the text body of the DmlNode that ComponentLocator finds from the
        // parent's container, so right 12700 and bottom 25400 give spacing 3.0; with no text body
        // it uses 2 columns and 0 spacing. Other kinds read the shape's geometry.
        if (parent.getKind() == 0) {

            DmlNode shape = ComponentLocator.locate(parent.getContainer(), DmlNode.class);

            if (shape != null && shape.getTextBody() != null) {

                TextBodyProps attrs = shape.getTextBody().getTableProps().getOptions();

                this.columns = attrs.getPaddingTop();

                PageMargins insets = attrs.getBorders();

                this.spacing = (insets.getRight() + insets.getBottom()) / 12700.0;
            }
            else {
                this.columns = 2;
                this.spacing = 0.0;
            }
        }
        else {

            LayoutProxy geometry = parent.getGeometry();

            this.columns = geometry.getIndex();
            this.spacing = geometry.getHeight() + geometry.getSpacing();
        }
    }

    public final int getColumns() {
        return this.columns;
    }

    public final double getSpacing() {
        return this.spacing;
    }

}
