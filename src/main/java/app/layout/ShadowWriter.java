/*
 * Collects shadow settings one property at a time and writes them as a single v:shadow element.
 * setProperty converts each raw value to its attribute text and counts it in setCount; write emits
 * the element only when that count is positive, writing each non-empty attribute, the origin and
 * offset pairs, and a comma-joined matrix.
 */
package app.layout;

import app.core.Color2;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

public final class ShadowWriter {

	/**
	 * Counts setProperty calls except those with a Boolean false value; ids outside the switch
	 * also increment it, so write can emit an element with no attributes.
	 */
	public int setCount;
	public AttributeWriter writer;
	public String type;
	public String color;
	public String color2;
	public String opacity;
	public String offsetX;
	public String offsetY;
	public String offset2X;
	public String offset2Y;
	public String matrix1;
	public String matrix2;
	public String matrix3;
	public String matrix4;
	public String matrix5;
	public String matrix6;
	public String originX;
	public String originY;
	public String on;
	public String obscured;

	public ShadowWriter(AttributeWriter writer) {
		super();
		this.setCount = 0;
		this.type = null;
		this.color = null;
		this.color2 = null;
		this.opacity = null;

		this.offsetX = null;
		this.offsetY = null;

		this.offset2X = null;
		this.offset2Y = null;

		this.matrix1 = null;
		this.matrix2 = null;
		this.matrix3 = null;
		this.matrix4 = null;
		this.matrix5 = null;
		this.matrix6 = null;

		this.originX = null;
		this.originY = null;

		this.on = null;
		this.obscured = null;

		this.writer = writer;
	}

	/**
	 * The returned flag lets write tell whether any matrix component had text.
	 */
	public static boolean appendIfPresent(StringBuilder outStringBuilder, String str) {
		boolean w = StringUtils.hasText(str);
		if (w) {
			Formatter.appendNonNull(outStringBuilder, str);
		}
		return w;
	}

	public final void write() {
		if (setCount <= 0) {
			return;
		}

		String nm = "v:shadow";
		writer.writeLabeled(nm);
		writer.writeNonEmptyAttribute("on", on);
		writer.writeNonEmptyAttribute("type", type);
		writer.writeNonEmptyAttribute("color", color);
		writer.writeNonEmptyAttribute("color2", color2);
		writer.writeNonEmptyAttribute("opacity", opacity);

		writer.writePairAttribute("origin", originX, originY);
		writer.writePairAttribute("offset", offsetX, offsetY);
		writer.writePairAttribute("offset2", offset2X, offset2Y);

		// The matrix is written when any of its components is present.
		StringBuilder matrixStringBuilder = new StringBuilder();
		// Separators are appended whether or not a component is present, so positions are kept:
		// only matrix2 set gives ",x,,,," before trailing commas are stripped; with no component
		// set the attribute value is null and nothing is written.
		boolean present = appendIfPresent(matrixStringBuilder, matrix1);
		matrixStringBuilder.append(',');
		present |= appendIfPresent(matrixStringBuilder, matrix2);
		matrixStringBuilder.append(',');
		present |= appendIfPresent(matrixStringBuilder, matrix3);
		matrixStringBuilder.append(',');
		present |= appendIfPresent(matrixStringBuilder, matrix4);
		matrixStringBuilder.append(',');
		present |= appendIfPresent(matrixStringBuilder, matrix5);
		matrixStringBuilder.append(',');
		present |= appendIfPresent(matrixStringBuilder, matrix6);
		writer.writeNonEmptyAttribute("matrix", present ? Text2.stripTrailingChar(matrixStringBuilder.toString(), ',') : null);

		writer.writeNonEmptyAttribute("obscured", obscured);

		writer.endElement();
	}

	public final void setProperty(int property, Object value) {
		// A Boolean false is stored but not counted, so calls carrying only false values leave
		// write silent.
		if (!(value instanceof Boolean) || ((Boolean) value)) {
			setCount++;
		}
		switch (property) {
			case 512:
				// Each value must match the cast for its id, Integer for types, lengths and the
				// fraction components and Color2 for colors; a mismatch throws ClassCastException.
				type = ShapeEnumTables.shadowTypeName(((Integer) value));
				break;

			case 513:
				color = ColorFormat.toWordmlString((Color2) value);
				break;

			case 514:
				color2 = ColorFormat.toWordmlString((Color2) value);
				break;

			case 516:
				opacity = CssUtil.formatIntObject(value);
				break;

			case 517:
				offsetX = CssUtil.formatEmuLength(((Integer) value));
				break;

			case 518:
				offsetY = CssUtil.formatEmuLength(((Integer) value));
				break;

			case 519:
				offset2X = CssUtil.formatEmuLength(((Integer) value));
				break;

			case 520:
				offset2Y = CssUtil.formatEmuLength(((Integer) value));
				break;

			case 521:
				matrix1 = CssUtil.formatIntObject(value);
				break;

			case 522:
				matrix2 = CssUtil.formatIntObject(value);
				break;

			case 523:
				matrix3 = CssUtil.formatIntObject(value);
				break;

			case 524:
				matrix4 = CssUtil.formatIntObject(value);
				break;

			case 525:
				// The last two matrix components go through CssUtil.formatFraction rather than the
				// integer formatting of the first four.
				matrix5 = CssUtil.formatFraction(((Integer) value));
				break;

			case 526:
				matrix6 = CssUtil.formatFraction(((Integer) value));
				break;

			case 528:
				originX = CssUtil.formatIntObject(value);
				break;

			case 529:
				originY = CssUtil.formatIntObject(value);
				break;

			case 574:
				on = CssUtil.formatOptionalBoolean(value, false);
				break;

			case 575:
				obscured = CssUtil.formatOptionalBoolean(value, false);
				break;
		}
	}
}
