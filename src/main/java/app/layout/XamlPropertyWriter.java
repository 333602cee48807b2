/*
 * Writes layout attributes in a XAML-like vocabulary onto an AttributeWriter for paragraphs, list
 * markers, table rows, borders and character formatting. Every method is static and stateless.
 * Thickness-style values pass through writeThickness, which collapses four nearly equal sides into
 * one point value. writeBorder writes border attributes only when some side has a non-zero style.
 * FlowDirection is emitted only for a true flag, so the default direction is never written.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.MathUtil;
import app.core.Text2;

public final class XamlPropertyWriter {

	/**
	 * A null border or style 0 counts as absent, and writeBorder then gives that side width 0.
	 */
	public static boolean hasWidth(BorderSpec2 border) {
		return border != null && border.getStyle() != 0;
	}

	/**
	 * With firstChildOnly set, TextIndent comes from the measured bottom value; Margin and borders
	 * are not written.
	 */
	public static void writeParagraphFirst(AttributeWriter writer, DocumentElement p) throws Exception {
		writeParagraphProps(writer, p, true);
	}

	public static void writeBoxProps(AttributeWriter writer, DocumentElement container) throws Exception {
		ParagraphProperties ps = container.getLineBreaker();
		// The Margin top comes from the measured text metrics, and the other three sides come from
		// the paragraph indents.
		writeThickness(writer, "Margin", TextMetrics3.measure(container).getTop(), ps.getIndentHanging(),
				ps.getIndentLeft(), ps.getIndentRight());

		writeBorder(writer, ps.getBorders().getTop(), ps.getBorders().getBottom(),
				ps.getBorders().getLeft(), ps.getBorders().getRight());
	}

	public static void writeMarker(AttributeWriter writer, DocumentElement p) {
		RunStyleResolver held = RunStyleResolver.forSource(p);
		held.isRightToLeft();

		TextMetrics3 m = TextMetrics3.measure(p);
		// Padding is always written as "0"; MarkerOffset appears only when spacing exists, and
		// StartIndex only when the value is positive.
		writer.writeNonEmptyAttribute("Padding", "0");
		if (m.hasSpacing()) {
			writer.writeNonEmptyAttribute("MarkerOffset", NumberingFormats.formatWithSuffix(m.getSpacing(), "pt"));
		}

		ParagraphProperties6 ps = held.getRunProperties();
		if (ps.getLineSpacing() > 0) {
			writer.writeIntValue("StartIndex", ps.getLineSpacing());
		}

		writer.writeNonEmptyAttribute("MarkerStyle", NumberingFormats.getNumberingName(ps));
		writeFlowDirection(writer, p.getLineBreaker().isKeepLines());
	}

	public static void writeCell(AttributeWriter writer, Row row) {
		writeThickness(writer, "Padding", row.getRightMargin(), row.getIndent(), row.getCellSpacing(),
				row.getTopMargin());

		// Only the first side is non-zero, so this collapses to a single value only when the
		// bottom margin is about zero.
		writeThickness(writer, "Margin", row.getBottomMargin(), 0.0D, 0.0D, 0.0D);
		writer.writeNonEmptyAttribute("CellSpacing",
				Text2.format("{0}pt", new Object[] { CharUtil.toPoints(row.getLeftMargin()) }));

		writeFlowDirection(writer, row.isRepeatHeader());
	}

	public static void writeBorder(AttributeWriter writer, BorderSpec2 t, BorderSpec2 b, BorderSpec2 r,
			BorderSpec2 l) {
		// The first side with a style, checked in t, b, r, l order, supplies the brush colour; if
		// no side has one, nothing is written.
		BorderSpec2 ref = null;
		if (hasWidth(t)) {
			ref = t;
		} else if (hasWidth(b)) {
			ref = b;
		} else if (hasWidth(r)) {
			ref = r;
		} else if (hasWidth(l)) {
			ref = l;
		}

		if (ref != null) {
			double topWidth = hasWidth(t) ? t.getWidthValue() : 0.0D;
			double bottomWidth = hasWidth(b) ? b.getWidthValue() : 0.0D;
			double rightWidth = hasWidth(r) ? r.getWidthValue() : 0.0D;
			double leftWidth = hasWidth(l) ? l.getWidthValue() : 0.0D;
			writeThickness(writer, "BorderThickness", topWidth, bottomWidth, rightWidth, leftWidth);
			// A transparent colour is replaced with black, so the brush is never transparent.
			Color2 color = ref.getKind().isTransparent() ? Color2.BLACK : ref.getKind();
			writer.writeNonEmptyAttribute("BorderBrush", NumberingFormats.toHexColor(color));
		}

	}

	public static void writeFont(AttributeWriter writer, CharacterFormat2 e, int scriptCode, FillResolver helper,
			boolean hideColors) {
		writer.writeNonEmptyAttribute("FontFamily", e.getFontName(scriptCode));
		writer.writeNonEmptyAttribute("FontSize", Text2.format("{0}pt", CharUtil.toPoints(e.getRightIndent())));
		if (e.isBoldComplexFlag()) {
			writer.writeNonEmptyAttribute("FontStyle", "Italic");
		}

		if (e.isBoldFlag()) {
			writer.writeNonEmptyAttribute("FontWeight", "Bold");
		}

		if (e.getFontSize() != 0) {
			writer.writeNonEmptyAttribute("TextDecorations", "Underline");
		}

		// AllSmallCaps wins when the all-caps flag is set; otherwise SmallCaps is written for the
		// outline flag.
		if (e.isAllCapsFlag() || e.isOutline()) {
			writer.writeNonEmptyAttribute("Typography.Capitals", e.isAllCapsFlag() ? "AllSmallCaps" : "SmallCaps");
		}

		// hideColors suppresses Background, Foreground and FlowDirection together.
		if (!hideColors) {
			if (!e.getColor().isTransparent()) {
				writer.writeNonEmptyAttribute("Background", NumberingFormats.toHexColor(e.getColor()));
			}

			writer.writeNonEmptyAttribute("Foreground", NumberingFormats.toHexColor(helper.resolveColor(e.getHighlightRef())));
			writeFlowDirection(writer, e.isHiddenFlag());
		}
	}

	public static void writeFontDefault(AttributeWriter writer, CharacterFormat2 e, FillResolver helper) {
		// Script code 3 is fixed here and colours are always hidden.
		writeFont(writer, e, 3, helper, true);
	}

	public static void writeParagraph(AttributeWriter writer, DocumentElement p) throws Exception {
		writeParagraphProps(writer, p, false);
	}

	public static void writeParagraphProps(AttributeWriter writer, DocumentElement p, boolean firstChildOnly)
			throws Exception {
		ParagraphProperties ps = p.getLineBreaker();
		writer.writeOnOffTrue("KeepTogether", ps.isHyphenate());
		writer.writeOnOffTrue("KeepWithNext", ps.isPageBreakBefore());
		// The value "Left" is omitted because writeAttributeIfDifferent treats it as the default.
		writer.writeAttributeIfDifferent("TextAlignment", NumberingFormats
				.getJustificationName(ps.getIndentFirstLine()), "Left");

		if (!firstChildOnly) {
			// TextIndent is written only for a positive value.
			if (ps.getSpaceBefore() > 0.0D) {
				writer.writeNonEmptyAttribute("TextIndent", NumberingFormats.formatWithSuffix(ps.getSpaceBefore(), "pt"));
			}

			writeThickness(writer, "Margin", ps.getSpaceAfter(), ps.getIndentHanging(), ps.getIndentLeft(),
					ps.getIndentRight());
		} else {
			TextMetrics3 m = TextMetrics3.measure(p);
			if (m.hasBottom()) {
				writer.writeNonEmptyAttribute("TextIndent", NumberingFormats.formatWithSuffix(m.getBottom(), "pt"));
			}
		}

		writeShading(writer, ps.getInheritableAttributes());
		if (!firstChildOnly) {
			writeBorder(writer, ps.getBorders().getTop(), ps.getBorders().getBottom(),
					ps.getBorders().getLeft(), ps.getBorders().getRight());
		}

		writeFlowDirection(writer, ps.isKeepLines());
	}

	public static void writeShading(AttributeWriter writer, InheritableAttributes spec) {
		// A null spec writes nothing, and each colour is skipped when it is transparent.
		if (spec != null) {
			if (!spec.getParaSpec().isTransparent()) {
				writer.writeNonEmptyAttribute("Background", NumberingFormats.toHexColor(spec.getParaSpec()));
			}

			if (!spec.getFontSpec().isTransparent()) {
				writer.writeNonEmptyAttribute("Foreground", NumberingFormats.toHexColor(spec.getFontSpec()));
			}

		}
	}

	public static void writeRunBorders(AttributeWriter writer, CellPropertySet ps) {
		writeBorder(writer, ps.getRightIndent(), ps.getLeftIndent(), ps.getHangingIndent(), ps.getFirstLineIndent());
		writeShading(writer, ps.getTabStops());
	}

	public static void writeThickness(AttributeWriter writer, String attributeName, double value1, double value2, double value3,
			double value4) {
		// Example: (2, 2, 2, 2) writes one "pt" value, while (2, 0, 0, 0) writes four
		// comma-separated "pt" values in argument order.
		if (MathUtil.approxEquals(value1, value2) && MathUtil.approxEquals(value1, value3)
				&& MathUtil.approxEquals(value1, value4)) {
			writer.writeNonEmptyAttribute(attributeName, NumberingFormats.formatWithSuffix(value1, "pt"));
		} else {
			writer.writeNonEmptyAttribute(attributeName,
					Text2.format("{0},{1},{2},{3}", NumberingFormats.formatWithSuffix(value1, "pt"),
							NumberingFormats.formatWithSuffix(value2, "pt"),
							NumberingFormats.formatWithSuffix(value3, "pt"),
							NumberingFormats.formatWithSuffix(value4, "pt")));
		}
	}

	public static void writeFlowDirection(AttributeWriter writer, boolean isRightToLeft) {
		if (isRightToLeft) {
			writer.writeNonEmptyAttribute("FlowDirection", "RightToLeft");
		}

	}
}
