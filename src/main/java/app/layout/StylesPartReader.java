/*
 * Reads the styles part of a document through the builder's XmlTokenReader. Each child of "styles"
 * is dispatched by its position in STYLE_TOKENS. latentStyles fills the list overrides with sheet
 * defaults and per-name exceptions. Each style element is built from its attributes and children,
 * including table conditional overrides, and named styles are registered. Their holders are
 * gathered in dx, which is applied to the builder once after every element has been read.
 */
package app.layout;

import app.core.ColorParser;
import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class StylesPartReader {
	/**
	 * The case numbers in every switch are positions in this list, so reordering or inserting
	 * names changes which branch runs. For example, 2 is style and 22 is pPr.
	 */
	public static final StringIndexMap STYLE_TOKENS = new StringIndexMap(
			"versionOfBuiltInStylenames", "latentStyles", "style",
			"defLockedState", "latentStyleCount", "lsdException", "locked",
			"name", "type", "default", "styleId", "aliases", "basedOn", "next",
			"link", "autoRedefine", "hidden", "semiHidden", "personal",
			"personalCompose", "personalReply", "rsid", "pPr", "rPr", "uiName",
			"uiPriority", "qFormat", "tblPr", "trPr", "tcPr", "tblStylePr");
	public AnnotationHandler context;
	public RunPropertiesParser tableHandler;

	public StylesPartReader(AnnotationHandler handler, RunPropertiesParser parser) {
		context = handler;
		tableHandler = parser;
	}

	public final void readStyles(AbstractDocumentBuilder dayMonthYearField) throws Exception {
		XmlTokenReader reader = dayMonthYearField.getNumbering();
		if (dayMonthYearField.getEnvironment().isStylesIgnored()) {
			// When styles are ignored, the whole element is skipped and dx is never applied.
			reader.skipElement2();
			return;
		}
		RunPropertyList dx = new RunPropertyList();
		while (reader.containsChild("styles")) {
			switch (STYLE_TOKENS.indexOf(reader.getText())) {
			case 0:
				break;
			case 1: {
				PropertyDefaults2 sheet = dayMonthYearField.getStyles().getStyleAccess()
						.getListOverrides();
				XmlTokenReader xmlTokenReader = dayMonthYearField.getNumbering();
				// Attributes of latentStyles set the sheet-wide defaults that each exception then
				// starts from.
				while (xmlTokenReader.hasDeclaredAttributes()) {
					switch (STYLE_TOKENS.indexOf(xmlTokenReader.getText())) {
					case 3:
						sheet.setSuppressed(xmlTokenReader.readBoolean());
						break;
					case 4:
						sheet.setCode(xmlTokenReader.readIntValue());
						break;
					}
				}
				while (xmlTokenReader.containsChild("latentStyles")) {
					switch (STYLE_TOKENS.indexOf(xmlTokenReader.getText())) {
					case 5:
						PropertyDefaults2 entrySheet = dayMonthYearField.getStyles()
								.getStyleAccess().getListOverrides();
						XmlTokenReader entryReader = dayMonthYearField.getNumbering();
						// Each exception copies the sheet defaults, and only the locked and name
						// attributes can change them.
						boolean locked = entrySheet.isSuppressed();
						boolean hidden = entrySheet.isHidden();
						boolean visible = entrySheet.isVisible();
						int level = entrySheet.getLevel();
						boolean autoFormat = entrySheet.isAutoFormat();
						String name = "";
						while (entryReader.hasDeclaredAttributes()) {
							switch (STYLE_TOKENS.indexOf(entryReader.getText())) {
							case 6:
								locked = entryReader.readBoolean();
								break;
							case 7:
								name = entryReader.getPrefix();
								break;
							}
						}
						int styleIdentifier = StyleNames.getStyleIdentifier(name);
						if (styleIdentifier != 4094) {
							entrySheet.getEntries().put(
									new StyleDescriptor(styleIdentifier, locked,
											hidden, visible, level,
											autoFormat));
						}
						break;
					}
				}
				break;
			}
			case 2: {
				StyleCollection styleSheet = dayMonthYearField.getStyles().getStyleAccess();
				XmlTokenReader xmlTokenReader = dayMonthYearField.getNumbering();
				boolean isDefault = false;
				String styleId = null;
				// Type is 1 unless a type attribute is present.
				int type = 1;
				while (xmlTokenReader.hasDeclaredAttributes()) {
					switch (STYLE_TOKENS.indexOf(xmlTokenReader.getText())) {
					case 8:
						type = ValueMaps.parseSectionType(xmlTokenReader.getPrefix());
						break;
					case 9:
						isDefault = xmlTokenReader.readBoolean();
						break;
					case 10:
						styleId = xmlTokenReader.getPrefix();
						break;
					default:
						// Unknown attributes are reported and otherwise ignored.
						xmlTokenReader.reportEvent(65536, 13, xmlTokenReader.getText());
						break;
					}
				}
				// The style is created only after the attributes, since their type selects what
				// createStyle builds.
				Style2 style = Style2.createStyle(type);
				StyleHolder3 holder = new StyleHolder3(style);
				String aliases = null;
				while (xmlTokenReader.containsChild("style")) {
					switch (STYLE_TOKENS.indexOf(xmlTokenReader.getText())) {
					case 6:
						style.setUnhideWhenUsed(xmlTokenReader.readBooleanValue());
						break;
					case 7: {
						String name = xmlTokenReader.findAttribute("val", null);
						if (StringUtils.hasText(name)) {
							StyleNameApplier2.applyStyleName(name, styleSheet, false, isDefault, false, style);
							// Without a styleId attribute the name is used as the key. A styleId
							// such as "H1" stays the key even when a name is given.
							styleId = StringUtils.hasText(styleId) ? styleId : name;
							dayMonthYearField.putKeyedValue(styleId, style.getStyleKind());
						}
						break;
					}
					case 11:
						aliases = xmlTokenReader.findAttribute("val", null);
						break;
					case 12:
						holder.first = xmlTokenReader.findAttribute("val", null);
						break;
					case 13:
						holder.second = xmlTokenReader.findAttribute("val", null);
						break;
					case 14:
						holder.third = xmlTokenReader.findAttribute("val", null);
						break;
					case 15:
						style.setQuickFormat(xmlTokenReader.readBooleanValue());
						break;
					case 16:
						style.setLocked(xmlTokenReader.readBooleanValue());
						break;
					case 17:
						style.setSemiHidden(xmlTokenReader.readBooleanValue());
						break;
					case 18:
						style.setPersonalCompose(xmlTokenReader.readBooleanValue());
						break;
					case 19:
						style.setQFormat(xmlTokenReader.readBooleanValue());
						break;
					case 20:
						style.setVisibleInLists(xmlTokenReader.readBooleanValue());
						break;
					case 21: {
						int rsid = ShapeIds.parseInt(xmlTokenReader.findAttribute("val",
								null));
						// Integer.MIN_VALUE from parseInt means no usable number, and the style is
						// left unchanged.
						if (rsid != Integer.MIN_VALUE)
							style.setUiPriority(rsid);
						break;
					}
					case 22:
						// Paragraph and run properties are read together into the style's two
						// property sets.
						context.readParagraphProperties(dayMonthYearField, style.getParaProps(), style.getRunProps());
						break;
					case 23:
						tableHandler.writeOptional(dayMonthYearField, style.getRunProps());
						break;
					case 24: {
						String uiName = xmlTokenReader.findAttribute("val", null);
						if (StringUtils.hasText(uiName)) {
							style.setName(uiName);
						}
						break;
					}
					case 25:
						style.setListId(xmlTokenReader.readIntAttribute());
						break;
					case 26:
						style.setCustom(true);
						break;
					default: {
						// Table-related children are handled only when the style has a
						// ListStyleDefinition component. Each continue returns to the child loop
						// without skipElement, because the handler has already consumed the
						// element. Any other child is skipped.
						XmlTokenReader childReader = dayMonthYearField.getNumbering();
						ListStyleDefinition listStyle = ComponentLocator.findComponent(
								style, ListStyleDefinition.class);
						if (listStyle != null) {
							switch (STYLE_TOKENS.indexOf(childReader.getText())) {
							case 27:
								TblPropertyMapper.applyTableLook(listStyle.getParaAttrs(), dayMonthYearField, true);
								continue;
							case 28:
								TblPrParser.parseTblPr(listStyle.getCharAttrs(), dayMonthYearField);
								continue;
							case 29:
								ServiceLocator.getFlowRegistry().read(dayMonthYearField, listStyle.getTableAttrs());
								continue;
							case 30: {
								XmlReader tableReader = dayMonthYearField.getNumbering();
								// Collects one conditional override. Its type comes from the
								// attribute, and each property child gets a fresh container before
								// it is parsed. The override is added to the list style after the
								// element ends.
								ShapeAttributes attributes = new ShapeAttributes();
								while (tableReader.hasDeclaredAttributes()) {
									switch (STYLE_TOKENS
											.indexOf(tableReader.getText())) {
									case 8:
										attributes
												.setType(app.layout.ColorParser.parseConditionType(tableReader
														.getPrefix()));
										break;
									}
								}
								while (tableReader.containsChild("tblStylePr")) {
									switch (STYLE_TOKENS
											.indexOf(tableReader.getText())) {
									case 22:
										attributes
												.setFillProperties(new StyleProperties2());
										context.readParagraphProperties(dayMonthYearField, attributes
														.getFillProperties(),
														attributes
														.getLineProperties());
										break;
									case 23:
										attributes
												.setLineProperties(new TextProperties2());
										tableHandler
												.writeOptional(dayMonthYearField, 
														attributes
																.getLineProperties());
										break;
									case 27:
										attributes.setEffectProperties(new CellProperties());
										TblPropertyMapper.applyTableLook(attributes
												.getEffectProperties(),
												dayMonthYearField, true);
										break;
									case 28:
										attributes.setTextProperties(new CellProperties());
										TblPrParser.parseTblPr(attributes
												.getTextProperties(),
												dayMonthYearField);
										break;
									case 29:
										attributes
												.setExtension(new CellPropertySet());
										ServiceLocator.getFlowRegistry().read(dayMonthYearField, 
														attributes
																.getExtension());
										break;
									}
								}
								listStyle.addOverride(attributes);
								continue;
							}
							default:
								break;
							}
						}
						childReader.skipElement();
						break;
					}
					}
				}
				// Aliases are split on commas. For example, "A,B" gives two aliases.
				String[] aliasList = (aliases != null) ? Text2
						.splitOnChar(aliases, ',') : null;
				// Styles without a name are neither registered nor added to dx.
				if (StringUtils.hasText(style.getName())) {
					styleSheet.addStyleAliases(style, aliasList);
					ListUtils.addAndGetIndex(dx, holder);
				}
				if (isDefault) {
					// Only a default style of type 1 whose kind is 4094 is set as the builder's
					// context.
					if (style.getType() == 1
							&& style.getStyleKind() == 4094) {
						dayMonthYearField.context = style;
					}
				}
				break;
			}
			default:
				reader.skipElement();
				break;
			}
		}
		// Applied once, after every style has been read.
		dx.applyTo(dayMonthYearField);
	}
}
