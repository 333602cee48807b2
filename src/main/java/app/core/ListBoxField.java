/*
 * Builds a list-box form widget from a display node. The constructor sizes the widget rectangle
 * from the widest and tallest option and renders the selected option into an appearance stream.
 * writeFieldEntries later emits the option list, the value, the default appearance and a reference
 * to that stream, and writeExtra writes the stream object itself. selectedIndex must be a valid
 * index into options, because the constructor and writeFieldEntries both read that element.
 */
package app.core;

import java.util.ArrayList;

public final class ListBoxField extends WidgetAnnotation {
     public FormStream appearance;
     public Layout font;
     public int selectedIndex;
     public ArrayList<String> options;
     public static Color2 defaultStyle = Color2.DEFAULT_BORDER;

     public ListBoxField(PageRenderer page, DisplayNode field) throws Exception {
          super(page, field);
          this.selectedIndex = field.getLevel();
          this.options = field.getTags();
          // The font size is the starting minimum for both width and height, so an empty option
          // list still yields a box one font size square.
          float maxWidth = (this.font = field.getStyle()).getFontSize();
          float maxHeight = this.font.getFontSize();

          for (int index = 0; index < this.options.size(); ++index) {
               String option = this.options.get(index);
               // getStringSize packs two floats into one long: the width in the low 32 bits and
               // the height in the high bits.
               long size = this.font.getStringSize(option);
               if (Float.intBitsToFloat((int) size) > maxWidth) {
                  maxWidth = Float.intBitsToFloat((int) size);
               }

               if (FloatBits.unpackHighFloat(size) > maxHeight) {
                  maxHeight = FloatBits.unpackHighFloat(size);
               }
          }

          long textSize = FloatBits.packFloats(maxWidth, maxHeight);
          // The object id also packs a point. Its low bits give x, moved left by 1.75, and its y
          // becomes the top edge.
          float left = Float.intBitsToFloat((int) this.getObjectId()) - 1.75f;
          float top = PointPacker.unpackY(this.getObjectId());
          // The bottom sits the text height plus 2 below the top and is clamped to 0 at the page
          // edge.
          float bottom = top - FloatBits.unpackHighFloat(textSize) - 2.0f;
          if (bottom < 0.0f) {
               bottom = 0.0f;
          }

          float right;
          // The width gets 13.5 of padding, so with left 100 and text width 50 the right edge is
          // 163.5. The edge is clamped to the page width.
          if ((right = left + Float.intBitsToFloat((int) textSize) + 10.0f + 3.5f) > this.page.getPageWidth()) {
               right = this.page.getPageWidth();
          }

          this.setRect(Rect2.fromCorners(left, bottom, right, top));
          this.appearance = new FormStream(this.getDocument());
          // The bounding box starts at the origin and matches the widget size, so the drawing
          // inside uses coordinates local to the box.
          this.appearance.setBBox(new Rect2(0.0f, 0.0f, this.getRect().getWidth(),
                  this.getRect().getHeight()));
          FormStream appearanceStream = this.appearance;
          ByteBuffer2 content = new ByteBuffer2();
          PdfWriter writer = new PdfWriter(content);
          WidgetAnnotation.writeBorders(writer, this.appearance.bbox, defaultStyle, this.getFillColor());
          writer.writeRaw(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
          WidgetAnnotation.writeColorOp(writer, this.getBorderColor(), false);
          SubsetFont subsetFont = writeFont(writer, this.font);
          // Places the baseline one font size plus 1 below the top of the box.
          WidgetAnnotation.writeTextMatrix(writer, this.getRect().getHeight() - this.font.getFontSize() - 1.0f);
          WidgetAnnotation.writeTextPosition(writer, 0.0f);
          // Draws only the selected option; the other options appear only in /Opt.
          WidgetAnnotation.writeTextOp(writer, this.options.get(this.selectedIndex), subsetFont);
          writer.writeRaw("\r\n   ET\r\n  Q\r\n EMC");
          appearanceStream.setStreamData(content);
     }

     @Override
     public final void writeExtra(Processor processor) throws Exception {
          super.writeExtra(processor);
          this.appearance.write(processor);
     }

     @Override
     public final int computeFlags() {
          // Adds bit 17 (131072) to whatever flags the superclass computes.
          return super.computeFlags() | 131072;
     }

     @Override
     public final void writeFieldEntries(PdfWriter writer) throws Exception {
          writer.writeRaw("/Opt [");

          // Each option is written as a UTF-16 string followed by a space.
          for (int index = 0; index < this.options.size(); ++index) {
               writer.writeUtf16String(this.options.get(index));
               writer.space();
          }

          writer.writeRaw("]");
          writer.writeHexName("/V", this.options.get(this.selectedIndex));
          writer.writeString("/DA", fontOperator(this.font, this.getBorderColor()), false);
          writer.writeRaw("/AP");
          writer.beginDictionary();
          writer.writeKeyword("/N");
          // /N is given the appearance's data, and the object itself is written later by
          // writeExtra.
          writer.writeRaw(this.appearance.getData());
          writer.endDictionary();
     }

     @Override
     public final int getFieldType() {
          return 2;
     }
}
