/*
 * Converts ODF text field elements, read through the importer's XmlReader, into field node
 * sequences in the document model. convertField looks up the current element's name in fieldNames
 * and dispatches on its index. Most branches read attributes, report the unsupported ones through
 * the importer, build a field code string and pass it to addField or addFieldWithResult. Those
 * helpers append a DataRecord2 start, a code run, a HandleNode separator, a result run and a
 * SegmentNode end, each styled and passed to TrackedChanges, and then call skipElement. Form
 * fields, hyperlinks and index marks build their own node sequences.
 */
package app.layout;

import app.core.MathUtil;
import app.core.MathUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;
import app.core.NodeCursor;

/**
 * Holds only static helpers and the shared fieldNames table. Every helper reads from the
 * importer's one XmlReader, so each works on whatever element the reader currently sits on.
 */
public final class FieldCodeConverter {
	// Local names of ODF field elements and attributes; the switches below match on their indices.
	public static final StringIndexMap fieldNames = new StringIndexMap("bookmark-ref", "editing-cycles",
			"editing-duration", "keywords", "subject", "description", "a", "database-display", "database-next",
			"database-row-number", "sequence", "file-name", "template-name", "variable-set", "variable-get",
			"page-number", "author-name", "author-initials", "initial-creator", "date", "time", "print-date",
			"print-time", "creation-date", "creation-time", "title", "modification-time", "modification-date",
			"creator", "paragraph-count", "character-count", "page-count", "word-count", "text-input", "drop-down",
			"user-defined", "alphabetical-index-mark", "num-format", "num-letter-sync", "database-name", "table-name",
			"table-type", "value", "condition", "column-name", "data-style-name", "", "connection-resource", "name",
			"boolean-value", "date-value", "string-value", "time-value", "fixed", "ref-name", "formula", "key1", "key2",
			"key1-phonetic", "key2-phonetic", "main-entry", "string-value-phonetic", "page", "number", "direction",
			"text", "chapter", "number-no-superior", "number-all-superior", "target-frame-name", "href", "style-name",
			"visited-style-name", "actuate", "show", "type", "display", "currency", "value-type", "label", "page-adjust",
			"select-page", "time-adjust", "date-adjust");

	/**
	 * Reports text:fixed as an unsupported detail for localName when the current element has a
	 * fixed attribute. It neither reads the value nor moves the reader, so callers still build
	 * their field afterward.
	 */
	public static void applyFixed(ImportContext importer, String localName) {
		if (null != importer.getXmlReader().findAttribute("fixed", null)) {
			importer.reportUnsupportedDetail(1, false, localName, "text:fixed");
		}
	}

	/**
	 * Collects result text from the children that hasMatchingChild yields under localName.
	 */
	public static String readFieldText(ImportContext importer, String localName) {
		XmlReader reader = importer.getXmlReader();
		String result = "";

		// Each child is classified by its getText() value. Only the empty entry (46) contributes,
		// by appending getPrefix(): two such children "a" then "b" give "ab", and none gives "".
		while (reader.hasMatchingChild(localName, 7)) {
			switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
				case 46:
					result = Text2.format("{0}{1}", result, reader.getPrefix());
					break;

				case 47:
					// Index 47 is connection-resource, which is reported as unsupported rather
					// than skipped.
					importer.reportUnsupported(1, true, Text2.format("text:{0}", localName));
					break;

				default:
					// Other children are skipped whole, so the loop resumes at the next sibling.
					importer.getXmlReader().skipElement();
					break;
			}
		}
		return result;
	}

	public static void addCheckBox(ImportContext importer, ParentNode parent, StyleEntry2 styleEntry,
			TextProperties2 region, Style2 srcStyle) {
		// With no properties given, a DocumentElement parent lends its own property map; any other
		// parent gets a fresh TextProperties2.
		if (region == null) {
			if (parent instanceof DocumentElement) {
				region = ((DocumentElement) parent).getPropertyMap();
			} else {
				region = new TextProperties2();
			}
		}

		FormField formField = new FormField(importer.getDocument(), new ListStyleProperties2(), region);
		// Only the exact style name "checked" sets the value; any other name leaves the default.
		if (StringUtils.hasText(styleEntry.getStyleName()))
			if ("checked".equals(styleEntry.getStyleName())) {
				formField.setBooleanValue(true);
			}
		// The larger of width and height is rounded: for width 10.5 and height 8, the value 10.5
		// goes to roundHalfEven.
		formField
				.setNumericValue(MathUtils.roundHalfEven(Math.max(styleEntry.getWidth(), styleEntry.getHeight())));
		formField.setHidden(MathUtil.isHiddenSize(styleEntry.getWidth(), styleEntry.getHeight()));
		// The order is start record, FORMCHECKBOX code run, form field, separator, end segment,
		// all of type 71. The optional style-value text goes after the end, outside the field.
		parent.appendChild(new DataRecord2(importer.getDocument(), region, 71));
		addFormField(importer, parent, "FORMCHECKBOX", region, srcStyle);
		parent.appendChild(formField);
		parent.appendChild(new HandleNode(importer.getDocument(), region, 71));
		parent.appendChild(new SegmentNode(importer.getDocument(), region, 71, true));
		if (StringUtils.hasText(styleEntry.getStyleValue())) {
			parent.appendChild(new TextRun6(importer.getDocument(), styleEntry.getStyleValue()));
		}
	}

	/**
	 * Appends text as a styled run and records it with TrackedChanges. Text that
	 * StringUtils.hasText rejects appends nothing, which is how a field with an empty code or
	 * result loses that run.
	 */
	public static void addFormField(ImportContext importer, ParentNode parent, String text, TextProperties2 propertyMap,
			Style2 srcStyle) {
		if (!StringUtils.hasText(text)) {
			return;
		}

		TextRun6 run = new TextRun6(importer.getDocument(), text, propertyMap);
		ImportContext.applyStyle(run, srcStyle);
		parent.appendChild(run);
		TrackedChanges.emitLastChangedRegion(importer, run);
	}

	/**
	 * Takes the result text from reader.getLocalName() and passes false as hiddenResult.
	 */
	public static void addField(ImportContext importer, DocumentElement region, int fieldType, String fieldCode,
			TextProperties2 propertyMap, Style2 srcStyle) {
		FieldCodeConverter.addFieldWithResult(importer, region, fieldType, fieldCode, importer.getXmlReader().getLocalName(), propertyMap, srcStyle, false);
	}

	/**
	 * All five parts share fieldType and propertyMap. Because skipElement runs last, callers must
	 * read every attribute or child they need first. convertField does this by passing
	 * readFieldText as an argument, which Java evaluates before the call.
	 */
	public static void addFieldWithResult(ImportContext importer, DocumentElement region, int fieldType, String fieldCode,
			String fieldResult, TextProperties2 propertyMap, Style2 srcStyle, boolean hiddenResult) {
		// A null map falls back to the region's own map, so every part shares one set of
		// properties.
		if (propertyMap == null) {
			propertyMap = region.getPropertyMap();
		}

		Document2 doc = importer.getDocument();
		DataRecord2 dataRecord = new DataRecord2(doc, propertyMap, fieldType);
		FieldCodeConverter.addFieldPart(importer, region, srcStyle, dataRecord, hiddenResult);
		FieldCodeConverter.addFormField(importer, region, fieldCode, propertyMap, srcStyle);

		HandleNode hdr = new HandleNode(doc, propertyMap, fieldType);
		FieldCodeConverter.addFieldPart(importer, region, srcStyle, hdr, hiddenResult);
		FieldCodeConverter.addFormField(importer, region, fieldResult, propertyMap, srcStyle);

		SegmentNode segmentNode = new SegmentNode(doc, propertyMap, fieldType, true);
		FieldCodeConverter.addFieldPart(importer, region, srcStyle, segmentNode, hiddenResult);

		importer.getXmlReader().skipElement();
	}

	public static void addFieldPart(ImportContext importer, DocumentElement region, Style2 srcStyle, AbstractElement node,
			boolean hiddenResult) {
		// Only a DataRecord2 start node takes hiddenResult, through setVisible; separator and end
		// nodes keep their default.
		if (node instanceof DataRecord2) {
			node.setVisible(hiddenResult);
		}

		ImportContext.applyStyle(node, srcStyle);
		region.appendChild(node);
		TrackedChanges.emitLastChangedRegion(importer, node);
	}

	/**
	 * Starts from fieldCode, walks the element's attributes, then passes the result to addField
	 * with subFieldCode as the field type.
	 */
	public static void addDocProperty(ImportContext importer, DocumentElement region, TextProperties2 propertyMap,
			Style2 srcStyle, String localName, int subFieldCode, String fieldCode) {
		XmlReader reader = importer.getXmlReader();

		String fieldText = fieldCode;
		while (reader.hasDeclaredAttributes()) {
			switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
				// num-format adds a numbering switch only for types 26 and 27, the page-count and
				// word-count calls. For type 85 it is reported instead, so paragraph-count with
				// num-format keeps just DOCPROPERTY PARAGRAPHS.
				case 37:
					switch (subFieldCode) {
						case 26:
						case 27:
							fieldText = Text2.format("{0}{1}", fieldText,
									BorderMerger.toNumberingSwitch(reader.getPrefix()));
							break;

						default:
							importer.reportUnsupported(256, false, localName);
							break;
					}
					break;

				// num-letter-sync is reported and dropped.
				case 38:
					importer.reportUnsupported(1, false, localName);
					break;

				default:
					importer.reportUnexpectedTag(localName, reader.getText());
					break;
			}
		}
		FieldCodeConverter.addField(importer, region, subFieldCode, fieldText, propertyMap, srcStyle);
	}

	public static void addDateField(ImportContext importer, DocumentElement region, String fieldName,
			TextProperties2 proprties, Style2 srcStyle) {
		XmlReader reader = importer.getXmlReader();

		// The attribute loop below advances the reader, so the element name is captured first for
		// the messages.
		String fullName = Text2.format("text:{0}", reader.getText());
		String dateRemark = null;
		boolean fixed = false;

		while (reader.hasDeclaredAttributes()) {
			switch (fieldNames.indexOf(reader.getText())) {
				// data-style-name holds the style name that is looked up after the loop.
				case 45:
					dateRemark = reader.getPrefix();
					break;

				case 53:
					// Only the literal "true" sets fixed; any other value, or no attribute, leaves
					// it false.
					String fixedValue = reader.getPrefix();
					fixed = "true".equals(fixedValue);
					break;

				// time-adjust and date-adjust.
				case 82:
				case 83:
					importer.reportUnsupported(256, false, fullName);
					break;

				// date-value and time-value.
				case 50:
				case 52:
					importer.reportUnsupported(1, false, fullName);
					break;

				default:
					importer.reportUnexpectedTag("*-date or *-time", reader.getText());
					break;
			}
		}

		// The style lookup follows the importer's master-styles mode. A style that is not found
		// leaves the code bare.
		LabeledItem item = (LabeledItem) importer.getDeclarations().findStyleIn(dateRemark, null, importer.isMasterStylesMode(),
				true);
		String textAndFormat;
		if (item != null) {
			// A found style with geometry copies its attributes into proprties, so every field
			// part takes them.
			if (item.getGeometry() != null) {
				item.getGeometry().copyAttributesTo(proprties);
			}

			// A label2 of X makes the code, for DATE, DATE \@ "X".
			textAndFormat = Text2.format(" \\@ \"{0}\"", item.getLabel2());
		} else {
			textAndFormat = "";
		}

		// The numeric type comes from BidiUtil.typeCode(fieldName). fixed is passed as
		// hiddenResult, so it reaches only the start record's setVisible.
		int fieldtype = BidiUtil.typeCode(fieldName);
		FieldCodeConverter.addFieldWithResult(importer, region, fieldtype,
				Text2.format("{0}{1}", fieldName, textAndFormat), reader.getLocalName(), proprties, srcStyle,
				fixed);
	}

	/**
	 * Returns true after converting a handled field element. Any other name returns false with
	 * nothing appended.
	 */
	public static boolean convertField(ImportContext importer, DocumentElement region, TextProperties2 propertyMap,
			Style2 srcStyle, TextProperties2 pmap, ParentNode parent) throws Exception {
		XmlReader reader = importer.getXmlReader();
		StringIndexMap names = FieldCodeConverter.fieldNames;
		int type = names.indexOf(reader.getText());
		// The sequence and user-defined branches store the name attribute here. The index-mark
		// branch reads it unchanged, so there it is "".
		String value = "";
		switch (type) {
			// reference-format defaults to "text". With ref-name intro and no format, the field is
			// REF intro of type 3.
			case 0: {
				String referenceFormat = reader.findAttribute("reference-format", "text");
				String refName = reader.findAttribute("ref-name", "");
				switch (names.indexOf(referenceFormat)) {
					// page and number both become PAGEREF, type 37.
					case 62:
					case 63:
						FieldCodeConverter.addField(importer, region, 37, Text2.format("PAGEREF {0}", refName),
								propertyMap, srcStyle);
						break;

					case 64:
						FieldCodeConverter.addField(importer, region, 3, Text2.format("REF {0} \\p", refName),
								propertyMap, srcStyle);
						break;

					case 65:
						FieldCodeConverter.addField(importer, region, 3, Text2.format("REF {0}", refName),
								propertyMap, srcStyle);
						break;

					// chapter and the two superior-number formats are reported as unsupported
					// values, and no field is appended.
					case 66:
					case 67:
					case 68:
						importer.reportUnsupportedValue("text:bookmark-ref", "text:reference-format", referenceFormat);
						break;

					default:
						importer.reportUnexpectedTag("text:reference-format", referenceFormat);
						break;
				}
				return true;
			}

			// The code is always REVNUM; the fixed attribute is only reported.
			case 1:
				FieldCodeConverter.applyFixed(importer, "text:editing-cycles");
				FieldCodeConverter.addField(importer, region, 24, "REVNUM", propertyMap, srcStyle);
				return true;

			case 2:
				// Compares raw attribute names instead of table indices; attributes other than
				// these three pass silently.
				while (reader.hasDeclaredAttributes()) {
					String attr = reader.getText();
					if ("data-style-name".equals(attr)) {
						importer.reportUnsupported(256, false, "text:editing-duration");
					} else if ("duration".equals(attr) || "fixed".equals(attr)) {
						importer.reportUnsupported(1, false, "text:editing-duration");
					}
				}
				FieldCodeConverter.addField(importer, region, 25, "EDITTIME", propertyMap, srcStyle);
				return true;

			case 3:
				FieldCodeConverter.applyFixed(importer, "text:keywords");
				FieldCodeConverter.addField(importer, region, 18, "KEYWORDS", propertyMap, srcStyle);
				return true;

			case 4:
				FieldCodeConverter.applyFixed(importer, "text:subject");
				FieldCodeConverter.addField(importer, region, 16, "SUBJECT", propertyMap, srcStyle);
				return true;

			case 5:
				FieldCodeConverter.applyFixed(importer, "text:description");
				FieldCodeConverter.addField(importer, region, 19, "COMMENTS", propertyMap, srcStyle);
				return true;

			// The element's namespace picks the output. text builds a field around the children,
			// draw hands the link to drawing content through the importer, and any other namespace
			// only converts the children.
			case 6: {
				String documentName = reader.getNamespace();
				NodeCursor<String> targetLocation = new NodeCursor<>("");
				NodeCursor<String> linkName = new NodeCursor<>("");
				while (reader.hasDeclaredAttributes()) {
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 25:
						case 48:
						case 71:
						case 72:
						case 73:
						case 74:
						case 75:
							importer.reportUnsupported(256, false, "a");
							break;

						// target-frame-name becomes the \t part of the code; href is passed
						// through BorderMerger.stripFileUrlPrefix.
						case 69:
							linkName.set(reader.getPrefix());
							break;

						case 70:
							targetLocation.set(BorderMerger.stripFileUrlPrefix(reader.getPrefix()));
							break;

						default:
							importer.reportUnexpectedTag("a", reader.getText());
							break;
					}
				}

				String fieldHref = targetLocation.get();
				String fieldName = linkName.get();

				// The start record comes before the children, so the link's children land after
				// it.
				if ("text".equals(documentName)) { /* start */
					DataRecord2 dataRecord = new DataRecord2(importer.getDocument(), propertyMap, 88);
					boolean fixed = "true".equals(reader.findAttribute("fixed", null));
					TrackedChanges.emitLastChangedRegion(importer, dataRecord);
					FieldCodeConverter.addFieldPart(importer, region, srcStyle, dataRecord, fixed);
				}
				// The code run is written only when there is an href. With href H and frame F it
				// reads HYPERLINK "H" \t "F", and without a frame just HYPERLINK "H". The
				// separator is appended either way.
				if ("text".equals(documentName)) { /* separator */
					if (StringUtils.hasText(fieldHref)) {
						String fieldCode3 = Text2.format("HYPERLINK \"{0}\"", fieldHref);
						FieldCodeConverter.addFormField(importer, region, StringUtils.hasText(fieldName)
								? Text2.format("{0} \\t \"{1}\"", fieldCode3, fieldName)
								: fieldCode3, propertyMap, srcStyle);
					}

					boolean fixed = "true".equals(reader.findAttribute("fixed", null));
					HandleNode handle = new HandleNode(importer.getDocument(), propertyMap, 88);
					TrackedChanges.emitLastChangedRegion(importer, handle);
					FieldCodeConverter.addFieldPart(importer, region, srcStyle, handle, fixed);
				}
				// The draw name and description last only through processChildren and are then
				// cleared to null, so later drawings do not inherit them.
				if ("draw".equals(documentName)) {
					importer.setDrawName(fieldHref);
					importer.setDrawDescription(fieldName);
				}
				OdfTextConverter.processChildren(importer, region, "a", pmap, parent);
				if ("draw".equals(documentName)) {
					importer.setDrawName(null);
					importer.setDrawDescription(null);
				}
				// The end segment closes the field after the children, with the same type 88 as
				// the start and separator.
				if ("text".equals(documentName)) { /* end */
					boolean fixed = "true".equals(reader.findAttribute("fixed", null));
					SegmentNode segment = new SegmentNode(importer.getDocument(), propertyMap, 88, true);
					TrackedChanges.emitLastChangedRegion(importer, segment);
					FieldCodeConverter.addFieldPart(importer, region, srcStyle, segment, fixed);
				}
				return true;
			}

			// Becomes MERGEFIELD on the column-name value, with the result gathered from the
			// element's children.
			case 7: {
				String fixedDbName = null;
				while (reader.hasDeclaredAttributes()) {
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 39:
						case 40:
						case 41:
						case 45:
							importer.reportUnsupported(1, false, "text:database-display");
							break;

						case 44:
							fixedDbName = reader.getPrefix();
							break;

						default:
							importer.reportUnexpectedTag("text:database-display", reader.getText());
							break;
					}
				}
				// readFieldText runs as an argument, before addFieldWithResult's skipElement, so
				// the children are read first.
				FieldCodeConverter.addFieldWithResult(importer, region, 59,
						Text2.format("MERGEFIELD {0}", fixedDbName),
						readFieldText(importer, "database-display"), propertyMap, srcStyle, false);
				return true;
			}

			// NEXT of type 41; condition is among the reported attributes.
			case 8:
				while (reader.hasDeclaredAttributes()) {
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 39:
						case 40:
						case 41:
						case 43:
							importer.reportUnsupported(1, false, "text:database-next");
							break;

						default:
							importer.reportUnexpectedTag("text:database-next", reader.getText());
							break;
					}
				}
				FieldCodeConverter.addFieldWithResult(importer, region, 41, "NEXT", readFieldText(importer, "database-next"),
						propertyMap, srcStyle, false);
				return true;

			// MERGEREC of type 44. num-format is reported with 256 and the other listed attributes
			// with 1.
			case 9:
				while (reader.hasDeclaredAttributes()) {
					String localName = reader.getText();
					switch (FieldCodeConverter.fieldNames.indexOf(localName)) {
						case 37:
							importer.reportUnsupported(256, false, "text:database-row-number");
							break;

						case 38:
						case 39:
						case 40:
						case 41:
						case 42:
							importer.reportUnsupported(1, false, "text:database-row-number");
							break;

						default:
							importer.reportUnexpectedTag("database-row-number", localName);
							break;
					}
				}
				FieldCodeConverter.addFieldWithResult(importer, region, 44, "MERGEREC",
						readFieldText(importer, "database-row-number"), propertyMap, srcStyle, false);
				return true;

			// SEQ on the name attribute; with no name the code is "SEQ " because value starts
			// empty.
			case 10:
				while (reader.hasDeclaredAttributes()) {
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 38:
						case 55:
							importer.reportUnsupported(1, false, "text:sequence");
							break;

						case 37:
						case 54:
							importer.reportUnsupported(256, false, "text:sequence");
							break;

						case 48:
							value = reader.getPrefix();
							break;

						default:
							importer.reportUnexpectedTag("sequence", reader.getText());
							break;
					}
				}
				FieldCodeConverter.addField(importer, region, 12, Text2.format("SEQ {0}", value), propertyMap,
						srcStyle);
				return true;

			// BorderMerger.buildFilenameField turns the display attribute, which defaults to
			// name-and-extension, into the code.
			case 11:
				FieldCodeConverter.applyFixed(importer, "text:file-name");
				FieldCodeConverter.addField(importer, region, 29,
						BorderMerger.buildFilenameField(reader.findAttribute("display", "name-and-extension")),
						propertyMap, srcStyle);
				return true;

			// display full gives the code \p. Anything else gives an empty code, which
			// addFormField drops, leaving only the markers and the result run.
			case 12:
				FieldCodeConverter.addField(importer, region, 30,
						"full".equals(reader.findAttribute("display", "name-and-extension")) ? "\\p" : "",
						propertyMap, srcStyle);
				return true;

			// A visible named variable becomes a SET field followed by a REF field that shows the
			// value.
			case 13: {
				NodeCursor<String> nameHolder = new NodeCursor<>(null);
				NodeCursor<String> resultHolder = new NodeCursor<>(null);
				NodeCursor<String> displayHolder = new NodeCursor<>(null);

				while (reader.hasDeclaredAttributes()) {
					// The value is read before the switch but used only by the cases that store
					// it.
					String attributeValue = reader.getPrefix();
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 42:
						case 45:
						case 55:
						case 49:
						case 50:
						case 52:
						case 77:
						case 78:
							importer.reportUnsupported(1, false, "text:variable-set");
							break;

						case 48:
							nameHolder.set(attributeValue);
							break;

						case 51:
							resultHolder.set(attributeValue);
							break;

						case 76:
							displayHolder.set(attributeValue);
							break;

						default:
							importer.reportUnexpectedTag("variable-set", reader.getText());
							break;
					}
				}
				String name = nameHolder.get();
				String resultValue = resultHolder.get();
				String display = displayHolder.get();
				// An empty string-value falls back to reader.getLocalName(). Name x with
				// string-value 5 gives SET x "5", then REF "x" showing 5.
				String fieldResult = !StringUtils.hasText(resultValue) ? reader.getLocalName() : resultValue;
				// a variable shown with display="none" produces no field
				if (StringUtils.hasText(name) && !"none".equals(display)) {
					boolean fixed = "true".equals(reader.findAttribute("fixed", null));
					// The SET field gets an empty result, so addFormField skips its result run.
					FieldCodeConverter.addFieldWithResult(importer, region, 6,
							Text2.format("SET {0} \"{1}\"", name, fieldResult), "", propertyMap, srcStyle, fixed);
					FieldCodeConverter.addFieldWithResult(importer, region, 3, Text2.format("REF \"{0}\"", name),
							fieldResult, propertyMap, srcStyle, fixed);

					Document2 doc = importer.getDocument();
					// The NamedElement and NamedNode pair is appended only when the range has no
					// bookmark found under this name.
					if (doc.getRange().getBookmarks().findBookmark(name) == null) {
						region.appendChild(new NamedElement(doc, name));
						region.appendChild(new NamedNode(doc, name));
					}
				}
				return true;
			}

			// Produces REF "name" with its result from reader.getLocalName(); without a name
			// nothing is appended. Attributes other than name, data-style-name and display pass
			// silently.
			case 14: {
				String variableName = null;
				while (reader.hasDeclaredAttributes()) {
					String attributeValue = reader.getText();
					if ("name".equals(attributeValue)) {
						variableName = reader.getPrefix();
					} else if (("data-style-name".equals(attributeValue)) || "display".equals(attributeValue)) {
						importer.reportUnsupported(256, false, "text:variable-get");
					}
				}

				if (StringUtils.hasText(variableName)) {
					boolean fixed = "true".equals(reader.findAttribute("fixed", null));
					FieldCodeConverter.addFieldWithResult(importer, region, 3,
							Text2.format("REF \"{0}\"", variableName), reader.getLocalName(), propertyMap,
							srcStyle, fixed);
				}

				return true;
			}

			// PAGE of type 33. fixed and num-letter-sync are reported with 1; num-format,
			// page-adjust and select-page with 256.
			case 15:
				while (reader.hasDeclaredAttributes()) {
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 38:
						case 53:
							importer.reportUnsupported(1, false, "text:page-number");
							break;

						case 37:
						case 80:
						case 81:
							importer.reportUnsupported(256, false, "text:page-number");
							break;

						default:
							importer.reportUnexpectedTag("page-number", reader.getText());
							break;
					}
				}
				FieldCodeConverter.addField(importer, region, 33, "PAGE", propertyMap, srcStyle);
				return true;

			// author-name, author-initials and initial-creator map to USERNAME, USERINITIALS and
			// AUTHOR; only a fixed attribute is checked.
			case 16:
				FieldCodeConverter.applyFixed(importer, "text:author-name");
				FieldCodeConverter.addField(importer, region, 60, "USERNAME", propertyMap, srcStyle);
				return true;

			case 17:
				FieldCodeConverter.applyFixed(importer, "text:author-initials");
				FieldCodeConverter.addField(importer, region, 61, "USERINITIALS", propertyMap, srcStyle);
				return true;

			case 18:
				FieldCodeConverter.applyFixed(importer, "text:initial-creator");
				FieldCodeConverter.addField(importer, region, 17, "AUTHOR", propertyMap, srcStyle);
				return true;

			// Each time element shares the code of its date partner: print-time gives PRINTDATE,
			// creation-time CREATEDATE, modification-time SAVEDATE.
			case 19:
				FieldCodeConverter.addDateField(importer, region, "DATE", propertyMap, srcStyle);
				return true;

			case 20:
				FieldCodeConverter.addDateField(importer, region, "TIME", propertyMap, srcStyle);
				return true;

			case 21:
			case 22:
				FieldCodeConverter.addDateField(importer, region, "PRINTDATE", propertyMap, srcStyle);
				return true;

			case 23:
			case 24:
				FieldCodeConverter.addDateField(importer, region, "CREATEDATE", propertyMap, srcStyle);
				return true;

			case 25:
				FieldCodeConverter.applyFixed(importer, "text:title");
				FieldCodeConverter.addField(importer, region, 15, "TITLE", propertyMap, srcStyle);
				return true;

			case 26:
			case 27:
				FieldCodeConverter.addDateField(importer, region, "SAVEDATE", propertyMap, srcStyle);
				return true;

			case 28:
				FieldCodeConverter.applyFixed(importer, "text:creator");
				FieldCodeConverter.addField(importer, region, 20, "LASTSAVEDBY", propertyMap, srcStyle);
				return true;

			// Paragraph and character counts are DOCPROPERTY fields of type 85. Page and word
			// counts use NUMPAGES and NUMWORDS with types 26 and 27, the only types for which
			// addDocProperty keeps num-format.
			case 29:
				FieldCodeConverter.addDocProperty(importer, region, propertyMap, srcStyle, "paragraph-count", 85,
						"DOCPROPERTY PARAGRAPHS");
				return true;

			case 30:
				FieldCodeConverter.addDocProperty(importer, region, propertyMap, srcStyle, "character-count", 85,
						"DOCPROPERTY CHARACTERSWITHSPACES");
				return true;

			case 31:
				FieldCodeConverter.addDocProperty(importer, region, propertyMap, srcStyle, "page-count", 26, "NUMPAGES");
				return true;

			case 32:
				FieldCodeConverter.addDocProperty(importer, region, propertyMap, srcStyle, "word-count", 27, "NUMWORDS");
				return true;

			// Builds a FORMTEXT field by hand, with order 0 and the description attribute as the
			// field data code. The parts are start record, code run, form field, separator, result
			// from reader.getLocalName() and end, all of type 70.
			case 33: {
				if (propertyMap == null) {
					propertyMap = region.getPropertyMap();
				}
				FormField formField = new FormField(importer.getDocument(), new ListStyleProperties2(), propertyMap);
				formField.getFieldData().setOrder(0);
				formField.getFieldData().setCode(reader.findAttribute("description", null));
				Document2 doc2 = importer.getDocument();
				region.appendChild(new DataRecord2(doc2, propertyMap, 70));
				FieldCodeConverter.addFormField(importer, region, "FORMTEXT", propertyMap, srcStyle);
				region.appendChild(formField);
				region.appendChild(new HandleNode(doc2, propertyMap, 70));
				FieldCodeConverter.addFormField(importer, region, reader.getLocalName(), propertyMap,
						srcStyle);
				region.appendChild(new SegmentNode(doc2, propertyMap, 70, true));
				return true;
			}

			// The start, FORMDROPDOWN run, form field and an end segment built with false are
			// appended before any child is read; there is no separator. The children then fill
			// formField2.
			case 34: {
				if (propertyMap == null) {
					propertyMap = region.getPropertyMap();
				}
				Document2 docc = importer.getDocument();

				FormField formField2 = new FormField(docc, new ListStyleProperties2(), propertyMap);

				region.appendChild(new DataRecord2(docc, propertyMap, 83));
				FieldCodeConverter.addFormField(importer, region, "FORMDROPDOWN", propertyMap, srcStyle);
				region.appendChild(formField2);
				region.appendChild(new SegmentNode(docc, propertyMap, 83, false));

				while (reader.hasMatchingChild("drop-down", 7)) {
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						// The empty entry sets the selected result from getPrefix().
						case 46:
							formField2.setResult(reader.getPrefix());
							break;

						case 79:
							// OOXML allows at most 25 dropdown items
							if (formField2.getListOptions().getCount() < 25) {
								formField2.getListOptions().addItem(reader.findAttribute("value", ""));
							} else {
								// Each label past the limit reports on its own, so 30 labels give
								// 25 options and five reports. A label with no value attribute
								// adds "".
								importer.reportError(1,
										"The first 25 elements in a dropdown form field have been imported to Contoso.Docs model only. There can be a maximum of 25 items in a dropdown form field in OOXML and Contoso.Docs model.");
							}
							break;

						default:
							importer.getXmlReader().skipElement();
							break;
					}
				}

				return true;
			}

			// DOCPROPERTY on the quoted name, type 85; with no name the quotes stay empty.
			case 35:
				while (reader.hasDeclaredAttributes()) {
					String attr = reader.getText();
					switch (FieldCodeConverter.fieldNames.indexOf(attr)) {
						case 42:
						case 45:
							importer.reportUnsupported(1, false, "text:user-defined");
							break;

						case 48:
							value = reader.getPrefix();
							break;

						case 49:
						case 50:
						case 51:
						case 52:
						case 53:
							importer.reportUnsupported(1, false, "text:user-defined");
							break;
						default:
							importer.reportUnexpectedTag("text:user-defined", reader.getText());
							break;
					}
				}
				FieldCodeConverter.addField(importer, region, 85, Text2.format("DOCPROPERTY \"{0}\"", value),
						propertyMap, srcStyle);
				return true;

			// string-value, key1 and key2 join as XE "string:key1:key2". string-value apple with
			// key1 fruit gives XE "apple:fruit".
			case 36: {
				String index = null;
				String main = null;
				String subEntry = null;
				while (reader.hasDeclaredAttributes()) {
					String attributeValue = reader.getPrefix();
					switch (FieldCodeConverter.fieldNames.indexOf(reader.getText())) {
						case 51:
							subEntry = attributeValue;
							break;

						case 56:
							index = attributeValue;
							break;

						case 57:
							main = attributeValue;
							break;

						case 58:
						case 59:
						case 60:
						case 61:
							importer.reportUnsupported(256, false, "text:alphabetical-index-mark");
							break;
						default:
							importer.reportUnexpectedTag("alphabetical-index-mark", reader.getText());
							break;
					}
				}
				// With no key2 the third slot takes value, which this branch never sets, so it
				// stays "".
				String fieldCode = Text2.format("XE \"{0}{1}{2}\"", subEntry,
						index != null ? Text2.format(":{0}", index) : "",
						main != null ? Text2.format(":{0}", main) : value);

				// These parts take fresh TextProperties2 rather than propertyMap and skip srcStyle
				// and TrackedChanges. There is a start, a code run and an end of type 4, with no
				// separator or result.
				region.appendChild(new DataRecord2(importer.getDocument(), new TextProperties2(), 4));
				region.appendChild(new TextRun6(importer.getDocument(), fieldCode, new TextProperties2()));
				region.appendChild(new SegmentNode(importer.getDocument(), new TextProperties2(), 4, false));
				return true;
			}

			// Unhandled names return false, including the attribute names that share this table.
			default:
				return false;
		}
	}
}
