/*
 * Writes a list of effect items as XML elements through the exporter's writer, choosing each
 * element name from the item's numeric type code. Each branch casts the item to the class paired
 * with its code, opens an element, writes attributes or nested colors, and closes it, so every
 * open has a matching close. Alpha-modulate items call writeEffects again for their children, and
 * fill-overlay and blur items hand off to the two helpers below. Numeric attributes are formatted
 * with a quantize flag that is true only when the exporter's depth is 2.
 */
package app.layout;

import app.core.IdCounters;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.TextWriter2;
import java.util.ArrayList;
import java.util.Iterator;

public final class EffectWriter {

	// Static member functions.
	public static void writeEffects(ArrayList<TypedValue4> effects, AbstractDocxExporter converter) throws Exception {
		// Items are written in list order. The cast in each branch assumes the item's class
		// matches its code, so a mismatched pair throws ClassCastException. Any code outside 0 to
		// 16 throws IllegalArgumentException, and elements already written for earlier items stay
		// in the output.
		Iterator<TypedValue4> iter = effects.iterator();
		while (iter.hasNext()) {
			TypedValue4 item = iter.next();
			switch (item.getType()) {
				case 0: {
					NumberValue blur = (NumberValue)item;
					// Only the thresh attribute goes through formatValue with the quantize flag,
					// so the depth check affects nothing else in this branch.
					boolean quantize = (converter.getDepth() == 2);
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:alphaBiLevel");
					writer.writeAttribute("thresh", NumberConverter.formatValue(blur.getValue(), quantize));
					writer.endElement();
					break;
				}
				case 1: {
					// Effects without parameters are written in one writeSimple call, with no
					// endElement to pair.
					converter.getWriter().writeSimple("a:alphaCeiling");
					break;
				}
				case 2: {
					converter.getWriter().writeSimple("a:alphaFloor");
					break;
				}
				case 3: {
					PaintedItem copy = (PaintedItem)item;
					TextWriter2 writer = converter.getWriter();
					writer.writeLabeled("a:alphaInv");
					// alphaInv wraps exactly one color, which ColorWriter writes between the open
					// and close calls.
					ColorWriter.writeRootColor(copy.getPaint(), converter);
					writer.endElement();
					break;
				}
				case 4: {
					GroupNode group = (GroupNode)item;
					TextWriter2 writer = converter.getWriter();
					writer.writeLabeled("a:alphaMod");
					// cont sits inside alphaMod and holds the recursively written children; the
					// two endElement calls close cont first and then alphaMod.
					writer.writeLabeled("a:cont");
					writeEffects(group.getChildren(), converter);
					writer.endElement();
					writer.endElement();
					break;
				}
				case 5: {
					NumericNode group = (NumericNode)item;
					boolean quantize = (converter.getDepth() == 2);
					double value = group.getValue();
					// Only under quantize is the amount passed through MathUtils.roundDecimal with
					// a precision argument of 2 before formatting. The other branches pass their
					// values to formatValue unrounded.
					if (quantize) {
						value = MathUtils.roundDecimal(value, 2, IdCounters.idSeed);
					}
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:alphaModFix");
					writer.writeAttribute("amt", NumberConverter.formatValue(value, quantize));
					writer.endElement();
					break;
				}
				case 6: {
					NumericValue copy = (NumericValue)item;
					boolean quantize = (converter.getDepth() == 2);
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:alphaRepl");
					writer.writeAttribute("a", NumberConverter.formatValue(copy.getValue(), quantize));
					writer.endElement();
					break;
				}
				case 7: {
					DoubleAttribute blur = (DoubleAttribute)item;
					boolean quantize = (converter.getDepth() == 2);
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:biLevel");
					writer.writeAttribute("thresh", NumberConverter.formatValue(blur.getNumber(), quantize));
					writer.endElement();
					break;
				}
				case 8: {
					ShadowEffect blur = (ShadowEffect)item;
					writeBlur(blur, converter);
					break;
				}
				case 9: {
					DualOperatorProperties copy = (DualOperatorProperties)item;
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:clrChange");
					// useA is written only in the branch where isFlipped is false, so it carries
					// that false value. A flipped item writes no useA attribute.
					if (!copy.isFlipped()) {
						writer.writeOnOffAttribute("useA", copy.isFlipped());
					}
					writer.writeLabeled("a:clrFrom");
					ColorWriter.writeRootColor(copy.getPrimary(), converter);
					writer.endElement();
					writer.writeLabeled("a:clrTo");
					ColorWriter.writeRootColor(copy.getSecondary(), converter);
					writer.endElement();
					// The third endElement closes clrChange after clrFrom and clrTo, each of which
					// wraps one color.
					writer.endElement();
					break;
				}
				case 10: {
					ObjectProperty copy = (ObjectProperty)item;
					TextWriter2 writer = converter.getWriter();
					writer.writeLabeled("a:clrRepl");
					ColorWriter.writeRootColor(copy.getBorder(), converter);
					writer.endElement();
					break;
				}
				case 11: {
					BorderPair2 copy = (BorderPair2)item;
					TextWriter2 writer = converter.getWriter();
					writer.writeLabeled("a:duotone");
					// The two colors are written back to back with no wrapper elements, left
					// before right.
					ColorWriter.writeRootColor(copy.getLeft(), converter);
					ColorWriter.writeRootColor(copy.getRight(), converter);
					writer.endElement();
					break;
				}
				case 12: {
					ColorSpec overlay = (ColorSpec)item;
					writeFillOverlay(overlay, converter);
					break;
				}
				case 13: {
					converter.getWriter().writeSimple("a:grayscl");
					break;
				}
				case 14: {
					BoxGeometry hsl = (BoxGeometry)item;
					boolean quantize = (converter.getDepth() == 2);
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:hsl");
					// hue goes through writeDoubleValue from the geometry's getMillis, so quantize
					// does not apply to it. Only lum (from width) and sat (from height) use
					// formatValue.
					writer.writeDoubleValue("hue", hsl.getGeometry().getMillis());
					writer.writeAttribute("lum", NumberConverter.formatValue(hsl.getWidth(), quantize));
					writer.writeAttribute("sat", NumberConverter.formatValue(hsl.getHeight(), quantize));
					writer.endElement();
					break;
				}
				case 15: {
					FractionRange lum = (FractionRange)item;
					boolean quantize = (converter.getDepth() == 2);
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:lum");
					// Start and end are mapped by 2x − 1: a start of 0.75 gives bright 0.5. An
					// attribute is skipped when the sign of its raw converted value is zero, so a
					// start of exactly 0.5 writes no bright attribute.
					double bright = 2 * lum.getStart() - 1;
					if (MathUtil.signum(NumberConverter.toRaw(bright)) != 0) {
						writer.writeAttribute("bright", NumberConverter.formatValue(bright, quantize));
					}
					double contrast = 2 * lum.getEnd() - 1;
					if (MathUtil.signum(NumberConverter.toRaw(contrast)) != 0) {
						writer.writeAttribute("contrast", NumberConverter.formatValue(contrast, quantize));
					}
					writer.endElement();
					break;
				}
				case 16: {
					PointValue tint = (PointValue)item;
					boolean quantize = (converter.getDepth() == 2);
					DocumentPartWriter writer = converter.getWriter();
					writer.writeLabeled("a:tint");
					// The point's X becomes amt and its Y becomes hue.
					writer.writeAttribute("amt", NumberConverter.formatValue(tint.getX(), quantize));
					writer.writeAttribute("hue", NumberConverter.formatValue(tint.getY(), quantize));
					writer.endElement();
					break;
				}
				default: {
					throw new IllegalArgumentException("Unexpected Dml effect type.");
				}
			}
		}
	}

	/**
	 * The blend attribute is the name ColorParser2 gives the item's shade. The single child is the
	 * fill that DmlFillWriter writes with its third argument set to false.
	 */
	public static void writeFillOverlay(ColorSpec fill, AbstractDocxExporter converter) throws Exception {
		DocumentPartWriter writer = converter.getWriter();
		writer.writeLabeled("a:fillOverlay");
		writer.writeAttribute("blend", ColorParser2.toBlendName(fill.getShade()));
		DmlFillWriter.writeFill(fill.getColor(), converter, false);
		writer.endElement();
	}

	/**
	 * rad is written from the effect's width and grow from isFilled. The element has no children.
	 */
	public static void writeBlur(ShadowEffect blur, AbstractDocxExporter converter) {
		DocumentPartWriter writer = converter.getWriter();
		writer.writeLabeled("a:blur");
		writer.writeDoubleValue("rad", blur.getWidth());
		writer.writeOnOffAttribute("grow", blur.isFilled());
		writer.endElement();
	}

}
