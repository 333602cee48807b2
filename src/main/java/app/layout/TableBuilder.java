/*
 * Builds a table through an editor using a nesting state: 0 is no table, 1 is a table open, 2 is a
 * row open and 3 is a cell open. Start and end calls must follow that nesting, and a call in the
 * wrong state throws IllegalStateException. endRow and endTable first close any inner level that
 * is still open.
 */
package app.layout;

public final class TableBuilder {
   public DocumentEditor builder;
   public int state;
   public Row currentTable;
   public ShapeNode6 currentRow;

   public TableBuilder(DocumentEditor b) {
      if (b == null) {
         throw new IllegalArgumentException("Parameter name: builder");
      } else {
         this.builder = b;
      }
   }

   public final ShapeNode6 endRow() {
      // Closing a row from inside a cell ends the cell first. currentRow is then cleared, so a new
      // row must be started before the next cell.
      if (this.state == 3) {
         this.endCell();
      }

      if (this.state != 2) {
         throw new IllegalStateException("Cannot end a row in this state.");
      } else {
         this.state = 1;
         ShapeNode6 r = this.currentRow;
         this.currentRow = null;
         return r;
      }
   }

   /**
    * Closes any open cell and row, then puts the cursor at offset 0 of the paragraph after the table and
    * returns to state 0.
    */
   public final Row endTable() {
      if (this.state == 3) {
         this.endCell();
      }

      if (this.state == 2) {
         this.endRow();
      }

      if (this.state != 1) {
         throw new IllegalStateException("Cannot end a table in this state.");
      } else {
         // startTable inserted the table before the editor's current paragraph. The sibling after
         // the table is cast to DocumentElement to take the cursor.
         DocumentElement n = (DocumentElement)this.currentTable.getNextSignificantSibling();
         this.builder.placeCursorAt(n, 0);
         this.state = 0;
         Row tbl = this.currentTable;
         this.currentTable = null;
         return tbl;
      }
   }

   public final Row startTable() {
      if (this.state != 0) {
         throw new IllegalStateException("Cannot start a table in this state.");
      } else {
         // Unless the cursor is at a section start, a paragraph is inserted first; the new table
         // then goes directly before the current paragraph.
         if (!this.builder.isCursorAtSectionStart()) {
            this.builder.insertParagraph();
         }

         this.currentTable = new Row(this.builder.getDocument());
         DocumentEditor editor = this.builder;
         editor.getCurrentParagraph().getParent().insertBefore(this.currentTable, editor.getCurrentParagraph());
         this.state = 1;
         return this.currentTable;
      }
   }

   public final int getState() {
      return this.state;
   }

   public final void endCell() {
      if (this.state != 3) {
         throw new IllegalStateException("Cannot end a cell in this state.");
      } else {
         this.state = 2;
         this.builder.syncNumbering();
      }
   }

   public final ContentNode4 startCell() {
      if (this.state != 2) {
         throw new IllegalStateException("Cannot start a cell in this state.");
      } else {
         // The new cell gets one paragraph built from the current list style and run. The cursor
         // is placed at the start of that paragraph, so following edits land in the cell.
         ContentNode4 cell = new ContentNode4(this.builder.getDocument(), this.builder.getCurrentParagraphProperties());
         this.currentRow.appendChild(cell);
         DocumentElement par = new DocumentElement(this.builder.getDocument(),
                 this.builder.getCurrentListStyle(), this.builder.getCurrentRun());
         cell.appendChild(par);
         this.builder.placeCursorAt(par, 0);
         this.state = 3;
         return cell;
      }
   }

   public final ShapeNode6 startRow() {
      if (this.state != 1) {
         throw new IllegalStateException("Cannot start a row in this state.");
      } else {
         ShapeNode6 r = this.currentTable.getLastRow();
         CellProperties props;
         // After the first row, the last row's properties are copied onto the editor's current
         // char format and passed to the new row. The first row uses the current char format
         // directly.
         if (r != null) {
            props = r.getProperties();
            props.copyAttributesTo(this.builder.getCurrentCharFormat());
         } else {
            props = this.builder.getCurrentCharFormat();
         }

         this.currentRow = new ShapeNode6(this.builder.getDocument(), props);
         this.currentTable.appendChild(this.currentRow);
         this.state = 2;
         return this.currentRow;
      }
   }
}
