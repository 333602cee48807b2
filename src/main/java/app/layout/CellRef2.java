/*
 * Plain holder for one cell's position, style, visibility flags, formula and text, with no
 * behaviour.
 */
package app.layout;

public final class CellRef2 {

    public int rowIndex;
    public int columnIndex;
    public ItemList16 cellStyle;
    public String styleName;
    public boolean hidden;
    public boolean covered;
    public String formula;
    public RevisionAuthor text;

}
