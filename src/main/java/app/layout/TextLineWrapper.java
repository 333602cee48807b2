/*
 * Wraps text into a shared line buffer at a width derived from a layout run's column count. Nested
 * wrappers use their parent's TextLineBuffer and add their offsets to the parent's, indenting
 * child text past its ancestors; callers begin a run, write or wrap text, advance and save the
 * line, then reset.
 */
package app.layout;

import app.core.CharUtils;
import app.core.Formatter;
import app.core.Text2;

public final class TextLineWrapper {
  public TextLineWrapper parent;
  public RenderState2 owner;
  public int lineHeight;
  public int savedOffset;
  public int initialOffset;
  public int offset;
  public ContentNode4 layoutRun;
  public TextLineBuffer builder;

  public TextLineWrapper(Row paragraphProps, TextLineWrapper parent, RenderState2 owner) {
    // Bottom margin divided by 8, with negatives clamped to 0.
    this.initialOffset = (int) (Math.max(paragraphProps.getBottomMargin(), 0.0D) / 8.0D);
    this.parent = parent;
    this.owner = owner;
    if (parent != null) {
      this.savedOffset = getBuilder().getLimit();
      this.lineHeight = getBuilder().getLimit();
    }
  }

  public final void writeLine(String text) {
    // A negative value means the line is shorter than the total offset, so spaces pad it up to
    // that column.
    if (remainingWidth() < 0)
      Formatter.appendRepeatedChar(this.builder.currentLine(), ' ', -remainingWidth());
    Formatter.appendNonNull(getBuilder().currentLine(), text);
  }

  /**
   * Text equal to the owner's name only moves to the next line. Longer text is cut into chunks no
   * wider than the available width, each ending before the last whitespace run that follows a
   * non-whitespace character after position 0; with 7 columns free, "ab cd ef" first writes "ab
   * cd".
   */
  public final void wrapText(String text) {
    if (Text2.equalsNullSafe(text, this.owner.getName())) {
      this.builder.setLimit(this.builder.getLimit() + 1);
      return;
    }
    if (text.length() <= availableWidth()) {
      writeLine(text);
      return;
    }
    int i = 0;
    while (i < text.length()) {
      int realLength = Math.min(text.length() - i, availableWidth());

      boolean check = !CharUtils.isWhitespace(text.charAt(i));
      int k = 0;
      int j;
      for (j = 0; j < realLength; j++) {
        if (CharUtils.isWhitespace(text.charAt(i + j))) {

          if (check) {
            check = false;
            k = j;
          }
          continue;
        }
        check = true;
      }

      if (k != 0)
        realLength = k;
      j = i + realLength;
      writeLine(text.substring(i, j));
      getBuilder().setLimit(getBuilder().getLimit() + 1); i = j;
    }
  }

  public final boolean begin(ContentNode4 ltv) {
    this.layoutRun = ltv;
    if (isHidden())
      return false;
    // A compact run returns false without moving the buffer; otherwise it rewinds to the line
    // saved by saveOffset.
    getBuilder().setLimit(this.savedOffset);
    return true;
  }

  public final int totalOffset() {
    int stackPos = (this.parent == null) ? 0 : this.parent.totalOffset();
    return stackPos + this.offset;
  }

  public final int availableWidth() {
    return measureHeight() - Math.max(remainingWidth(), 0);
  }

  public final int remainingWidth() {
    return getBuilder().currentLine().length() - totalOffset();
  }

  public final TextLineBuffer getBuilder() {
    if (this.builder == null)
      this.builder = (this.parent != null) ? this.parent.getBuilder() : new TextLineBuffer();
    return this.builder;
  }

  /**
   * Column counts are divided by 160 with a minimum of 1, so 3200 gives 20; with non-zero
   * precedence, ancestors of precedence 2 add their counts up to the first other one.
   */
  public final int measureHeight() {
    if (this.layoutRun == null)
      return 0;
    CellPropertySet props = this.layoutRun.getProperties();
    int cols;
    if (props.getPrecedence() == 0) {
      cols = props.getColumnCount();
    } else {
      cols = props.getColumnCount();
      ContentNode4 ltv = (ContentNode4)this.layoutRun.getParent();
      while (ltv != null && ltv.getProperties().getPrecedence() == 2) {
        cols += ltv.getProperties().getColumnCount();
        ltv = (ContentNode4)ltv.getParent();
      }
    }
    return Math.max((int)(cols / 20.0D / 8.0D), 1);
  }

  public final boolean isHidden() {
    return this.layoutRun.getProperties().isCompact();
  }

  public final void advanceLine() {
    if (isHidden())
      return;
    this.offset += measureHeight();
    this.lineHeight = Math.max(this.lineHeight, getBuilder().getLimit());
  }

  public final void saveOffset() {
    this.savedOffset = this.lineHeight;
  }

  public final void reset() {
    this.layoutRun = null;
    this.offset = this.initialOffset;
  }
}
