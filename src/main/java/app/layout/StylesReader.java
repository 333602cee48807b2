/*
 * Reads the styles part into the parser's style collection: docDefaults, latent style settings,
 * and each style element with its properties and table-style overrides. Element and attribute
 * names are looked up in KNOWN_NAMES and dispatched by index, and each nested section reads with
 * the reader from pf.getNumbering(). basedOn, next and link values are gathered in a
 * RunPropertyList and handed to the parser after every element has been read. When docDefaults is
 * absent or openPart returns null, both fallback methods fill the defaults; when styles are
 * ignored, nothing runs, not even the fallbacks.
 */
package app.layout;
import app.core.ColorParser;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class StylesReader {
	/**
	 * The case labels below are positions in this list: for example, 0 is docDefaults, 22 is
	 * styleId and 37 is tblStylePr. Inserting or reordering a name shifts every later index and
	 * silently remaps the switches.
	 */
	public static final StringIndexMap KNOWN_NAMES = new StringIndexMap("docDefaults", "latentStyles", "style", "rPrDefault", "pPrDefault", "rPr", "pPr", "count", "defLockedState", "defQFormat", "defSemiHidden", "defUIPriority", "defUnhideWhenUsed", "lsdException", "locked", "name", "qFormat", "semiHidden", "uiPriority", "unhideWhenUsed", "customStyle", "default", "styleId", "type", "aliases", "basedOn", "next", "link", "autoRedefine", "hidden", "personal", "personalCompose", "personalReply", "rsid", "tblPr", "trPr", "tcPr", "tblStylePr");
	public RunPropertiesConverter propWriter;
	public TrackChangesHandler document;

	public StylesReader(TrackChangesHandler body, RunPropertiesConverter propWriter) {
		this.document = body;
		this.propWriter = propWriter;
	}

	/**
	 * Fills the TextProperties2 defaults when no rPrDefault was read: four font slots get theme
	 * fonts, and first-line indent and spacing-after both get 22.
	 */
	public static void applyFallbackDefaults(DocumentParser pf) {
		TextProperties2 pp = pf.getStyles().getStyleAccess().getParagraphDefaults();
		pf.getEnvironment().getPriority();
		pp.setAsciiFontObject(StringEncoder.fromThemeFont(131076));
		pp.setComplexFontObject(StringEncoder.fromThemeFont(131076));
		pp.setEastAsiaFontObject(StringEncoder.fromThemeFont(131075));
		pp.setHAnsiFont(StringEncoder.fromThemeFont(131074));
		pp.setFirstLineIndent(22);
		pp.setSpacingAfter(22);
	}

	/**
	 * Fills the StyleProperties2 defaults when no pPrDefault was read. A priority of 3 or 4
	 * selects 200, 276 and 2; any other priority selects 160, 259 and 2.
	 */
	public static void applyFallbackParagraphDefaults(DocumentParser pf) {
		StyleProperties2 cp = pf.getStyles().getStyleAccess().getCharacterDefaults();
		int flag = pf.getEnvironment().getPriority();
		if (flag == 3 || flag == 4) {
			cp.setEnd(200);
			cp.setPairFirst(276);
			cp.setPairSecond(2);
		} else {
			cp.setEnd(160);
			cp.setPairFirst(259);
			cp.setPairSecond(2);
		}
	}

	public final void readStyles(DocumentParser pf) throws Exception {
		XmlCursor xr;
		boolean docDefaultsExists = false;
		// Returning here skips the fallbacks too, so ignored styles leave the defaults untouched.
		if (pf.getEnvironment().isStylesIgnored()) {
			return;
		}
		xr = pf.openPart(pf.getStylesCache().styles());
		if (xr != null) {
			// Collects the basedOn, next and link references of named styles for the applyTo call
			// after the loop.
			RunPropertyList styles = new RunPropertyList();
			while (xr.containsChild("styles")) {
				int index = KNOWN_NAMES.indexOf(xr.getText());
				switch (index) {

					case 0 :
						XmlTokenReader docDefaultsReader = pf.getNumbering();
						// These flags record which of rPrDefault and pPrDefault appeared, so only
						// the missing one gets its fallback values.
						boolean paragraphDefaults = false;
						boolean latentStyles = false;
						while (docDefaultsReader.containsChild("docDefaults")) {
							final int i1 = KNOWN_NAMES.indexOf(docDefaultsReader.getText());
							switch (i1) {

								case 3 :
									StyleCollection styleCollection = pf.getStyles().getStyleAccess();
									XmlTokenReader rdr3 = pf.getNumbering();
									while (rdr3.containsChild("rPrDefault")) {
										switch (KNOWN_NAMES.indexOf(rdr3.getText())) {

											// Only an rPr child is read, passed with the
											// TextProperties2 defaults to propWriter. Anything
											// else is skipped so the reader stays aligned.
											case 5 :
												TextProperties2 pdef = styleCollection.getParagraphDefaults();
												propWriter.writeOptional(pf, pdef);
												break;
											default :
												rdr3.skipElement();

										}
									}
									paragraphDefaults = true;
									break;
								case 4 :
									StyleCollection styleCollection1 = pf.getStyles().getStyleAccess();
									XmlTokenReader rdr4 = pf.getNumbering();
									while (rdr4.containsChild("pPrDefault")) {
										switch (KNOWN_NAMES.indexOf(rdr4.getText())) {

											case 6 :
												StyleProperties2 gg = styleCollection1.getCharacterDefaults();
												TextProperties2 styleArgs = styleCollection1.getParagraphDefaults();
												// pPr fills the StyleProperties2 defaults with the
												// TextProperties2 defaults passed alongside, and
												// removeInheritedIds runs on the result once the
												// section ends.
												document.readParagraphProperties(pf, gg, styleArgs);
												break;
											default :
												rdr4.skipElement();

										}
									}
									styleCollection1.getCharacterDefaults().removeInheritedIds();
									latentStyles = true;
									break;
								default :
									docDefaultsReader.skipElement();

							}
						}
						if (!paragraphDefaults) {
							applyFallbackDefaults(pf);
						}
						if (!latentStyles) {
							applyFallbackParagraphDefaults(pf);
						}
						// Marks the defaults as handled, which stops the double fallback at the
						// end of the method.
						docDefaultsExists = true;
						break;
					case 2 :
						XmlTokenReader rdr2 = pf.getNumbering();
						StyleCollection styles1 = pf.getStyles().getStyleAccess();
						boolean isDefault = false;
						boolean custom = false;
						int styleTypeValue = 1;
						String styleId = null;
						// Attributes are read before children because the type attribute decides
						// which Style2 is created; a missing type uses 1. Unknown attributes only
						// emit a message, not an error.
						while (rdr2.hasDeclaredAttributes()) {
							switch (KNOWN_NAMES.indexOf(rdr2.getText())) {

								case 20 :
									isDefault = rdr2.readBoolean();
									break;
								case 21 :
									custom = rdr2.readBoolean();
									break;
								case 22 :
									styleId = rdr2.getPrefix();
									break;
								case 23 :
									styleTypeValue = EnumParser.parseStyleType(rdr2.getPrefix());
									break;
								default :
									pf.emitMessage(16777216, 9, Text2.format("Unexpected attribute '{0}' is occurred while reading document, ignored.", rdr2.getText()));
							}
						}
						Style2 w = Style2.createStyle(styleTypeValue);
						StyleHolder3 props = new StyleHolder3(w);
						String styleName = null;
						String aliases = null;
						// Each child's index selects one setter; rPr and pPr are read into the
						// style's own run and paragraph properties.
						while (rdr2.containsChild("style")) {
							int styleIndex = KNOWN_NAMES.indexOf(rdr2.getText());
							switch (styleIndex) {

								case 5 :
									propWriter.writeOptional(pf, w.getRunProps());
									break;
								case 6 :
									document.readParagraphProperties(pf, w.getParaProps(), w.getRunProps());
									break;
								case 14 :
									w.setUnhideWhenUsed(rdr2.readBooleanValue());
									break;
								case 15 :
									styleName = rdr2.findAttribute("val", null);
									break;
								case 16 :
									w.setCustom(rdr2.readBooleanValue());
									break;
								case 17 :
									w.setSemiHidden(rdr2.readBooleanValue());
									break;
								case 18 :
									w.setListId(rdr2.readIntAttribute());
									break;
								case 19 :
									w.setAutoRedefine(rdr2.readBooleanValue());
									break;
								case 24 :
									aliases = rdr2.findAttribute("val", null);
									break;
								case 25 :
									// basedOn, next and link go into first, second and third of
									// the holder rather than onto the style, and reach the parser
									// through the styles list.
									props.first = rdr2.findAttribute("val", null);
									break;
								case 26 :
									props.second = rdr2.findAttribute("val", null);
									break;
								case 27 :
									props.third = rdr2.findAttribute("val", null);
									break;
								case 28 :
									w.setQuickFormat(rdr2.readBooleanValue());
									break;
								case 29 :
									w.setLocked(rdr2.readBooleanValue());
									break;
								case 30 :
									w.setPersonalCompose(rdr2.readBooleanValue());
									break;
								case 31 :
									w.setQFormat(rdr2.readBooleanValue());
									break;
								case 32 :
									w.setVisibleInLists(rdr2.readBooleanValue());
									break;
								case 33 :
									String prop = rdr2.findAttribute("val", null);
									int value = ShapeIds.parseInt(prop);
									// A result of Integer.MIN_VALUE is treated as no value and
									// leaves the priority unchanged.
									if (value != Integer.MIN_VALUE) {
										w.setUiPriority(value);
									}
									break;
								default :
									// Table properties apply only to table styles; anything else is skipped
									XmlTokenReader rdr3 = pf.getNumbering();
									// Each handled case ends in continue, which resumes the child
									// loop instead of falling through. skipElement therefore runs
									// only for elements that no case has read, and for every child
									// when the style is not a ListStyleDefinition.
									ListStyleDefinition ld = ComponentLocator.tryCast(w, ListStyleDefinition.class);
									if (ld != null) {
										switch (KNOWN_NAMES.indexOf(rdr3.getText())) {

											case 34 :
												TablePropertyParser.parseTablePr(pf, ld.getParaAttrs());
												continue;
											case 35 :
												TableRowPropsReader.readTableRowProperties(pf, ld.getCharAttrs());
												continue;
											case 36 :
												ServiceLocator.getFlowRegistry().read(pf, ld.getTableAttrs());
												continue;
											case 37 :
												XmlReader xr1 = pf.getNumbering();
												// A tblStylePr element becomes one ShapeAttributes
												// override. Its type attribute sets the condition,
												// and each child property set is read into a freshly
												// created object before the override is added to the
												// style.
												ShapeAttributes ra = new ShapeAttributes();
												while (xr1.hasDeclaredAttributes()) {
													if (KNOWN_NAMES.indexOf(xr1.getText()) == 23) {
														int ab = app.layout.ColorParser.parseConditionType(xr1.getPrefix());
														ra.setType(ab);
													}
												}
												while (xr1.containsChild("tblStylePr")) {
													final int x1 = KNOWN_NAMES.indexOf(xr1.getText());
													switch (x1) {

														case 5 :
															ra.setLineProperties(new TextProperties2());
															propWriter.writeOptional(pf, ra.getLineProperties());
															break;
														case 6 :
															ra.setFillProperties(new StyleProperties2());
															document.readParagraphProperties(pf, ra.getFillProperties(), ra.getLineProperties());
															break;
														case 34 :
															ra.setEffectProperties(new CellProperties());
															TablePropertyParser.parseTablePr(pf, ra.getEffectProperties());
															break;
														case 35 :
															ra.setTextProperties(new CellProperties());
															TableRowPropsReader.readTableRowProperties(pf, ra.getTextProperties());
															break;
														case 36 :
															ra.setExtension(new CellPropertySet());
															ServiceLocator.getFlowRegistry().read(pf, ra.getExtension());
													}
												}
												ld.addOverride(ra);
												continue;
										}
									}
									rdr3.skipElement();
							}
						}

						// A style with no name falls back to its styleId. After the name is
						// applied, the parser key is the styleId when there is one, and it is
						// mapped to the style's istd.
						if (!StringUtils.hasText(styleName) && StringUtils.hasText(styleId)) {
							styleName = styleId;
						}
						if (StringUtils.hasText(styleName)) {
							StyleNameApplier2.applyStyleName(styleName, styles1, isDefault, custom, false, w);
							if (StringUtils.hasText(styleId)) {
								styleName = styleId;
							}
							pf.putKeyedValue(styleName, w.getIstd());
						}

						// Aliases are split on commas. Only styles that ended up with a name get
						// their aliases registered and their references queued.
						String[] ana = aliases != null ? Text2.splitOnChar(aliases, ',') : null;
						if (StringUtils.hasText(w.getName())) {
							styles1.addStyleAliases(w, ana);
							ListUtils.addAndGetIndex(styles, props);
						}
						break;
					case 1 :
						// Latent-style attributes set the defaults on the list overrides object,
						// and each lsdException below starts from those defaults.
						PropertyDefaults2 insertedStyle = pf.getStyles().getStyleAccess().getListOverrides();
						XmlTokenReader rdr3 = pf.getNumbering();
						while (rdr3.hasDeclaredAttributes()) {
							switch (KNOWN_NAMES.indexOf(rdr3.getText())) {

								case 12 :
									insertedStyle.setAutoFormat(rdr3.readBoolean());
									break;
								case 7 :
									insertedStyle.setCode(rdr3.readIntValue());
									break;
								case 8 :
									insertedStyle.setSuppressed(rdr3.readBoolean());
									break;
								case 9 :
									insertedStyle.setHidden(rdr3.readBoolean());
									break;
								case 10 :
									insertedStyle.setVisible(rdr3.readBoolean());
									break;
								case 11 :
									insertedStyle.setLevel(rdr3.readIntValue());
							}
						}

						while (rdr3.containsChild("latentStyles")) {
							switch (KNOWN_NAMES.indexOf(rdr3.getText())) {

								case 13 :
									PropertyDefaults2 es = pf.getStyles().getStyleAccess().getListOverrides();
									boolean suppressed = es.isSuppressed();
									boolean hidden = es.isHidden();
									boolean visible = es.isVisible();
									int level = es.getLevel();
									boolean autoFormat = es.isAutoFormat();
									XmlTokenReader rdr4 = pf.getNumbering();
									// name starts empty, so an exception without a name attribute
									// still goes through the identifier lookup.
									String name = "";
									// Each exception attribute replaces the default set by its def
									// counterpart: for example, locked replaces what
									// defLockedState set, and semiHidden replaces what
									// defSemiHidden set.
									while (rdr4.hasDeclaredAttributes()) {
										switch (KNOWN_NAMES.indexOf(rdr4.getText())) {

											case 14 :
												suppressed = rdr4.readBoolean();
												break;
											case 15 :
												name = rdr4.getPrefix();
												break;
											case 16 :
												hidden = rdr4.readBoolean();
												break;
											case 17 :
												visible = rdr4.readBoolean();
												break;
											case 18 :
												level = rdr4.readIntValue();
												break;
											case 19 :
												autoFormat = rdr4.readBoolean();
										}
									}
									int id = StyleNames.getStyleIdentifier(name);
									// Identifiers equal to 4094 are not stored as entries.
									if (id != 4094) {
										StyleDescriptor exception = new StyleDescriptor(id, suppressed, hidden, visible, level, autoFormat);
										es.getEntries().put(exception);
									}
									break;
							}
						}
						break;
					default :
						xr.skipElement();
				}
			}
			// Queued references are handed to the parser only after the loop, once every style in
			// the part has been registered.
			styles.applyTo(pf);
			pf.popContext();
		}
		// Both fallbacks run when no docDefaults element was read, including when openPart
		// returned null.
		if (!docDefaultsExists) {
			applyFallbackParagraphDefaults(pf);
			applyFallbackDefaults(pf);
		}
	}
}
