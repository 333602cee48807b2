/*
 * Mutable record for one entry of a list. It holds an index and a visibility flag fixed at
 * construction, plus a count, offset, width, depth, label, title and dirty and closed flags. It
 * also keeps a ListInstance and two ListNumberStyle references, parent and next. resolveStyle
 * reads the instance's style properties at this index, so setTable must run first. getRangeEnd
 * derives the last covered position from offset and count.
 */
package app.layout;

import app.core.StringUtils;

public final class LayoutState2 {
   public ListNumberStyle parent;
   public ListInstance table;
   public int offset;
   public int width;
   public int count;
   public ListNumberStyle next;
   public int index;
   public int depth;
   public boolean visible;
   public String label;
   public boolean dirty;
   public String title;
   public boolean closed;

   /**
    * count starts at 1 and offset at 0, so getRangeEnd is 0 until they are changed. label and
    * title start as empty strings rather than null, and dirty stays false.
    */
   public LayoutState2(int index, boolean visible) {
      this.index = index;
      this.visible = visible;
      this.count = 1;
      this.closed = false;
      this.table = null;
      this.width = 0;
      this.parent = null;
      this.depth = 0;
      this.offset = 0;
      this.next = null;
      this.label = "";
      this.title = "";
   }

   public final ListInstance getTable() {
      return this.table;
   }

   public final void setTable(ListInstance table) {
      this.table = table;
   }

   public final void setOffset(int offset) {
      this.offset = offset;
   }

   public final void setDepth(int depth) {
      this.depth = depth;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setNext(ListNumberStyle next) {
      this.next = next;
   }

   public final void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public final void setParent(ListNumberStyle parent) {
      this.parent = parent;
   }

   public final boolean hasTitle() {
      return StringUtils.hasText(this.title);
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final String getLabel() {
      return this.label;
   }

   public final ListNumberStyle getNext() {
      return this.next;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final ListNumberStyle getParent() {
      return this.parent;
   }

   public final int getWidth() {
      return this.width;
   }

   /**
    * One-way: nothing here clears the flag again.
    */
   public final void markClosed() {
      this.closed = true;
   }

   public final boolean isClosed() {
      return this.closed;
   }

   /**
    * Last position covered, e.g. offset 5 and count 3 give 7, covering 5, 6 and 7.
    */
   public final int getRangeEnd() {
      return this.count + this.offset - 1;
   }

   public final int getIndex() {
      return this.index;
   }

   /**
    * The table is null until setTable is called.
    */
   public final ParagraphProperties6 resolveStyle() {
      return this.table.getStyleProps().get(this.index);
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final int getDepth() {
      return this.depth;
   }

   public final String getTitle() {
      return this.title;
   }
}
