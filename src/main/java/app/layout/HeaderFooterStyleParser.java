/*
 * Reads the attributes of a header-footer-properties element into a drawing frame and then walks
 * its children. Margins, minimum height, height and dynamic spacing are applied to the frame; the
 * other listed attributes are reported as unsupported, and unknown ones are reported as unexpected
 * tags.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

/**
 * Parses the header and footer properties of an OpenDocument page style.
 * <p>
 */
public final class HeaderFooterStyleParser {
	/** The attribute names recognized in the header-footer properties. */
	public static final StringIndexMap HEADER_FOOTER_PROPERTIES = new StringIndexMap("min-height", "height", "dynamic-spacing",
			"background-color", "border", "border-bottom", "border-left", "border-right", "border-top", "padding", "padding-bottom", "padding-left",
			"padding-right", "padding-top", "border-line-width", "border-line-width-bottom", "border-line-width-left",
			"border-line-width-right", "border-line-width-top", "shadow");

	/** Parses the list of formatting instructions. */
	public static void applyHeaderFooterProperties(ImportContext context, DrawingFrame header) {
		PageSetup point = new PageSetup();
		OdfStreamReader reader = context.getXmlReader();

		while (reader.hasDeclaredAttributes()) {
			// readMarginProperties consumes margin attributes into the frame's bounds, so the
			// switch sees only the remaining attributes.
			if (ImportContext.readMarginProperties(reader, header.getBounds())) {
				// Margin attributes have been read into the bounds.
				continue;
			}

			switch (HEADER_FOOTER_PROPERTIES.indexOf(reader.getText())) {
			case 0:
				// min-height sets the start offset and height sets the end offset, both converted
				// by LengthUnits.toIntCentimeters.
				header.setStartOffset(LengthUnits.toIntCentimeters(reader.getValue()));
				break;
			case 1:
				header.setEndOffset(LengthUnits.toIntCentimeters(reader.getValue()));
				break;
			case 2:
				// Only the exact value true hides the frame; True or any other value sets hidden
				// to false.
				header.setHidden("true".equals(reader.getValue()));
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				context.reportUnsupported(256, false, "style:header-footer-properties");
				break;
			default:
				context.reportUnexpectedTag("style:header-footer-properties", reader.getText());
				break;
			}
		}

		XmlReader reader2 = context.getXmlReader();
		// A background-image child is reported; every other child is skipped whole.
		while (reader2.containsChild("header-footer-properties")) {
			if ("background-image".equals(reader2.getText())) {
				context.reportUnsupported(1, true, "style:header-footer-properties");
				continue;
			}
			reader2.skipElement();
		}

		if (point.getCount() > 0)
			header.setAnchor(point);
	}
}
