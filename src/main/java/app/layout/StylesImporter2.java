/*
 * Reads the styles section of an ODF document into the document model. Each child element is
 * dispatched by its position in styleAttributeNames, first through importStyleElement and then
 * through cases for outline styles, line numbering, markers, gradients, stroke dashes and notes
 * configuration; every other element is skipped. After the loop it resolves font sizes and turns
 * default paragraph and text declarations into styles or document-wide defaults. It then links
 * styles to their parents through the based-on index and attaches list definitions to the text
 * styles their first item names. The declaration store on the context is filled by the loop and
 * read by every later pass, so those passes must run after it.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class StylesImporter2 {
	/**
	 * Every case number in this class is a position in this list, so inserting or reordering names
	 * shifts all the cases: "style" is 26, "list-style" is 35 and "num-format" is 24.
	 */
	public static final StringIndexMap styleAttributeNames = new StringIndexMap("default-style", "notes-configuration", "marker", "stroke-dash", "gradient", "linenumbering-configuration",
		"outline-style", "bibliography-configuration", "linearGradient", "radialGradient", "hatch", "fill-image", "opacity", "presentation-page-layout", "default-page-layout", "table-template",
		"number-lines", "increment", "offset", "restart-on-page", "style-name", "number-position", "count-empty-lines", "count-in-text-boxes", "num-format", "num-letter-sync", "style", "cx",
		"cy", "angle", "border", "start-color", "end-color", "start-intensity", "end-intensity", "list-style", "date-style", "time-style", "number-style", "currency-style", "percentage-style",
		"boolean-style", "text-style", "dots1", "dots1-length", "dots2", "dots2-length", "distance", "note-class", "citation-style-name", "citation-body-style-name", "start-value",
		"footnotes-position", "start-numbering-at", "default-style-name", "master-page-name", "num-prefix", "num-suffix");

	/**
	 * Shared by automatic and regular styles. It returns false for an element it does not
	 * recognise so the caller can try its own cases, and inAuto only changes the container name
	 * passed on and reported.
	 */
	public static boolean importStyleElement(ImportContext context, boolean inAuto) throws Exception {
		final XmlReader reader = context.getXmlReader();
		final int kind = styleAttributeNames.indexOf(reader.getText());
		boolean handled = true;
		switch (kind) {
			case 26:
				StyleElementParser.parseStyle(context, inAuto);
				break;
			// Number, currency, percentage, boolean and text styles are reported as unsupported
			// rather than read.
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
				context.reportUnsupported(256, true, inAuto ? "office:automatic-styles" : "office:styles");
				break;
			// Date and time styles share one parser.
			case 36:
			case 37:
				DateStyleParser.parseDateStyle(context, inAuto);
				break;
			case 35:
				ListStyleReader.readListStyle(context, "list-style", inAuto);
				break;
			default:
				handled = false;
		}
		return handled;
	}

	/**
	 * Builds a style of the given kind, applies the name-key lookup against the document's styles
	 * with all three flags false, and sets the name. Registering the style is left to the caller.
	 */
	public static Style2 createStyle(int styleKind, String styleName, Document2 document) {
		Style2 target = Style2.createStyle(styleKind);
		StyleNameApplier2.applyStyleName(ShapeNames.styleNameKey(styleName), document.getStyleAccess(), false, false, false, target);
		target.setName(styleName);
		return target;
	}

	public static void importStyles(ImportContext context) throws Exception {
		final XmlReader reader = context.getXmlReader();
		while (reader.containsChild("styles")) {
			// Elements handled by importStyleElement are consumed there. Only a false result
			// computes the index again for the cases below, which is why 26 and 35 to 42 do not
			// appear here.
			if (!importStyleElement(context, false)) {
				final int kind = styleAttributeNames.indexOf(reader.getText());
				switch (kind) {
					// Outline styles reuse the list-style reader under their own element name.
					case 6:
						ListStyleReader.readListStyle(context, "outline-style", false);
						break;

					// Indices 7 to 15, from bibliography configuration to table templates, are
					// reported and not imported.
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
						context.reportUnsupported(256, true, "office:styles");
						break;

					// Line numbering is stored in a new CheckBoxValues kept on the context and
					// fetched again for each attribute. number-lines, increment, offset and
					// restart-on-page go to the true, default, export and false values, each
					// taking the attribute text from getPrefix.
					case 5: {
						context.setPageLayout(new CheckBoxValues());
						final XmlReader inner = context.getXmlReader();

						while (inner.hasDeclaredAttributes()) {
							final CheckBoxValues pageLayout2 = context.getPageLayout();
							final String prefix = inner.getPrefix();
							final int kind2 = styleAttributeNames.indexOf(inner.getText());
							switch (kind2) {
								case 16:
									pageLayout2.setTrueValue(prefix);
									break;

								case 17:
									pageLayout2.setDefaultValue(prefix);
									break;

								case 18:
									pageLayout2.setExportValue(prefix);
									break;

								case 19:
									pageLayout2.setFalseValue(prefix);
									break;

								case 20:
								case 21:
								case 22:
								case 23:
								case 24:
								case 25:
									context.reportUnsupported(256, false, "linenumbering-configuration");
									break;

								default:
									context.reportUnexpectedTag("linenumbering-configuration", inner.getText());
									break;
							}

						}

						final XmlReader inner2 = context.getXmlReader();

						// Only the separator child is reported; other children are skipped so the
						// reader moves past them.
						while (inner2.containsChild("linenumbering-configuration")) {
							if ("linenumbering-separator".equals(inner2.getText())) {
								context.reportUnsupported(256, true, "linenumbering-configuration");
							} else {
								inner2.skipElement();
							}
						}

						break;
					}
					// For a marker, viewBox becomes the key and d becomes the value after
					// readStyleName has had the chance to take the name. The entry is registered
					// even when neither attribute is present.
					case 2:
						final OdfStreamReader reader2 = context.getXmlReader();
						KeyValueEntry entry = new KeyValueEntry();

						while (reader2.hasDeclaredAttributes()) {
							if (!ImportContext.readStyleName(reader2, entry)) {
								if ("viewBox".equals(reader2.getText())) {
									entry.setKey(reader2.getPrefix());
								} else if ("d".equals(reader2.getText())) {
									entry.setValue(reader2.getPrefix());
								}
							}
						}

						context.getDeclarations().addStyle(entry, false, false);
						break;

					// Gradient attributes are stored as raw text. border is both stored and
					// reported as unsupported.
					case 4: {
						final OdfStreamReader reader4 = context.getXmlReader();
						final StyleBuilder builder = new StyleBuilder();

						while (reader4.hasDeclaredAttributes()) {
							if (!ImportContext.readStyleName(reader4, builder)) {
								final String text2 = reader4.getPrefix();
								final int kind4 = styleAttributeNames.indexOf(reader4.getText());

								switch (kind4) {
									case 31:
										builder.setStartColor(text2);
										break;

									case 32:
										builder.setEndColor(text2);
										break;

									case 30:
										builder.setBorder(text2);
										context.reportUnsupported(256, false, "draw:gradient");
										break;

									case 33:
										builder.setStartIntensity(text2);
										break;

									case 34:
										builder.setEndIntensity(text2);
										break;

									case 27:
										builder.setCx(text2);
										break;

									case 28:
										builder.setCy(text2);
										break;

									case 29:
										builder.setAngle(text2);
										break;

									case 26:
										builder.setStyle(text2);
										break;

									default:
										context.reportUnexpectedTag("gradient", reader4.getText());
										break;
								}

							}
						}
						context.getDeclarations().addStyle(builder, false, false);
						break;
					}
					// default-style is parsed as a regular, non-automatic style.
					case 0:
						StyleElementParser.parseStyle(context, false);
						break;

					case 1: {
						// An absent note-class yields "", and then none of this element's
						// attributes or children are read here.
						final String noteClass = context.getXmlReader().findAttribute("note-class", "");

						if (!"".equals(noteClass)) {
							final XmlReader reader5 = context.getXmlReader();
							final boolean isEndnote = "endnote".equals(noteClass);
							// "endnote" writes to getMailMerge; any other non-empty class writes
							// to getTableOptions.
							final SpacingAccessor notesSettings = isEndnote ? context.getDocument().getMailMerge() : context.getDocument().getTableOptions();
							// These defaults are set first, so an element without num-format or
							// start-value keeps left 255 and top 0.
							notesSettings.setLeft(255);
							notesSettings.setTop(0);
							reader5.hasNextToken();

							while (reader5.hasDeclaredAttributes()) {
								final String prefix2 = reader5.getPrefix();
								final int kind5 = styleAttributeNames.indexOf(reader5.getText());

								switch (kind5) {
									// note-class was already read above, so it is ignored here.
									case 48:
										break;

									case 49:
										applyNoteNumbering(context, prefix2, isEndnote, false);
										break;

									case 50:
										applyNoteNumbering(context, prefix2, isEndnote, true);
										break;

									// A "chapter" value is reported as an error but is still
									// converted and stored below.
									case 53:
										if ("chapter".equals(prefix2)) {
											context.reportError(256, "Import of 'chapter' value for 'text:notes-configuration' -> 'start-numbering-at' attribute is not supported for this format by Aspose.Words");
										}
										notesSettings.setRight(ShapeNames.pageRestartCode(prefix2));
										break;

									case 51:
										// The stored value is one more than the attribute, so
										// start-value 4 stores 5.
										notesSettings.setTop(1 + reader5.readUnsignedValue());
										break;

									case 52:
										notesSettings.setBottom(ShapeNames.documentScopeCode(prefix2));
										break;

									case 24:
										notesSettings.setLeft(NumberingSystems.lookupNumbering(prefix2));
										break;

									// The remaining naming attributes, together with
									// num-letter-sync, are reported as unsupported.
									case 54:
									case 55:
									case 56:
									case 57:
									case 25:
										context.reportUnsupported(256, false, "text:notes-configuration");
										break;

									default:
										context.reportUnexpectedTag("notes-configuration", reader5.getText());
										break;
								}
							}

							final XmlReader reader6 = context.getXmlReader();

							// Both continuation notices are reported and any other child is
							// skipped.
							while (reader6.containsChild("notes-configuration")) {
								if ("note-continuation-notice-forward".equals(reader6.getText())) {
									context.reportUnsupported(256, true, "text:notes-configuration");
								} else if ("note-continuation-notice-backward".equals(reader6.getText())) {
									context.reportUnsupported(256, true, "text:notes-configuration");
								} else {
									reader6.skipElement();
								}
							}
						}

						break;
					}
					// For a stroke dash, indices 43 to 47 (dots1 to distance) and "style" are
					// passed to the DocumentMetadata setters shown, then the object is registered
					// as a declaration.
					case 3: {
						final OdfStreamReader reader7 = context.getXmlReader();
						final DocumentMetadata metadata = new DocumentMetadata();

						while (reader7.hasDeclaredAttributes()) {
							if (!ImportContext.readStyleName(reader7, metadata)) {
								final String text3 = reader7.getPrefix();
								final int kind6 = styleAttributeNames.indexOf(reader7.getText());

								switch (kind6) {
									case 43:
										metadata.setTitle(text3);
										break;

									case 44:
										metadata.setSubject(text3);
										break;

									case 45:
										metadata.setCreator(text3);
										break;

									case 46:
										metadata.setKeywords(text3);
										break;

									case 47:
										metadata.setGenerator(text3);
										break;

									case 26:
										metadata.setDescription(text3);
										break;

									default:
										context.reportUnexpectedTag("stroke-dash", reader7.getText());
										break;
								}
							}
						}

						context.getDeclarations().addStyle(metadata, false, false);
						break;
					}
					default:
						// Any other index, including names the section does not know, skips the
						// whole element.
						reader.skipElement();
						break;
				}
			}

		}

		// Font sizes are resolved only once every declaration has been collected.
		context.resolveFontSizes(true, false);

		for (int i = 0; i < context.getDeclarations().countDefaultStyles(); i++) {
			ValuePair value = context.getDeclarations().getDefaultStyle(i);

			if (value instanceof NamedElement2) {
				final NamedElement2 info = ComponentLocator.find(value, NamedElement2.class);

				// A named paragraph default becomes a kind-1 style, with geometry copied into run
				// properties and properties into paragraph properties. Without a name, the same
				// attributes become the document's paragraph and character defaults.
				if ("paragraph".equals(info.getName())) {
					final StyleCollection styles = context.getDocument().getStyleAccess();
					final ListStyleProperties paraStyle = (ListStyleProperties) info;
					final LayeredAttributes paraRunStyle = paraStyle.getGeometry();
					final LayeredAttributes runStyle2 = paraStyle.getProperties();

					if (StringUtils.hasText(info.getFirstValue())) {
						final Style2 paraStyle2 = createStyle(1, info.getFirstValue(), context.getDocument());

						// A created style that reports kind 0 is marked custom.
						if (paraStyle2.getStyleKind() == 0) {
							paraStyle2.setCustom(true);
						}

						if (paraRunStyle != null) {
							paraRunStyle.copyAttributesTo(paraStyle2.getRunProps());
						}

						if (runStyle2 != null) {
							runStyle2.copyAttributesTo(paraStyle2.getParaProps());
						}

						// A sort index of -1 means none; any other value is stored under key 1280.
						if (paraStyle.getSortIndex() != -1) {
							paraStyle2.getParaProps().setLocal(1280, paraStyle.getSortIndex());
						}

						styles.addStyleAliases(paraStyle2, null);
					} else {
						if (paraRunStyle != null) {
							paraRunStyle.copyAttributesTo(styles.getParagraphDefaults());
						}

						if (runStyle2 != null) {
							runStyle2.copyAttributesTo(styles.getCharacterDefaults());
						}
					}
				}

				if ("text".equals(info.getName())) {
					boolean applyTextDefaults = false;

					// A text default applies only when it has no name or names a style not yet in
					// the collection.
					if (!StringUtils.hasText(info.getFirstValue()) || context.getDocument().getStyleAccess().findStyleByName(info.getFirstValue(), false) == null) {
						applyTextDefaults = true;
					}

					if (applyTextDefaults) {
						// text styles referenced by a list style are left to the list style
						boolean listed = false;

						// Every declaration is scanned for a ListState whose items contain this
						// name, and the scan stops at the first match.
						for (int i2 = 0; i2 < context.getDeclarations().countDefaultStyles(); i2++) {
							ValuePair declaration = context.getDeclarations().getDefaultStyle(i2);

							if (declaration instanceof ListState && ComponentLocator.find(declaration, ListState.class).getItems().contains(info.getFirstValue())) {
								listed = true;
								break;
							}
						}

						if (!listed) {
							// The cast relies on a text-family NamedElement2 also being a
							// ShapeNode4.
							final ShapeNode4 shapeInfo = (ShapeNode4) info;
							final LayeredAttributes shapeRunStyle = shapeInfo.getGeometry();

							final StyleCollection styles2 = context.getDocument().getStyleAccess();

							if (StringUtils.hasText(info.getFirstValue())) {
								// A named text default becomes a kind-2 style that receives only
								// the run geometry.
								final Style2 shapeStyle = createStyle(2, info.getFirstValue(), context.getDocument());

								if (shapeRunStyle != null) {
									shapeRunStyle.copyAttributesTo(shapeStyle.getRunProps());
								}

								styles2.addStyleAliases(shapeStyle, null);
							} else {
								if (shapeRunStyle != null) {
									shapeRunStyle.copyAttributesTo(styles2.getParagraphDefaults());
								}

								final LayeredAttributes props = shapeInfo.getProperties();

								if (props != null) {
									props.copyAttributesTo(styles2.getCharacterDefaults());
								}
							}
						}
					}
				}
			}

		}

		final StyleCollection styles3 = context.getDocument().getStyleAccess();

		// Based-on pass: styles of kind 0 or 65 are skipped. The parent name is the matching
		// declaration's label, and the link is set only when that style exists, has the same type,
		// and the declaration's first value differs from the label.
		for (int i3 = 0; i3 < styles3.getCount(); i3++) {
			final Style2 current = styles3.getStyleById(i3);
			boolean skipBasedOn = false;
			final int kind2 = current.getStyleKind();
			skipBasedOn = kind2 == 0 || kind2 == 65;

			if (!skipBasedOn) {
				final ValuePair obj = context.getDeclarations().findStyleIn(current.getName(), null, false, false);

				if (obj instanceof NamedElement2) {
					final NamedElement2 info2 = ComponentLocator.find(obj, NamedElement2.class);
					final String cStyleName = info2.getLabel();

					if (cStyleName != null) {
						final Style2 cStyle = styles3.findStyleByName(cStyleName, false);

						if (cStyle != null && (cStyle.getType() == current.getType()) && !(Text2.equalsNullSafe(info2.getFirstValue(), info2.getLabel()))) {
							current.setBasedOnIndex(styles3.findStyleByName(cStyleName, false).getIstd());
						}
					}
				}
			}
		}

		for (int i4 = 0; i4 < context.getDeclarations().countDefaultStyles(); i4++) {
			final ValuePair declaration = context.getDeclarations().getDefaultStyle(i4);
			final ListState listState = ComponentLocator.find(declaration, ListState.class);

			if (listState != null) {
				// Only the ListState's first item is used, so its items must not be empty. A
				// missing text declaration or label leaves the list unlinked.
				final NamedElement2 linkedStyle = (NamedElement2) context.getDeclarations().findStyleIn(listState.getItems().get(0), "text", false, false);

				if (linkedStyle != null && linkedStyle.getLabel() != null) {
					final Style2 textStyle = styles3.findStyleByName(linkedStyle.getLabel(), false);

					if (textStyle != null) {
						final ListDefinition parts = context.getDocument().getRelationships().getListAtIndex(listState.getFont().getListIndex()).resolveList();
						// A text style of kind 107 is never set as the list's style.
						if (textStyle.getStyleKind() != 107) {
							parts.setStyleId(textStyle.getIstd());
						}
					}
				}
			}
		}

	}

	/**
	 * Creates a note style from a citation style name. An empty value returns at once, and a name
	 * with no matching declaration creates nothing.
	 */
	public static void applyNoteNumbering(ImportContext context, String value, boolean isEndnote, boolean startNumber) {
		if (!StringUtils.hasText(value)) {
			return;
		}

		// Citation styles get 38 for footnotes and 42 for endnotes, while body styles (startNumber
		// true) get 29 and 43. For example, an endnote body style uses 43.
		int noteType = isEndnote ? 42 : 38;

		if (startNumber) {
			noteType = isEndnote ? 43 : 29;
		}

		// The value is decoded with decodeNameChars before the lookup, and the cast assumes the
		// match is a ShapeNode4.
		final ShapeNode4 numberingElement = (ShapeNode4) context.getDeclarations().findStyleIn(BorderMerger.decodeNameChars(value), null, false, false);

		if (numberingElement != null) {
			Style2 noteStyle = Style2.newStyle(2, 0, noteType, numberingElement.getFirstValue());

			if (numberingElement.getGeometry() != null) {
				numberingElement.getGeometry().copyAttributesTo(noteStyle.getRunProps());
			}
		}
	}
}
