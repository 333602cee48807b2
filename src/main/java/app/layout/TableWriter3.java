/*
 * Writes a walked table as nested Table, TableRow and TableCell elements through an
 * AttributeWriter. onRowOpen writes the table properties and a closed Table.Columns list, then
 * leaves Table and TableRowGroup open until onBeforePop closes both. Rows open in onGroupVisit and
 * close in onRowFinish, and cells open in onCellVisit and close in onCellEnd, so each pair of
 * callbacks must match for the elements to nest.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Text2;

// ----- TableWriter3 -----
public final class TableWriter3 extends AbstractNodeWalker  {

  public AttributeWriter writer;

  public TableWriter3(AttributeWriter writer) {
    super(false);
    this.writer = writer;
  }

  /**
   * Leaves Table and TableRowGroup open. onBeforePop closes them.
   */
  @Override
  public final void onRowOpen(Row tb) {
    writer.writeLabeled("Table");
    XamlPropertyWriter.writeCell(writer, tb);

    writer.writeLabeled("Table.Columns");
    for (int i = 0; i < top().getColumnCount(); i++) {
      writer.writeLabeled("TableColumn");
      // Each width is the invariant string of getWidthRatio(i) followed by "pt".
      String widthValue = Text2.format("{0}pt", CharUtil.toInvariantString(getWidthRatio(i)));
      writer.writeNonEmptyAttribute("Width", widthValue);
      writer.endElement();
    }
    writer.endElement();

    writer.writeLabeled("TableRowGroup");
  }

  @Override
  public final void onRowFinish(ShapeNode6 row) {
    writer.endElement();
  }

  @Override
  public final void onGroupVisit(ShapeNode6 row) {
    writer.writeLabeled("TableRow");
  }

  @Override
  public final void onBeforePop() {
    writer.endElement();
    writer.endElement();
  }

  @Override
  public final void onCellVisit() {
    writer.writeLabeled("TableCell");
    StyleWrapper cellInfo = top().getCurrentCell();

    // Spans are written only above 1, so a single cell has no ColumnSpan or RowSpan. Size feeds
    // ColumnSpan and level feeds RowSpan.
    if (cellInfo.getSize() > 1) {
      writer.writeIntValue("ColumnSpan", cellInfo.getSize());
    }
    if (cellInfo.getLevel() > 1) {
      writer.writeIntValue("RowSpan", cellInfo.getLevel());
    }

    XamlPropertyWriter.writeRunBorders(writer, cellInfo.getStyle());
  }

  @Override
  public final void onCellEnd() {
    writer.endElement();
  }
}
