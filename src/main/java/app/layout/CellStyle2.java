/*
 * Holds one cell's layout and text formatting as public int, boolean and array fields, and lets
 * equal styles be shared through interning. mixFields feeds every declared field into the
 * inherited hash and equals compares the same fields, so styles with the same values match in the
 * source's fillCache. intern uses that cache to swap a style for an existing equal one. Every
 * setter calls ensureMutable before writing. The background BorderSet3 is created from the same
 * source on first access through getBackground, which both hashing and equality call.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;

public final class CellStyle2 extends HashedValue {
   public int columnSpan;
   public int lineHeight;
   public int spacingBefore;
   public int spacingAfter;
   public int height;
   public int width;
   /**
    * A negative firstIndent or indent counts as unset, as isUnset reports; zero is a real value.
    */
   public int firstIndent;
   public int indent;
   public boolean fixedHeight;
   public boolean fixedWidth;
   public int paddingTop;
   public int paddingBottom;
   public boolean strikethrough;
   public int verticalAlign;
   public int textAlign;
   public int horizontalAlign;
   public boolean underlined;
   /**
    * Negative means no row index: hasRowIndex tests for zero or more, and resetRowIndex stores -1.
    */
   public int rowIndex;
   public int paddingLeft;
   public int cellBorderTop;
   public int marginRight;
   public int marginBottom;
   public int marginLeft;
   public int maxHeight;
   public int marginTop;
   public int maxWidth;
   public int minHeight;
   public int minWidth;
   public int endRow;
   public int startRow;
   public int endColumn;
   public int startColumn;
   public int columnIndex;
   public int rowSpan;
   public int wordSpacing;
   public int lineCount;
   public int flowOrder;
   public boolean italic;
   public boolean bold;
   public int direction;
   public boolean noWrap;
   /**
    * Left null until getBackground or setBackground fills it; hasBorder reads the field directly
    * and treats null as no border.
    */
   public BorderSet3 background;
   /**
    * Both arrays are kept exactly as their setters receive them. They are compared with
    * ArrayUtils.equalsInts and hashed with mixIntArray.
    */
   public int[] borderWidths;
   public int[] borderColors;
   public int borderStyle;

   public CellStyle2(ResourceCaches cc) {
      super(cc);
   }

   /**
    * Returns the shared instance for r's values. A null argument is replaced by a new style built
    * with null caches. Callers must use the return value, since it may be a different, earlier
    * object with equal fields.
    */
   public static CellStyle2 intern(CellStyle2 r) {
      if (r == null) {
         r = new CellStyle2((ResourceCaches)null);
      }

      // A style with no source has no fillCache to consult, and one that already reports isCached
      // comes back unchanged.
      if (r.source == null) {
         return r;
      } else if (r.isCached()) {
         return r;
      } else {
         // The lookup depends on hashCode and equals agreeing, which is why both are driven by the
         // same field set.
         CellStyle2 cached = CacheUtil.lookup(r.source.fillCache, r);
         if (cached == null) {
            // On a miss r is stored as both key and value, so the first style with a given set of
            // values becomes the one that later equal styles resolve to.
            DictionaryUtil.addUnique(r.source.fillCache, r, r);
         } else {
            // On a hit r is dropped in favour of the earlier equal instance.
            r = cached;
         }

         return r;
      }
   }

   public final boolean hasRowIndex() {
      return this.rowIndex >= 0;
   }

   @Override
   public final void mixFields() {
      this.addInt(this.columnSpan);
      this.addInt(this.lineHeight);
      this.addInt(this.spacingBefore);
      this.addInt(this.spacingAfter);
      this.addInt(this.height);
      this.addInt(this.width);
      this.addInt(this.firstIndent);
      this.addInt(this.indent);
      this.mixBoolean(this.fixedHeight);
      this.mixBoolean(this.fixedWidth);
      this.addInt(this.paddingTop);
      this.addInt(this.paddingBottom);
      this.mixBoolean(this.strikethrough);
      this.addInt(this.verticalAlign);
      this.addInt(this.textAlign);
      this.addInt(this.horizontalAlign);
      this.mixBoolean(this.underlined);
      this.addInt(this.rowIndex);
      this.addInt(this.paddingLeft);
      this.addInt(this.cellBorderTop);
      this.addInt(this.marginRight);
      this.addInt(this.marginBottom);
      this.addInt(this.marginLeft);
      this.addInt(this.maxHeight);
      this.addInt(this.marginTop);
      this.addInt(this.maxWidth);
      this.addInt(this.minHeight);
      this.addInt(this.minWidth);
      this.addInt(this.endRow);
      this.addInt(this.startRow);
      this.addInt(this.endColumn);
      this.addInt(this.startColumn);
      this.addInt(this.columnIndex);
      this.addInt(this.rowSpan);
      this.addInt(this.wordSpacing);
      this.addInt(this.lineCount);
      this.addInt(this.flowOrder);
      this.mixBoolean(this.italic);
      this.mixBoolean(this.bold);
      this.addInt(this.direction);
      this.mixBoolean(this.noWrap);
      this.mixObject(this.getBackground());
      this.mixIntArray(this.borderWidths);
      this.mixIntArray(this.borderColors);
      this.addInt(this.borderStyle);
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!this.hasSameHash(obj)) {
        return false;
      } else {
         // Reached only after hasSameHash passes.
         CellStyle2 other = (CellStyle2)obj;
         // Equal hashes can still collide, so every field is compared one by one. The background
         // is read through getBackground on both sides, so comparing can create a background on
         // either style.
         return this.columnSpan == other.columnSpan && this.lineHeight == other.lineHeight &&
                 this.spacingBefore == other.spacingBefore && this.spacingAfter == other.spacingAfter &&
                 this.height == other.height && this.width == other.width && this.firstIndent == other.firstIndent &&
                 this.indent == other.indent && this.fixedHeight == other.fixedHeight && this.fixedWidth == other.fixedWidth &&
                 this.paddingTop == other.paddingTop && this.paddingBottom == other.paddingBottom &&
                 this.strikethrough == other.strikethrough && this.verticalAlign == other.verticalAlign &&
                 this.textAlign == other.textAlign && this.horizontalAlign == other.horizontalAlign &&
                 this.underlined == other.underlined && this.rowIndex == other.rowIndex &&
                 this.paddingLeft == other.paddingLeft && this.cellBorderTop == other.cellBorderTop &&
                 this.marginRight == other.marginRight && this.marginBottom == other.marginBottom &&
                 this.marginLeft == other.marginLeft && this.maxHeight == other.maxHeight &&
                 this.marginTop == other.marginTop && this.maxWidth == other.maxWidth && this.minHeight == other.minHeight &&
                 this.minWidth == other.minWidth && this.endRow == other.endRow && this.startRow == other.startRow &&
                 this.endColumn == other.endColumn && this.startColumn == other.startColumn &&
                 this.columnIndex == other.columnIndex && this.rowSpan == other.rowSpan &&
                 this.wordSpacing == other.wordSpacing && this.lineCount == other.lineCount &&
                 this.flowOrder == other.flowOrder && this.italic == other.italic && this.bold == other.bold &&
                 this.direction == other.direction && this.noWrap == other.noWrap &&
                 ObjectUtils.equalsSafe(this.getBackground(), other.getBackground()) &&
                 ArrayUtils.equalsInts(this.borderWidths, other.borderWidths) &&
                 ArrayUtils.equalsInts(this.borderColors, other.borderColors) &&
                 this.borderStyle == other.borderStyle;
      }
   }

   @Override
   public final int hashCode() {
      return super.hashCode();
   }

   /**
    * Getters return fields as stored; getBackground is the only accessor that creates a value.
    */
   public final boolean isStrikethrough() {
      return this.strikethrough;
   }

   public final int getPaddingBottom() {
      return this.paddingBottom;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getSpacingBefore() {
      return this.spacingBefore;
   }

   public final int getSpacingAfter() {
      return this.spacingAfter;
   }

   public final int getLineHeight() {
      return this.lineHeight;
   }

   public final int getTextAlign() {
      return this.textAlign;
   }

   public final int getVerticalAlign() {
      return this.verticalAlign;
   }

   public final int getHorizontalAlign() {
      return this.horizontalAlign;
   }

   public final int getFirstIndent() {
      return this.firstIndent;
   }

   public final int getIndent() {
      return this.indent;
   }

   public final int getPaddingTop() {
      return this.paddingTop;
   }

   /**
    * Counts borders from the colors array, not the widths array, so borderColors must have been
    * set, for example through setBorderColorsAndStyle, before this is called.
    */
   public final int getBorderCount() {
      return this.borderColors.length;
   }

   public final int getColumnSpan() {
      return this.columnSpan;
   }

   public final boolean isBold() {
      return this.bold;
   }

   public final boolean isItalic() {
      return this.italic;
   }

   public final boolean isUnderlined() {
      return this.underlined;
   }

   public final boolean isNoWrap() {
      return this.noWrap;
   }

   public final int getDirection() {
      return this.direction;
   }

   public final int getFlowOrder() {
      return this.flowOrder;
   }

   public final int getLineCount() {
      return this.lineCount;
   }

   public final int getWordSpacing() {
      return this.wordSpacing;
   }

   public final int getBorderStyle() {
      return this.borderStyle;
   }

   public final boolean isFixedHeight() {
      return this.fixedHeight;
   }

   public final boolean isFixedWidth() {
      return this.fixedWidth;
   }

   /**
    * Creates the background from this style's source on the first call and keeps it. Later calls,
    * including those from mixFields and equals, return the same object.
    */
   public final BorderSet3 getBackground() {
      if (this.background == null) {
         this.background = new BorderSet3(this.source);
      }

      return this.background;
   }

   public final int getCellBorderTop() {
      return this.cellBorderTop;
   }

   public final int getMarginBottom() {
      return this.marginBottom;
   }

   public final int getMarginLeft() {
      return this.marginLeft;
   }

   public final int getMarginRight() {
      return this.marginRight;
   }

   public final int getMarginTop() {
      return this.marginTop;
   }

   public final int getPaddingLeft() {
      return this.paddingLeft;
   }

   public final int getRowIndex() {
      return this.rowIndex;
   }

   public final int getColumnIndex() {
      return this.columnIndex;
   }

   public final int getEndColumn() {
      return this.endColumn;
   }

   public final int getEndRow() {
      return this.endRow;
   }

   public final int getMaxHeight() {
      return this.maxHeight;
   }

   public final int getMaxWidth() {
      return this.maxWidth;
   }

   public final int getMinHeight() {
      return this.minHeight;
   }

   public final int getMinWidth() {
      return this.minWidth;
   }

   public final int getRowSpan() {
      return this.rowSpan;
   }

   public final int getStartColumn() {
      return this.startColumn;
   }

   public final int getStartRow() {
      return this.startRow;
   }

   public final int[] getBorderWidths() {
      return this.borderWidths;
   }

   public final int[] getBorderColors() {
      return this.borderColors;
   }

   /**
    * Picks firstIndent when first is true, otherwise indent. For example, firstIndent -1 gives
    * true, while firstIndent 0 gives false.
    */
   public final boolean isUnset(boolean first) {
      return first ? this.firstIndent < 0 : this.indent < 0;
   }

   /**
    * Whether the page has a visible border on the right (true) or the left (false) side: sides 2
    * and 1 of the background, which buildColumnGroup fills from the pgBorders keys 2160 and 2140.
    */
   public final boolean hasBorder(boolean right) {
      // Reads the field rather than calling getBackground, so a style whose background was never
      // created reports no border and allocates nothing.
      if (this.background == null) {
         return false;
      }
      CellStyle3 border = this.background.getBorder(right ? 2 : 1);
      return border != null && border.isValid();
   }

   public final void setBold(boolean value) {
      // ensureMutable comes before the write in every setter, and a new setter should keep that
      // order.
      this.ensureMutable();
      this.bold = value;
   }

   public final void setLineHeight(int value) {
      this.ensureMutable();
      this.lineHeight = value;
   }

   public final void setIndent(int value) {
      this.ensureMutable();
      this.indent = value;
   }

   public final void setUnderlined(boolean value) {
      this.ensureMutable();
      this.underlined = value;
   }

   public final void setFlowOrder(int value) {
      this.ensureMutable();
      this.flowOrder = value;
   }

   public final void setWidth(int value) {
      this.ensureMutable();
      this.width = value;
   }

   public final void setPaddingBottom(int value) {
      this.ensureMutable();
      this.paddingBottom = value;
   }

   public final void setPaddingTop(int value) {
      this.ensureMutable();
      this.paddingTop = value;
   }

   public final void setRowSpan(int value) {
      this.ensureMutable();
      this.rowSpan = value;
   }

   public final void setSpacingAfter(int value) {
      this.ensureMutable();
      this.spacingAfter = value;
   }

   public final void setMaxHeight(int value) {
      this.ensureMutable();
      this.maxHeight = value;
   }

   public final void setMaxWidth(int value) {
      this.ensureMutable();
      this.maxWidth = value;
   }

   public final void setMinWidth(int value) {
      this.ensureMutable();
      this.minWidth = value;
   }

   public final void setFirstIndent(int value) {
      this.ensureMutable();
      this.firstIndent = value;
   }

   public final void setSpacingBefore(int value) {
      this.ensureMutable();
      this.spacingBefore = value;
   }

   public final void setEndColumn(int value) {
      this.ensureMutable();
      this.endColumn = value;
   }

   public final void setEndRow(int value) {
      this.ensureMutable();
      this.endRow = value;
   }

   public final void setMarginLeft(int value) {
      this.ensureMutable();
      this.marginLeft = value;
   }

   public final void setFixedHeight(boolean value) {
      this.ensureMutable();
      this.fixedHeight = value;
   }

   /**
    * Colors and style are always set together. The array is stored as passed, not copied, so later
    * writes to it by the caller show up in this style's fields.
    */
   public final void setBorderColorsAndStyle(int[] colors, int style) {
      this.ensureMutable();
      this.borderColors = colors;
      this.borderStyle = style;
   }

   /**
    * Replaces any background created earlier. Passing null makes the next getBackground call
    * create a fresh one, and makes hasBorder report false until then.
    */
   public final void setBackground(BorderSet3 value) {
      this.ensureMutable();
      this.background = value;
   }

   public final void setHeight(int value) {
      this.ensureMutable();
      this.height = value;
   }

   public final void setStartColumn(int value) {
      this.ensureMutable();
      this.startColumn = value;
   }

   public final void setDirection(int value) {
      this.ensureMutable();
      this.direction = value;
   }

   public final void setMarginTop(int value) {
      this.ensureMutable();
      this.marginTop = value;
   }

   public final void setTextAlign(int value) {
      this.ensureMutable();
      this.textAlign = value;
   }

   public final void setItalic(boolean value) {
      this.ensureMutable();
      this.italic = value;
   }

   public final void setCellBorderTop(int value) {
      this.ensureMutable();
      this.cellBorderTop = value;
   }

   public final void setFixedWidth(boolean value) {
      this.ensureMutable();
      this.fixedWidth = value;
   }

   public final void setLineCount(int value) {
      this.ensureMutable();
      this.lineCount = value;
   }

   public final void setNoWrap(boolean value) {
      this.ensureMutable();
      this.noWrap = value;
   }

   public final void setPaddingLeft(int value) {
      this.ensureMutable();
      this.paddingLeft = value;
   }

   public final void setRowIndex(int value) {
      this.ensureMutable();
      this.rowIndex = value;
   }

   /**
    * Stores -1, which makes hasRowIndex return false; a later setRowIndex with zero or more turns
    * it back on.
    */
   public final void resetRowIndex() {
      this.ensureMutable();
      this.rowIndex = -1;
   }

   public final void setColumnSpan(int value) {
      this.ensureMutable();
      this.columnSpan = value;
   }

   public final void setWordSpacing(int value) {
      this.ensureMutable();
      this.wordSpacing = value;
   }

   public final void setColumnIndex(int value) {
      this.ensureMutable();
      this.columnIndex = value;
   }

   public final void setMarginRight(int value) {
      this.ensureMutable();
      this.marginRight = value;
   }

   public final void setMarginBottom(int value) {
      this.ensureMutable();
      this.marginBottom = value;
   }

   public final void setVerticalAlign(int align) {
      this.ensureMutable();
      this.verticalAlign = align;
   }

   public final void setHorizontalAlign(int align) {
      this.ensureMutable();
      this.horizontalAlign = align;
   }

   public final void setStrikethrough(boolean value) {
      this.ensureMutable();
      this.strikethrough = value;
   }

   /**
    * Stores the array as passed, like setBorderColorsAndStyle.
    */
   public final void setBorderWidths(int[] widths) {
      this.ensureMutable();
      this.borderWidths = widths;
   }

   public final void setMinHeight(int value) {
      this.ensureMutable();
      this.minHeight = value;
   }

   public final void setStartRow(int value) {
      this.ensureMutable();
      this.startRow = value;
   }
}
