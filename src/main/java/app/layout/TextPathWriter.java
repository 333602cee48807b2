/*
 * Buffers VML text path properties as they arrive by id, then emits them as one element when write
 * is called. Values that map to element attributes go into fields, while the rest collect as CSS
 * declarations in a CssStyleBuilder that becomes the style attribute. Underline and line-through
 * are held apart and merged into a single text-decoration value only at write time.
 */
package app.layout;

/**
 * Collects the text path properties of a VML shape (ids 192 to 255) and writes them as v:textpath,
 * the reverse of VmlShapeImporter.importTextPath. The element is written only after at least one
 * setProperty call.
 */
public final class TextPathWriter {
	/**
	 * Counts every setProperty call, including ids that match no case, so a call with an unknown
	 * id alone still makes write emit the element.
	 */
	public int setCount;
	public AttributeWriter writer;
	public String on;
	public String fitShape;
	public String fitPath;
	public String trim;
	public String xScale;
	public String text;
	public CssStyleBuilder style;
	/**
	 * Kept out of style because both decorations share the one text-decoration property; putting
	 * each flag directly would let the later one overwrite the earlier.
	 */
	public boolean underline;
	public boolean lineThrough;

	public TextPathWriter(AttributeWriter writer) {
		this.writer = writer;
		this.style = new CssStyleBuilder();
	}

	/**
	 * Each value must have the type its case casts to: String for 192 and 197, Integer for 194 to
	 * 196, Boolean for the flags 240 to 255.
	 */
	public final void setProperty(int property, Object value) {
		setCount++;
		switch (property) {
			case 192:
				text = (String) value;
				break;
			case 194:
				style.put("v-text-align", ShapeEnumTables.textAlignmentName((Integer) value));
				break;
			// For example, a value of 786432 becomes 12.0 points before formatting.
			case 195:
				// 16.16 fixed point in points, as importTextPath stores it.
				style.put("font-size", CssUtil.formatPoints((Integer) value / 65536.0));
				break;
			case 196:
				style.put("v-text-spacing", CssUtil.formatIntObject(value));
				break;
			case 197:
				style.putFontFamily((String) value);
				break;
			case 240:
				style.put("v-text-kern", CssUtil.formatOptionalBoolean(value, false));
				break;
			case 241:
				on = CssUtil.formatBooleanObject(value);
				break;
			case 242:
				style.put("v-rotate-letters", CssUtil.formatOptionalBoolean(value, false));
				break;
			case 243:
				style.put("v-text-reverse", CssUtil.formatOptionalBoolean(value, false));
				break;
			case 244:
				style.put("v-text-spacing-mode", (Boolean) value ? "tightening" : "tracking");
				break;
			case 245:
				fitShape = CssUtil.formatBooleanObject(value);
				break;
			case 246:
				trim = CssUtil.formatOptionalBoolean(value, false);
				break;
			case 247:
				fitPath = CssUtil.formatOptionalBoolean(value, false);
				break;
			case 248:
				style.put("v-same-letter-heights", CssUtil.formatOptionalBoolean(value, false));
				break;
			case 249:
				xScale = CssUtil.formatOptionalBoolean(value, false);
				break;
			case 250:
				style.put("font-weight", (Boolean) value ? "bold" : "normal");
				break;
			case 251:
				style.put("font-style", (Boolean) value ? "italic" : "normal");
				break;
			case 252:
				underline = (Boolean) value;
				break;
			case 253:
				style.put("mso-text-shadow", (Boolean) value ? "auto" : "normal");
				break;
			case 254:
				style.put("font-variant", (Boolean) value ? "small-caps" : "normal");
				break;
			case 255:
				lineThrough = (Boolean) value;
				break;
			default:
				break;
		}
	}

	public final void write() {
		// With no setProperty call so far, nothing at all is written, not even an empty element.
		if (setCount <= 0) {
			return;
		}

		if (underline || lineThrough) {
			// Example: with both flags set the value is "underline line-through"; with only
			// lineThrough it is "line-through".
			style.put("text-decoration", underline && lineThrough ? "underline line-through" : underline ? "underline" : "line-through");
		}

		// Each field is handed to writeNonEmptyAttribute even if its property was never set, so
		// the choice to skip an unset or empty value rests with that method.
		writer.writeLabeled("v:textpath");
		writer.writeNonEmptyAttribute("on", on);
		writer.writeNonEmptyAttribute("fitshape", fitShape);
		writer.writeNonEmptyAttribute("fitpath", fitPath);
		writer.writeNonEmptyAttribute("trim", trim);
		writer.writeNonEmptyAttribute("xscale", xScale);
		writer.writeNonEmptyAttribute("string", text);
		writer.writeNonEmptyAttribute("style", style.build());
		writer.endElement();
	}
}
