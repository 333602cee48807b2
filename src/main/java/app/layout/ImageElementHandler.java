/*
 * Turns presentational attributes of an image element into style properties put into a StyleSink:
 * frameborder, align, height, width, hspace and vspace.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class ImageElementHandler extends ElementAttributes {

	public static final StringIndexMap alignValues2;

	@Override
	public final void applyStyles(SourceNode element, StyleSink target) {
		// Values are lowercased first, so "NO" and "no" both turn off all four border sides. A
		// missing attribute looks up as an empty string and matches nothing.
		String frameBorder = Text2.toLowerCaseChars(element.lookup("frameborder", ""));
		if ("0".equals(frameBorder) || "no".equals(frameBorder)) {
			target.put(new StringStyleProperty("border-top-style", DecorationKind.none, (byte) 0));
			target.put(new StringStyleProperty("border-right-style", DecorationKind.none, (byte) 0));
			target.put(new StringStyleProperty("border-bottom-style", DecorationKind.none, (byte) 0));
			target.put(new StringStyleProperty("border-left-style", DecorationKind.none, (byte) 0));
		}
		String align = Text2.toLowerCaseChars(element.lookup("align", ""));
		// The position in alignValues2 picks the style. left and right float the image, the other
		// listed words set vertical-align, and unlisted values add nothing.
		switch (alignValues2.indexOf(align)) {
			case 0:
				target.put(new StringStyleProperty("float", DecorationKind.left, (byte) 0));
				break;
			case 1:
				target.put(new StringStyleProperty("float", DecorationKind.right, (byte) 0));
				break;
			case 2:
				target.put(new StringStyleProperty("vertical-align", DecorationKind.top, (byte) 0));
				break;
			case 3:
				target.put(new StringStyleProperty("vertical-align", DecorationKind.baseline, (byte) 0));
				break;
			case 4:
				target.put(new StringStyleProperty("vertical-align", DecorationKind.textTop, (byte) 0));
				break;
			// center, middle, absmiddle and abscenter all map to middle.
			case 5:
			case 6:
			case 7:
			case 8:
				target.put(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));
				break;
			case 9:
				target.put(new StringStyleProperty("vertical-align", DecorationKind.bottom, (byte) 0));
				break;
			default:
				break;
		}
		addHeight(element, target);
		addWidth(element, target);
		// hspace sets both horizontal margins and vspace both vertical margins, but only when the
		// value parses as a number.
		String hspace = element.translate("hspace");
		DecorationKind val = CssValueParser.parseNumber(hspace);
		if (val != null) {
			target.put(new StringStyleProperty("margin-left", val, (byte) 0));
			target.put(new StringStyleProperty("margin-right", val, (byte) 0));
		}
		String vspace = element.translate("vspace");
		val = CssValueParser.parseNumber(vspace);
		if (val != null) {
			target.put(new StringStyleProperty("margin-top", val, (byte) 0));
			target.put(new StringStyleProperty("margin-bottom", val, (byte) 0));
		}
	}

	static {
		// The switch in applyStyles depends on each word's position in this list, so the order
		// must stay fixed.
		alignValues2 = new StringIndexMap("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");
	}

}
