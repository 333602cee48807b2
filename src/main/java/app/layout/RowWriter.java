/*
 * Builds a tree of output nodes (a block item, a bracketed sheet node, a boolean row node) from
 * begin and end callbacks, using depth to tell top-level events from nested ones. Top-level events
 * create or clear nodes in the fixed order block, sheet, row. Each top-level row gets a
 * NestedRendererHandler that receives the deeper events, so nested events need an open row.
 */
package app.layout;

import app.core.BooleanNode;
import app.core.BracketedNode;
import app.core.CompositeNode;
import app.core.TextItem2;

public final class RowWriter {
    public LayoutCursor sheetContext;
    public NestedRendererHandler cursor;
    public int depth;
    public CompositeNode output;
    public BooleanNode row;
    public BracketedNode sheet;
    public TextItem2 block;

    public static boolean isSupportedType(TableCellLayout cell) {
        int mergeType = cell.getMergeType();
        return mergeType == 1 || mergeType == 2 || mergeType == 4;
    }

    public void endBlock(TimedSpan span) {
        // The post-decrement matches beginBlock's post-increment: a block opened when depth was d
        // is forwarded on both ends exactly when d is above 0.
        if (this.depth-- > 1) {
            this.cursor.endRun(span);
        } else {
            this.block = null;
        }
    }

    public void endSheet(TimedMediaNode node) {
        // Sheets and rows leave depth unchanged; only blocks move it.
        if (this.depth > 1) {
            this.cursor.writeBreak(node);
        } else {
            this.sheet = null;
        }
    }

    public void endRow(TableCellLayout cell) {
        if (this.depth > 1) {
            this.cursor.endPicture(cell);
        } else {
            // Rows with a merge type other than 1, 2 or 4 are ignored at the top level on both
            // begin and end, which leaves the current row and cursor untouched.
            if (!isSupportedType(cell)) {
                return;
            }

            this.row = null;
            this.cursor = null;
        }
    }

    public void beginBlock(TimedSpan span) {
        // The first block, at depth 0, creates the output item, and deeper ones are forwarded.
        // span.source must be a LayoutBox5 (a table row); the item takes the table's text (5010),
        // which LayoutConverter stores as the family of the table's RenderStyle.
        if (this.depth++ > 0) {
            this.cursor.writeRun(span);
        } else {
            this.block = new TextItem2(((DocObject)((ParagraphNode)((LayoutBox5)span.element).getOwnerNode()).getParentNode())
                    .getProperties()
                    .getFamily());
            this.output.addChild(this.block);
        }
    }

    public void beginSheet(TimedMediaNode node) {
        if (this.depth > 1) {
            this.cursor.writeText(node);
        } else {
            this.sheet = new BracketedNode();
            this.block.addChild(this.sheet);
        }
    }

    public void beginRow(TableCellLayout cell) {
        if (this.depth > 1) {
            this.cursor.writePicture(cell);
        } else {
            if (!isSupportedType(cell)) {
                return;
            }

            // The row's boolean comes from the paragraph owning the cell's parent container.
            // cell.element must be a FlowBlock inside a LayoutBox5, or the casts fail.
            this.row = new BooleanNode(((ParagraphNode)((LayoutBox5)((FlowBlock)cell.element)
                    .getParentContainer()).getOwnerNode())
                    .getParagraphProperties()
                    .isActive());
            this.sheet.addChild(this.row);
            this.cursor = new NestedRendererHandler(this.sheetContext, this.row);
        }
    }

    public NestedRendererHandler getCurrent() {
        return this.cursor;
    }

    public boolean isNested() {
        return this.depth > 0;
    }

    public RowWriter(LayoutCursor sheetContext, CompositeNode output) {
        this.sheetContext = sheetContext;
        this.output = output;
    }
}
