/*
 * Reads table property elements from the builder's XML reader into a CellProperties. It matches
 * each element or attribute name by its position in tableTagNames and stores the parsed value
 * under a numeric property key or through a setter. applyTableProperty handles the element at the
 * reader, applyTableExceptions feeds it every child of tblPrEx, and applyTableLook reads a whole
 * properties element, handling some tags itself and passing the rest on. Unrecognized elements are
 * skipped, while an unknown tblpPr attribute throws.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class TblPropertyMapper {
	/**
	 * Case labels below are positions in this list, e.g. 17 is tblW and 21 tblBorders, so
	 * reordering or inserting names changes every switch; positions 27 to 32 name the sides shared
	 * by tblCellMar and tblBorders.
	 */
	public static final StringIndexMap tableTagNames = new StringIndexMap("tblStyle", "tblpPr", "tblOverlap",
			"tblRtl", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText",
			"topFromText", "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY",
			"tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook",
			"annotation", "top", "left", "bottom", "right", "insideH", "insideV");

	public static void applyTableProperty(CellProperties data, AbstractDocumentBuilder builder) {
		XmlTokenReader reader = builder.getNumbering();
		// Names with no case here, including positions 0 to 16 that applyTableLook handles, fall
		// through to skipElement.
		switch (tableTagNames.indexOf(reader.getText())) {
		case 17:
			data.setLocal(4230, reader.readBorder(null));
			return;
		case 18:
			data.setSpacing(ParagraphValueMapper.parseTabStop(reader.findAttribute("val", null), null));
			return;
		case 19:
			PreferredWidth border = reader.readOptionalBorder(null);

			if (border != null) {
				data.setLocal(4290, border.getRawValue());
			}

			return;
		case 25:
			// tblLook's hex value is parsed and its flags toggled before being stored under 4140.
			data.setLocal(4140, CellProperties.toggleFlags(ShapeIds.parseHex(reader.findAttribute("val", null))));
			return;
		case 22:
			data.setLocal(4330, reader.readFontAttributes());
			return;
		case 20:
			data.setLocal(4340, reader.readBorderWidth(null));
			return;
		case 23:
			// Reads tblLayout's attributes; a type attribute stores true unless the value from
			// getPrefix is "Fixed".
			while (reader.hasDeclaredAttributes()) {
				if ("type".equals(reader.getText())) {
					data.setLocal(4240, "Fixed".equals(reader.getPrefix()) == false);
				}
			}

			return;
		case 24:
			// Margin sides top, left, bottom and right go to setWeight, setPriority, setMargin and
			// setLength; other children are skipped.
			while (reader.containsChild("tblCellMar")) {
				switch (tableTagNames.indexOf(reader.getText())) {
				case 27:
					data.setWeight(reader.readBorderWidth(null));
					break;
				case 28:
					data.setPriority(reader.readBorderWidth(null));
					break;
				case 29:
					data.setMargin(reader.readBorderWidth(null));
					break;
				case 30:
					data.setLength(reader.readBorderWidth(null));
					break;
				default:
					reader.skipElement();
				}
			}

			return;
		case 21:
			while (reader.containsChild("tblBorders")) {
				switch (tableTagNames.indexOf(reader.getText())) {
				case 30:
					data.setLocal(4080, reader.readLayoutAttributes());
					break;
				case 29:
					data.setLocal(4070, reader.readLayoutAttributes());
					break;
				case 31:
					data.setLocal(4090, reader.readLayoutAttributes());
					break;
				case 32:
					data.setLocal(4100, reader.readLayoutAttributes());
					break;
				case 27:
					data.setLocal(4050, reader.readLayoutAttributes());
					break;
				case 28:
					data.setLocal(4060, reader.readLayoutAttributes());
					break;
				default:
					reader.skipElement();
				}
			}

			return;
		case 26:
			AnnotationReader.writeDeletion(builder, data);
			return;
		}

		reader.skipElement();
	}

	public static void applyTableExceptions(CellProperties result, AbstractDocumentBuilder cr) {
		XmlReader r = cr.getNumbering();

		while (r.containsChild("tblPrEx")) {
			applyTableProperty(result, cr);
		}
	}

	public static void applyTableLook(CellProperties data, AbstractDocumentBuilder builder, boolean clearDefaults) {
		XmlTokenReader reader = builder.getNumbering();
		// The reader is advanced one token first; a disabled environment then skips the whole
		// element.
		reader.hasNextToken();
		if (builder.getEnvironment().isDisabled()) {
			reader.skipElement2();
		} else {
			// Without clearDefaults, the extension is cleared and 4140 preset to 1536, so a
			// tblLook child read later overwrites that default.
			if (clearDefaults == false) {
				data.clearExtension();
				data.setLocal(4140, 1536);
			}

			// The current element's name bounds the child loop, so the same code reads whichever
			// properties element the reader is on.
			String element = reader.getText();

			while (reader.containsChild(element)) {
				switch (tableTagNames.indexOf(reader.getText())) {
				case 2:
					String overlap = reader.findAttribute("val", null);
					// Only "Never" is stored; any other tblOverlap value leaves 4350 untouched.
					if ("Never".equals(overlap)) {
						data.setLocal(4350, Boolean.valueOf(false));
					}
					break;
				case 0:
					data.setCount(builder.computeIndex(reader.findAttribute("val", null), 11));
					break;
				case 1:
					while (reader.hasDeclaredAttributes()) {
						String tagName = reader.getText();
						switch (tableTagNames.indexOf(tagName)) {
						case 7:
							data.setLocal(4210, reader.readIntValue());
							break;
						case 8:
							data.setLocal(4270, reader.readIntValue());
							break;
						case 9:
							data.setLocal(4220, reader.readIntValue());
							break;
						case 10:
							data.setLocal(4280, reader.readIntValue());
							break;
						// tblpY and tblpX are stored one less than read, e.g. 1441 becomes 1440.
						case 16:
							data.setLocal(4190, reader.readIntValue() - 1);
							break;
						case 14:
							data.setLocal(4170, reader.readIntValue() - 1);
							break;
						case 15:
							data.setLocal(4200, ValueMappings.parseFillKind(reader.getPrefix()));
							break;
						case 13:
							data.setLocal(4180, ValueMappings.parseLineRule(reader.getPrefix()));
							break;
						case 12:
							data.setLocal(4150, ValueMappings.parseHAlignment(reader.getPrefix()));
							break;
						case 11:
							data.setLocal(4160, ValueMappings.parseVAlignment(reader.getPrefix()));
							break;
						default:
							throw new IllegalArgumentException("Parameter name: " + reader.getText());
						}
					}
					break;
				case 3:
					reader.skipElement();
					break;
				case 4:
					data.setLocal(4380, Boolean.valueOf(reader.readBooleanValue()));
					break;
				case 5:
					data.setLocal(4500, Integer.valueOf(reader.readIntAttribute()));
					break;
				case 6:
					data.setLocal(4510, Integer.valueOf(reader.readIntAttribute()));
					break;
				default:
					// Other children go to applyTableProperty, which handles or skips them.
					applyTableProperty(data, builder);
				}
			}
		}
	}
}
