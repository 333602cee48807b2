/*
 * Builds a PDF text field widget together with its normal appearance stream. The constructor pads
 * the item bounds to get the widget rect, then writes the text lines between BT and ET inside a
 * /Tx marked-content block of a FormStream. computeFlags adds the multiline and rich-text bits.
 * writeFieldEntries writes /MaxLen, the rich-text or default-appearance entries, /V, and an /AP
 * dictionary holding the stream data. One factory feeds it a label node with a Times New Roman 12
 * font, and the other feeds it a text run's values.
 */
package app.core;

// Class: TextFieldWidget
// Base class: WidgetAnnotation

public final class TextFieldWidget extends WidgetAnnotation
{
	// Fields
	public static char[] lineBreaks = {'\n', '\r'};

	// Fields
	public boolean richText;
	public String value;
	public Layout font;
	public String text;
	public float fontSize;
	public float descent;
	public int maxLength;
	public boolean multiline;
	public float baseline;
	public FormStream appearance;

	// Constructors
	public TextFieldWidget(PageRenderer renderer, StyledItem item, boolean richText, String value, Layout font, String text, float fontSize, float descent, int maxLength) throws Exception
	{
		super(renderer, item);
		this.richText = richText;
		this.value = value;
		this.font = font;
		this.text = text;
		this.fontSize = fontSize;
		this.descent = descent;
		this.maxLength = maxLength;
		// multiline is true when splitting the text on '\n' or '\r' gives more than one part.
		// textLineCount splits the same text, so it always equals lineCount.
		int lineCount = Text2.splitAll(text, TextFieldWidget.lineBreaks).length;
		int lineIndex = 0;
		this.multiline = lineCount > 1;
		Rect2 itemRect = item.getBounds();
		int textLineCount = Text2.splitAll(this.text, TextFieldWidget.lineBreaks).length;
		float height = itemRect.getHeight();
		float width = itemRect.getWidth();
		// For example, an item 100 wide and 20 high holding three lines at font size 12 gets a
		// height of max(36, 20) + 3.5 = 39.5 and a width of 103.5. The rect is shifted 1.75 left
		// and 1.75 down.
		float rectHeight = Math.max(this.fontSize * textLineCount, height) + 3.5F;
		this.setRect(new Rect2(itemRect.getX() - 1.75F, itemRect.getY() - 1.75F, width + 3.5F, rectHeight));
		// The first baseline is measured from the bottom of the rect. With height 39.5 and descent
		// 3, it is 39.5 - 3 - 1.75 = 34.75.
		this.baseline = this.getRect().getHeight() - this.descent - 1.75F;
		FormStream stream = new FormStream(this.getContext());
		stream.setBBox(new Rect2(0.0F, 0.0F, this.getRect().getWidth(), this.getRect().getHeight()));
		ByteBuffer2 buffer = new ByteBuffer2();
		PdfWriter writer = new PdfWriter(buffer);
		float y = this.baseline;
		// lastY starts at the first baseline. If the first lines are blank, the first written line
		// still moves down by one font size for each line skipped.
		float lastY = y;
		writer.writeRaw(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
		WidgetAnnotation.writeColorOp(writer, this.getBorderColor(), false);
		SubsetFont subsetFont = this.writeFont(writer, this.font);
		WidgetAnnotation.writeTextMatrix(writer, y);
		String[] lines = Text2.splitAll(this.text, TextFieldWidget.lineBreaks);
		// Lines are written until they run below the bottom of the box
		for (; lineIndex < lines.length && !(y < 0.0F); y -= this.fontSize, lineIndex++)
		{
			if (StringUtils.hasText(lines[lineIndex]))
			{
				// The first line starts at the text matrix. Each later line moves down from the last
				// written line, one font size per line, blank lines included.
				WidgetAnnotation.writeTextPosition(writer, y - lastY);
				lastY = y;
				WidgetAnnotation.writeTextOp(writer, lines[lineIndex], subsetFont);
			}
		}

		// Closes ET, Q and EMC in the reverse order of the BMC, q and BT that opened the stream.
		writer.writeRaw("\r\n   ET\r\n  Q\r\n EMC");
		stream.setStreamData(buffer);
		this.appearance = stream;
	}

	// Methods
	public static TextFieldWidget createTextField(PageRenderer renderer, LabelNode label) throws Exception
	{
		Layout font = renderer.getDocument().getOwner().getDocument().createLayoutFont("Times New Roman", 12.0F, 0);
		float fontSize = font.getFontSize();
		float descent = fontSize - font.getDescent();
		return new TextFieldWidget(renderer, label, true, label.getLabel3(), font, label.getText(), fontSize, descent, label.getCount());
	}

	public static TextFieldWidget createComboField(PageRenderer renderer, TextRun2 run) throws Exception
	{
		return new TextFieldWidget(renderer, run, false, run.getText(), run.getFont(), run.getText(), run.getXOffset(), run.getYOffset(), run.getFontSize());
	}

	@Override
	public final void addTo(Processor processor) throws Exception
	{
		super.addTo(processor);
		this.appearance.addTo(processor);
	}

	// Bit 13 marks a multiline field, bit 26 a rich text field
	@Override
	public final int computeFlags()
	{
		// A multiline rich-text field adds 4096 | 33554432 = 33558528 to the base flags.
		return (this.multiline ? 1 : 0) << 12 | (this.richText ? 1 : 0) << 25 | super.computeFlags();
	}

	@Override
	public final void writeFieldEntries(PdfWriter writer) throws Exception
	{
		int maxLength = this.maxLength;
		// /MaxLen is written only for a non-zero maxLength.
		if (maxLength != 0)
		{
			writer.writeIntKeyValue("/MaxLen", maxLength);
		}

		if (this.richText)
		{
			// Rich-text fields write /RV and a fixed /DS style only when value is not the empty
			// string.
			if (!"".equals(this.value))
			{
				writer.writeHexName("/RV", this.value);
				writer.writeHexName("/DS", "font: 12pt Arial");
			}
		}
		else
		{
			String fontOperator = fontOperator(this.font, this.getBorderColor());
			String matrix;
			if (!this.multiline)
			{
				float baseline = this.baseline;
				int center = this.font.getFont().getUnitsPerEm() / 2 - this.font.getFont().getTypoMetrics().getWidth();
				float offset = this.font.getFont().scaleToEm(center, this.font.getFontSize());
				matrix = Text2.format("1 0 0 1 0 {0} Tm", PdfWriter.formatFloat(baseline - (this.getRect().getHeight() / 2.0F - offset)));
			}
			else
			{
				// Multiline fields get no matrix, so /DA holds only the font operator.
				matrix = "";
			}

			writer.writeString("/DA", Text2.format("{0} {1} ", fontOperator, matrix), false);
			if (!"".equals(this.value))
			{
				writer.writeHexName("/DV", this.value);
			}
		}

		// /V always carries the displayed text, whatever went into /RV or /DV.
		writer.writeHexName("/V", this.text);
		writer.writeRaw("/AP");
		writer.beginDictionary();
		writer.writeKeyword("/N");
		writer.writeRaw(this.appearance.getData());
		writer.endDictionary();
	}

	@Override
	public final int getFieldType()
	{
		return 1;
	}
}
