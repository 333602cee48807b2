/*
 * Reads the archive's /content.xml with a streaming reader and dispatches each child of
 * document-content by the index of its name in ATTRIBUTE_NAMES. Font face declarations and
 * automatic styles go to their readers, and a body's text element is imported child by child;
 * forms found there become holders of checkbox controls added to the shape store. Scripts and
 * other body kinds are reported as unsupported, and unknown elements are skipped. Afterwards,
 * parentless sections left on the section stack go into the last section, and when a fallback was
 * used facing pages and enforced protection are set. The reader is stored on the context, so every
 * reader called here shares its position.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

/**
 * Imports the document contents.
 */
public final class ContentImporter {
	public static void importDocumentContent(ImportContext context) throws Exception {
		Holder holder = null;

		context.setMasterStylesMode(true);
		// Without a content.xml entry the method returns at once, so none of the trailing section,
		// facing-page or protection steps run either.
		PackagePart2 contentStream = context.getArchive().getEntry("/content.xml");
		if (contentStream == null) {
			return;
		}

		OdfStreamReader xmlReader = new OdfStreamReader(contentStream.getStream());

		// The helper readers called below take the reader from the context rather than as an
		// argument, so it must be set before any of them runs.
		context.setXmlReader(xmlReader);

		ImportContext.reportVersionTags(context, "document-content");

		while (xmlReader.containsChild("document-content")) {
			// The element name is turned into its position in the shared name table, e.g. "body"
			// gives 2; any name not handled by the cases 0 to 3 falls to the default and is
			// skipped as a whole element.
			int id = ContentImporter.ATTRIBUTE_NAMES.indexOf(xmlReader.getText());
			switch (id) {
				case 0:
					FontFaceReader.readFontFaceDecls(context);
					break;
				case 1:
					AutomaticStylesReader.readStyles(context);
					break;
				case 2:
					// Font sizes are resolved once per body element, after whatever styles
					// elements came before it in the stream.
					context.resolveFontSizes(false, true);

					while (context.getXmlReader().containsChild("body")) {
						XmlReader r1;
						XmlReader r2;
						XmlReader r3;
						XmlReader br;

						// Index 4 is "text", the only body kind imported; 5 to 10 are the chart,
						// database, drawing, image, presentation and spreadsheet kinds.
						id = ContentImporter.ATTRIBUTE_NAMES.indexOf(context.getXmlReader().getText());
						switch (id) {
							case 4:
								r1 = context.getXmlReader();
								ParentNode body = null;
								r2 = context.getXmlReader();

								// Walks the attributes of office:text; only global and
								// use-soft-page-breaks are reported, and every other attribute is
								// passed over without effect.
								while (r2.hasDeclaredAttributes()) {
									if (!"global".equals(r2.getText()) && !"use-soft-page-breaks".equals(r2.getText())) {
										continue;
									}

									context.reportUnsupported(65536, false, "office:text");
								}

								while (r1.containsChild("text")) {
									// Each child of text becomes the current style, read from its
									// style-name attribute with "Standard" as the default and its
									// name characters decoded first.
									context.setCurrentStyleName(BorderMerger.decodeNameChars(context.getXmlReader().findAttribute("style-name", "Standard")));

									ElementRef style = TextContentImporter.resolveStyle(context);
									// Index field elements do not start a new paragraph, so body
									// keeps the paragraph from the previous child and is handed on
									// to importElement.
									if (!BorderMerger.isIndexFieldName(r1.getText())) {
										body = TextContentImporter.importParagraph(context, style, body);
									}

									// Only children that importElement does not consume reach this
									// branch: forms are read here and anything else is skipped
									// whole so the reader stays aligned.
									if (!TextContentImporter.importElement(context, body, style, "office:text")) {
										if (!"forms".equals(r1.getText())) {
											r1.skipElement();
										}
										else {
											r2 = context.getXmlReader();

											while (r2.hasDeclaredAttributes()) {
												if (!"apply-design-mode".equals(r2.getText()) && !"automatic-focus".equals(r2.getText())) {
													continue;
												}

												context.reportUnsupported(256, false, "office:forms");
											}

											while (r2.containsChild("forms")) {
												if ("form".equals(r2.getText())) {
													// A new holder is made for each form element; it
													// collects the form's controls and is stored once
													// the form's children have all been read.
													holder = new Holder();

													r3 = context.getXmlReader();

													while (r3.hasDeclaredAttributes()) {
														// Form attributes at indices 11 to 33 (allow-deletes
														// through type) are known but unsupported; any other
														// attribute name is reported as unexpected.
														id = ContentImporter.ATTRIBUTE_NAMES.indexOf(r3.getText());
														switch (id) {
															default:
																context.reportUnexpectedTag("form", r3.getText());
																break;
															case 11:
															case 12:
															case 13:
															case 14:
															case 15:
															case 16:
															case 17:
															case 18:
															case 19:
															case 20:
															case 21:
															case 22:
															case 23:
															case 24:
															case 25:
															case 26:
															case 27:
															case 28:
															case 29:
															case 30:
															case 31:
															case 32:
															case 33:
																context.reportUnsupported(256, false, "office:form");
																break;
														}
													}

													r3 = context.getXmlReader();

													while (r3.containsChild("form")) {
														id = ContentImporter.ATTRIBUTE_NAMES.indexOf(r3.getText());
														// Among the form's children only checkbox (index 34)
														// is imported; the other listed controls and
														// properties are reported as unsupported, and
														// unlisted elements are skipped.
														switch (id) {
															case 4:
															case 8:
															case 35:
															case 36:
															case 37:
															case 38:
															case 39:
															case 40:
															case 41:
															case 42:
															case 43:
															case 44:
															case 45:
															case 46:
															case 47:
															case 48:
															case 49:
															case 50:
															case 51:
															case 52:
															case 53:
															case 54:
															case 55:
															case 56:
																context.reportUnsupported(1, true, "office:form");
																break;
															case 34:
																NamedItemList controls0 = holder.getInner();

																StyleEntry2 control = new StyleEntry2();

																br = context.getXmlReader();

																while (br.hasDeclaredAttributes()) {
																	id = ContentImporter.ATTRIBUTE_NAMES.indexOf(br.getText());
																	// Checkbox attributes: id (57) is kept only in the
																	// form namespace, current-state (58) and label (59)
																	// fill the control's style name and value, and
																	// attributes 17, 26 and 60 to 73 are reported as
																	// unsupported.
																	switch (id) {
																		case 17:
																		case 26:
																		case 60:
																		case 61:
																		case 62:
																		case 63:
																		case 64:
																		case 65:
																		case 66:
																		case 67:
																		case 68:
																		case 69:
																		case 70:
																		case 71:
																		case 72:
																		case 73:
																			context.reportUnsupported(256, false, "form:checkbox");
																			break;
																		case 57:
																			if ("form".equals(br.getNamespace())) {
																				control.setFontName(br.getPrefix());
																			}
																			else {
																				context.reportUnsupported(1, false, "form:checkbox");
																			}

																			break;
																		case 58:
																			control.setStyleName(br.getPrefix());
																			break;
																		case 59:
																			control.setStyleValue(br.getPrefix());
																			break;
																		default:
																			context.reportUnexpectedTag("checkbox", br.getText());
																			break;
																	}
																}

																br = context.getXmlReader();

																while (br.containsChild("checkbox")) {
																	// Properties and event-listeners children are
																	// reported; every other child of the checkbox is
																	// skipped.
																	if (!"properties".equals(br.getText()) && !"event-listeners".equals(br.getText())) {
																		br.skipElement();
																	}
																	else {
																		context.reportUnsupported(1, true, "form:checkbox");
																	}
																}

																// The control is added only after its attributes and
																// children are consumed, so a checkbox is stored
																// even when all its parts were unsupported.
																controls0.addItem(control);
																break;
															default:
																r3.skipElement();
																break;
														}
													}

													context.getShapeStore().add(holder);
												}
												else {
													r2.skipElement();
												}
											}
										}
									}
								}

								break;
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
								context.reportUnsupported(1, true, "office:body");
								break;
							default:
								context.getXmlReader().skipElement();
								break;
						}
					}

					// Sections stacked during the body import that still have no parent are
					// attached to the document's last section, which is built from the "Standard"
					// table style when the document has none.
					if (context.getSectionStack().size() > 0) {
						DocumentNode n1 = context.getDocument().getLastSection();
						if (n1 == null) {
							n1 = SectionHandler2.getOrCreateStyle(context.getTableStyles().get("Standard"));
							context.getDocument().getChildren().addNode(n1);
						}

						for (DocumentElement sb : context.getSectionStack()) {
							if (sb.getParent() == null) {
								n1.findChild().appendChild(sb);
							}
						}

						// The stack is cleared so a later body element does not attach the same
						// sections a second time.
						context.getSectionStack().clear();
					}

					break;
				case 3:
					context.reportUnsupported(1, true, "office:document-content");
					break;
				default:
					xmlReader.skipElement();
					break;
			}
		}

		for (DocumentNode n : context.getDocument().getChildren()) {
			// Each document child other than the last whose inner node lacks a last child gets an
			// empty element appended.
			if (!n.isLastChild() && !n.findChild().hasLastChild()) {
				n.findChild().appendChild(new DocumentElement(context.getDocument()));
			}
		}

		for (DocumentNode n : context.getDocument().getChildren()) {
			// Facing pages are switched on only for nodes whose property store has no local value
			// for key 2390, so values set explicitly stay as they are.
			if (context.isFallbackUsed() && n.getPropertyStore().getLocal(2390) == null) {
				n.getPropertyStore().setFacingPages(true);
			}
		}

		BorderSettings settings = context.getDocument().getLists().borderSettings;
		if (context.isFallbackUsed()) {
			settings.setEnforcement(true);
			settings.setProtectionType(2);
		}
	}

	/**
	 * The case labels above are positions in this table, so element and attribute names share one
	 * index space; inserting or reordering an entry shifts every later index and changes which
	 * branch a name reaches.
	 */
	public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("font-face-decls", "automatic-styles", "body", "scripts", "text", "chart", "database", "drawing", "image", "presentation", "spreadsheet", "allow-deletes", "allow-inserts", "allow-updates", "apply-filter", "command", "command-type", "control-implementation", "datasource", "detail-fields", "enctype", "escape-processing", "filter", "ignore-result", "master-fields", "method", "name", "navigation-mode", "order", "tab-cycle", "target-frame", "actuate", "href", "type", "checkbox", "button", "combobox", "connection-resource", "date", "file", "fixed-text", "form", "formatted-text", "frame", "generic-control", "grid", "hidden", "image-frame", "listbox", "number", "password", "properties", "radio", "textarea", "time", "value-range", "event-listeners", "id", "current-state", "label", "data-field", "disabled", "image-align", "image-position", "is-tristate", "linked-cell", "printable", "state", "tab-index", "tab-stop", "title", "value", "visual-effect", "bind");
}
