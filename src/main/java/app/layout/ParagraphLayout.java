/*
 * Computes list-paragraph indents from TextMetrics2 and writes them as CSS-like properties. The
 * static builders derive a layout from an element's metrics, and each setter stores its value
 * together with a has-flag. applyTo then emits the flagged values as a margin, padding,
 * text-indent and list-style-position. It adds right text alignment when the paragraph is
 * right-aligned and no alignment is set yet.
 */
package app.layout;

import app.core.Text2;

public final class ParagraphLayout {
   public double leftIndent;
   public double rightIndent;
   public double firstLineIndent;
   public boolean hasLeftIndent;
   public boolean hasRightIndent;
   public boolean hasFirstLineIndent;
   public double hangingIndent;
   public boolean hasListPosition;
   public double labelWidth;
   public double labelOffset;
   public int listPosition = 0;

   public static ParagraphLayout computeDefaultLayout(DocumentElement element) {
      // Same as computeLayoutWithLevel at level 1.
      return computeLayoutWithLevel(element, 1);
   }

   public static ParagraphLayout computeLayout(DocumentElement element, boolean rightAligned) {
      TextMetrics2 metrics = TextMetrics2.buildDefault(element);
      ParagraphLayout layout = new ParagraphLayout();
      String fontName;
      double width;
      // The label width is the metrics' extra space when present; otherwise it is the measured
      // width of the run's font name.
      if (metrics.isExtraPresent()) {
         width = metrics.getExtraSpace();
      } else {
         fontName = RunStyleResolver.forSource(element).getFontName();
         // A font name ending in ')' has that character replaced by '.', so "a)" is measured as
         // "a."; a one-character name is measured as is.
         if (fontName.length() > 1 && fontName.charAt(fontName.length() - 1) == ')') {
            fontName = Text2.removeRange(fontName, fontName.length() - 1, 1) + ".";
         }

         width = metrics.measure(fontName);
      }

      layout.labelWidth = width;
      // A negative offset is kept as a positive label offset; otherwise labelOffset stays 0.
      if (metrics.getOffset() < 0.0) {
         layout.labelOffset = -metrics.getOffset();
      }

      // Space left after the label is (end - offset) - width - 5, clamped at 0. For example, end
      // 36, offset 18 and width 10 give 3, while width 20 gives 0.
      double remaining = (metrics.getEnd() - metrics.getOffset()) - width - 5.0;
      if (remaining < 0.0) {
         remaining = 0.0;
      }

      // When right-aligned and end and leading differ by less than 1.0, list position is 0 and the
      // remaining space becomes the right indent, taken off the leading for the left indent.
      // Otherwise list position is 1, left indent is the leading, first line is offset minus
      // leading, and the remaining space becomes the hanging indent.
      if (rightAligned && Math.abs(metrics.getEnd() - metrics.getLeading()) < 1.0) {
         layout.setListPosition(0);
         layout.setRightIndent(remaining);
         layout.setLeftIndent(metrics.getLeading() - remaining);
         layout.setFirstLine(0.0);
         layout.hangingIndent = 0.0;
      } else {
         layout.setListPosition(1);
         layout.setRightIndent(0.0);
         layout.setLeftIndent(metrics.getLeading());
         layout.setFirstLine(metrics.getOffset() - metrics.getLeading());
         layout.hangingIndent = remaining;
      }

      return layout;
   }

   /**
    * Unlike computeLayout, takes the hanging indent and label width straight from the level's
    * metrics. It never sets a list position, so applyTo writes no list-style-position for this
    * layout.
    */
   public static ParagraphLayout computeLayoutWithLevel(DocumentElement element, int level) {
      TextMetrics2 metrics = TextMetrics2.build(element, level);
      ParagraphLayout layout = new ParagraphLayout();
      layout.setRightIndent(0.0);
      layout.setLeftIndent(metrics.getLeading());
      layout.setFirstLine(metrics.getOffset() - metrics.getLeading());
      layout.hangingIndent = metrics.getTrailing();
      layout.labelWidth = metrics.getExtraSpace();
      return layout;
   }

   public final double getLeftIndent() {
      return this.leftIndent;
   }

   public final double getRightIndent() {
      return this.rightIndent;
   }

   /**
    * Every setter also raises its has-flag, which applyTo uses to tell a value that was set to
    * zero from one never set.
    */
   public final void setLeftIndent(double leftIndent) {
      this.leftIndent = leftIndent;
      this.hasLeftIndent = true;
   }

   public final void setRightIndent(double rightIndent) {
      this.rightIndent = rightIndent;
      this.hasRightIndent = true;
   }

   public final void setListPosition(int listPosition) {
      this.listPosition = listPosition;
      this.hasListPosition = true;
   }

   public final void setFirstLine(double firstLineIndent) {
      this.firstLineIndent = firstLineIndent;
      this.hasFirstLineIndent = true;
   }

   /**
    * Only the left indent feeds the margin and only the right indent feeds the padding. Each is
    * resolved with the mode and rightAligned before being written to the builder.
    */
   public final void applyTo(StyleBuilder3 builder, int mode, boolean rightAligned) {
      MarginSet margin = new MarginSet();
      margin.setLeft(this.leftIndent);
      margin.setHasLeft(this.hasLeftIndent);
      margin.findMargin(mode, rightAligned).writeTo(builder);
      PaddingProperty padding = new PaddingProperty();
      padding.setRight(this.rightIndent);
      padding.setHasRight(this.hasRightIndent);
      padding.withFlags(mode, rightAligned).writeTo(builder);
      if (this.hasFirstLineIndent) {
         builder.addLength("text-indent", this.firstLineIndent, 4);
      }

      if (this.hasListPosition) {
         int position = this.listPosition;
         // Nothing is written for position 0; position 1 writes "inside", 2 writes "inherit", and
         // any other value throws IllegalArgumentException.
         if (position != 0) {
            String value;
            switch(position) {
               case 0:
                  value = "outside";
                  break;
               case 1:
                  value = "inside";
                  break;
               case 2:
                  value = "inherit";
                  break;
               default:
                  throw new IllegalArgumentException();
            }

            builder.addHex("list-style-position", value);
         }
      }

      // Right alignment is added only when no text-align is already in the builder, so an
      // alignment written earlier wins.
      if (rightAligned && builder.getValue("text-align") == null) {
         builder.addHex("text-align", "right");
      }
   }

   public final double getLabelOffset() {
      return this.labelOffset;
   }

   public final double getLabelWidth() {
      return this.labelWidth;
   }

   public final double getHangingIndent() {
      return this.hangingIndent;
   }
}
