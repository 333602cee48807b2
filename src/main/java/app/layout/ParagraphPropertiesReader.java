/*
 * Reads the child elements of a paragraph-properties element from the XmlTokenReader and stores
 * each value in a StyleProperties2 under an integer key. readParagraphProperties matches each
 * child name against PROPERTY_NAMES and switches on its position there; nested elements such as
 * borders, indents, tabs, spacing and frame properties are read in inner loops over their children
 * or attributes. Section properties go to the SectionPropertyParser, and run content and run
 * properties go to the ElementHandler2. Subclasses handle names that no case covers through
 * handleUnknownElement and handleUnknownProperty. The return value reports whether a
 * section-properties element was met.
 */
package app.layout;

import app.core.ListUtils;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.Text2;

public abstract class ParagraphPropertiesReader {

	public ElementHandler2 handler;

	public SectionPropertyParser sectionParser;

	public ParagraphPropertiesReader(ElementHandler2 handler, SectionPropertyParser sectionParser) {
		this.handler = handler;
		this.sectionParser = sectionParser;
	}

	/**
	 * The property store is pushed onto context.sourceElements before parsing and popped
	 * afterwards, so the section parser sees it as the current source element.
	 */
	public final void readSectionProperties(AbstractDocumentBuilder context) throws Exception {
		DocumentElement documentElement = (DocumentElement) context.getCurrentNode();
		context.sourceElements.push(documentElement.getParagraphProps().getPropertyStore());
		sectionParser.parseSection(context, documentElement.getParagraphProps().getPropertyStore());
		context.sourceElements.pop();
	}

	public final void readContent(AbstractDocumentBuilder context, TextProperties2 handler) throws Exception {
		// The handler argument is the Callback; this.handler is the ElementHandler2 field.
		this.handler.writeValue(context, handler);
	}

	public abstract boolean handleUnknownElement(String name, AbstractDocumentBuilder context, StyleProperties2 attr, TextProperties2 handler) throws Exception;

	public abstract boolean handleUnknownProperty(String name, XmlTokenReader reader, StyleProperties2 attr);

	/**
	 * The reader is read from context.getNumbering() and is expected to be positioned on the
	 * paragraph-properties element. Each containsChild call moves it to the next child until the
	 * element ends.
	 */
	public final boolean readParagraphProperties(AbstractDocumentBuilder context, StyleProperties2 paraAttr, TextProperties2 handler) throws Exception {
		boolean documentSectionFound = false;

		// In inline mode only "sectPr", "t" and "r" are used, and every other child is skipped.
		if (context.getEnvironment().isInline()) {
			XmlTokenReader reader = context.getNumbering();

			// Inline mode only reads section properties and run content.
			while (reader.containsChild("pPr")) {
				if ("sectPr".equals(reader.getText())) {
					readSectionProperties(context);
					documentSectionFound = true;
				} else if ("t".equals(reader.getText()) || "r".equals(reader.getText())) {
					readContent(context, handler);
				} else {
					reader.skipElement2();
				}
			}
		} else {
			XmlTokenReader reader = context.getNumbering();
			ParseState r = context.getBuilderFactory();

			while (reader.containsChild("pPr")) {
				// Case numbers are positions in PROPERTY_NAMES: 33 is "sectPr", 32 is "rPr" and 24
				// is "ind".
				switch (PROPERTY_NAMES.indexOf(reader.getText())) {
				case 31: {
					paraAttr.put(1585, reader.readIntAttribute());
					break;
				}

				case 30: {
					paraAttr.put(1280, reader.readIntAttribute());
					break;
				}

				case 25:
					paraAttr.put(1022, reader.readBooleanValue());
					break;

				case 26:
					paraAttr.put(1660, reader.readBooleanValue());
					break;

				case 34:
					paraAttr.put(1145, reader.readBooleanValue());
					break;

				case 10: {
					// Only top, bottom, between, bar, left and right store a value, under six
					// different keys.
					while (reader.containsChild("pBdr")) {
						switch (PROPERTY_NAMES.indexOf(reader.getText())) {
						case 96: {
							paraAttr.put(1350, reader.readLayoutAttributes());
							break;
						}

						case 97: {
							paraAttr.put(1370, reader.readLayoutAttributes());
							break;
						}

						case 98: {
							paraAttr.put(1390, reader.readLayoutAttributes());
							break;
						}

						case 99: {
							paraAttr.put(1400, reader.readLayoutAttributes());
							break;
						}

						case 62: {
							paraAttr.put(1360, reader.readLayoutAttributes());
							break;
						}

						case 64: {
							paraAttr.put(1380, reader.readLayoutAttributes());
							break;
						}
						}
					}
					break;
				}

				case 13: {
					paraAttr.put(1410, reader.readBooleanValue());
					break;
				}

				case 24: {
					// Indent attributes. Each spelling pair ("left"/"start", "right"/"end") shares
					// a key. The "start", "end", "startChars" and "endChars" forms first call
					// ensureLevelOne on the parse state.
					while (reader.hasDeclaredAttributes()) {
						switch (PROPERTY_NAMES.indexOf(reader.getText())) {
						case 62: {
							paraAttr.put(1160, reader.readIntMeasure(r));
							break;
						}

						case 63:
							r.ensureLevelOne();
							paraAttr.put(1160, reader.readIntMeasure(r));
							break;

						case 64: {
							paraAttr.put(1150, reader.readIntMeasure(r));
							break;
						}

						case 65: {
							r.ensureLevelOne();
							paraAttr.put(1150, reader.readIntMeasure(r));
							break;
						}

						case 66:

						case 67: {
							paraAttr.put(1170, reader.readIntMeasure(r));
							break;
						}

						case 68: {
							// A hanging indent is stored as a negative first-line indent under the
							// same key, so hanging 360 becomes -360. The character-based forms are
							// handled the same way under key 1175.
							paraAttr.put(1170, -reader.readIntMeasure(r));
							break;
						}

						case 69:

						case 70: {
							paraAttr.put(1165, reader.readIntValue());
							break;
						}

						case 71: {
							r.ensureLevelOne();
							paraAttr.put(1165, reader.readIntValue());
							break;
						}

						case 72:

						case 73: {
							paraAttr.put(1155, reader.readIntValue());
							break;
						}

						case 74: {
							r.ensureLevelOne();
							paraAttr.put(1155, reader.readIntValue());
							break;
						}

						case 75:

						case 76: {
							paraAttr.put(1175, reader.readIntValue());
							break;
						}

						case 77:

						case 78: {
							paraAttr.put(1175, -reader.readIntValue());
							break;
						}

						default: {
							reader.reportEvent(16777216, 14, reader.getText());
							break;
						}
						}
					}
					break;
				}

				case 27: {
					paraAttr.put(1020, ValueMappings.parseFieldType(reader.findAttribute("val", null), r));
					break;
				}

				case 6:

				case 7: {
					// "numPr" and "listPr" are both read by readListLevel.
					readListLevel(context, paraAttr);
					break;
				}

				case 28: {
					paraAttr.put(1480, DirectionParser.parseTextDirection(reader.findAttribute("val", null), r));
					break;
				}

				case 29: {
					paraAttr.put(1510, ValueMappings.parseTextDirection(reader.findAttribute("val", null)));
					break;
				}

				case 35: {
					paraAttr.put(1590, ValueMappings.parseOrientation(reader.findAttribute("val", null)));
					break;
				}

				case 0: {
					// The style name is turned into an index through the context. 0 is the value
					// it falls back to.
					paraAttr.put(1000, context.computeIndex(reader.findAttribute("val", null), 0));
					break;
				}

				case 12: {
					// Each "tab" child starts from pos 0, leader 0 and val 7. Attributes that are
					// present override these before the stop is added.
					TabStopList tabs = new TabStopList();
					while (reader.containsChild("tabs")) {
						switch (PROPERTY_NAMES.indexOf(reader.getText())) {
						case 92: {
							short pos = 0;
							int leader = 0;
							int val = 7;
							while (reader.hasDeclaredAttributes()) {
								switch (PROPERTY_NAMES.indexOf(reader.getText())) {
								case 95: {
									// The position measure is narrowed to a short by
									// MathUtil.toShort.
									pos = MathUtil.toShort(XmlTokenReader.parseMeasureOrZero(reader.getPrefix(), 7, r));
									break;
								}

								case 94: {
									leader = ValueMappings.parseFrameKind(reader.getPrefix());
									break;
								}

								case 93: {
									val = ValueMappings.parseFieldCode(reader.getPrefix(), r);
									break;
								}
								}
							}

							tabs.addTabStop(new Dimensions2(pos, val, leader));
							break;
						}
						}
					}

					// An empty "tabs" element stores nothing, so any tab list already under key
					// 1140 is kept.
					if (tabs.size() > 0) {
						paraAttr.put(1140, tabs);
					}

					break;
				}

				case 18: {
					paraAttr.put(1240, reader.readBooleanValue());
					break;
				}

				case 19: {
					paraAttr.put(1250, reader.readBooleanValue());
					break;
				}

				case 20: {
					paraAttr.put(1560, reader.readBooleanValue());
					break;
				}

				case 21: {
					paraAttr.put(1270, reader.readBooleanValue());
					break;
				}

				case 22: {
					paraAttr.put(1260, reader.readBooleanValue());
					break;
				}

				case 23: {
					// "before" and "after" go through addIfNonNegative, so a negative measure is
					// dropped. The line value and rule are gathered into one LineSpacing.
					LineSpacing spacing = LineSpacing.create();
					boolean changed = false;
					while (reader.hasDeclaredAttributes()) {
						switch (PROPERTY_NAMES.indexOf(reader.getText())) {
						case 81:

						case 80: {
							paraAttr.put(1205, reader.readIntValue());
							break;
						}

						case 79: {
							addIfNonNegative(paraAttr, 1200, reader.readIntMeasure(r));
							break;
						}

						case 85:

						case 86: {
							paraAttr.put(1225, reader.readIntValue());
							break;
						}

						case 84: {
							addIfNonNegative(paraAttr, 1220, reader.readIntMeasure(r));
							break;
						}

						case 88:

						case 87: {
							paraAttr.put(1230, reader.readBoolean());
							break;
						}

						case 83:

						case 82: {
							// The attribute value is parsed first. Only a true value stores the
							// boolean; any other value is reported as unknown and stores nothing.
							boolean autospacing = ShapeIds.parseBoolean(reader.getPrefix());
							if (autospacing) {
								paraAttr.put(1210, reader.readBoolean());
							} else {
								reader.reportEvent(65536, 9,
									Text2.format("Unknown value '{0}' for '{1}' element.", reader.getPrefix(), reader.getText()));
							}

							break;
						}

						case 89: {
							spacing.setValue(reader.readIntMeasure(r));
							changed = true;
							break;
						}

						case 91:

						case 90: {
							spacing.setRule(ValueMappings.parseWrapMode(reader.getPrefix()));
							break;
						}
						}
					}

					// The LineSpacing is stored only when a "line" attribute was read; a
					// "lineRule" alone is dropped. A line of -240 becomes 240 with rule 1.
					if (changed) {
						// A negative line value is stored as its absolute value with rule 1.
						if (spacing.getValue() < 0) {
							spacing.setValue(Math.abs(spacing.getValue()));
							spacing.setRule(1);
						}

						// Rule 1 with value 0 falls back to rule 0.
						if ((spacing.getRule() == 1) && (spacing.getValue() == 0))
							spacing.setRule(0);

						paraAttr.setLocal(1650, spacing);
					}

					break;
				}

				case 5: {
					paraAttr.put(1470, reader.readBooleanValue());
					break;
				}

				case 33: {
					readSectionProperties(context);
					documentSectionFound = true;
					break;
				}

				case 37: {
					paraAttr.put(1670, reader.readBooleanValue());
					// After "collapsed" is stored, fix() is called on the parse state.
					r.fix();
					break;
				}

				case 16: {
					paraAttr.put(1090, reader.readBooleanValue());
					break;
				}

				case 11: {
					paraAttr.put(1460, reader.readFontAttributes());

					break;
				}

				case 8:

				case 9: {
					paraAttr.put(1130, reader.readBooleanValue());
					break;
				}

				case 32: {
					// The nested "rPr" element is passed to the element handler together with the
					// callback argument.
					this.handler.writeOptional(context, handler);
					break;
				}

				case 14: {
					paraAttr.put(1070, reader.readBooleanValue());
					break;
				}

				case 15: {
					paraAttr.put(1080, reader.readBooleanValue());
					break;
				}

				case 36: {
					// "cnfStyle" is skipped without storing anything.
					reader.skipElement();
					break;
				}

				case 17: {
					paraAttr.put(1100, reader.readBooleanValue());
					break;
				}

				case 3: {
					paraAttr.put(1060, reader.readBooleanValue());
					break;
				}

				case 1: {
					paraAttr.put(1050, reader.readBooleanValue());
					break;
				}

				case 2: {
					paraAttr.put(1040, reader.readBooleanValue());
					break;
				}

				case 4: {
					// Frame properties. hRule and h are gathered so they can be stored together.
					// Most other attributes are stored directly, and both spellings of each name
					// share one key.
					boolean found = false;
					int heightRule = 0;
					int height = 0;

					while (reader.hasDeclaredAttributes()) {
						switch (PROPERTY_NAMES.indexOf(reader.getText())) {
						case 40: {
							paraAttr.put(1450, reader.readIntValue());
							break;
						}

						case 60: {
							paraAttr.put(1520, reader.readBoolean());
							break;
						}

						case 59: {
							found = true;
							heightRule = ValueMappings.parseHeightRule(reader.getPrefix());
							break;
						}

						case 58: {
							found = true;
							heightRule = ValueMappings.parseHeightRule(reader.getPrefix());
							break;
						}

						case 57: {
							paraAttr.put(1300, ValueMappings.parseFillKind(reader.getPrefix()));
							break;
						}

						case 56: {
							paraAttr.put(1300, ValueMappings.parseFillKind(reader.getPrefix()));
							break;
						}

						case 61: {
							paraAttr.put(1520, reader.readBoolean());
							break;
						}

						case 55: {
							paraAttr.put(1290, ValueMappings.parseLineRule(reader.getPrefix()));
							break;
						}

						case 54: {
							paraAttr.put(1290, ValueMappings.parseLineRule(reader.getPrefix()));
							break;
						}

						case 42: {
							height = reader.readIntMeasure(r);
							found = true;
							break;
						}

						case 53: {
							paraAttr.put(1302, reader.readIntMeasure(r));
							break;
						}

						case 52: {
							paraAttr.put(1292, reader.readIntMeasure(r));
							break;
						}

						case 47: {
							paraAttr.put(1340, ValueMappings.parseTabAlignment(reader.getPrefix()));
							break;
						}

						case 46:

						case 45: {
							paraAttr.put(1500, reader.readIntMeasure(r));
							break;
						}

						case 44:

						case 43: {
							paraAttr.put(1490, reader.readIntMeasure(r));
							break;
						}

						case 39:

						case 38: {
							paraAttr.put(1440, ValueMappings.parseSectionBreak(reader.getPrefix()));
							break;
						}

						case 41: {
							paraAttr.put(1310, reader.readIntMeasure(r));
							break;
						}

						case 51: {
							paraAttr.put(1330, ValueMappings.parseVAlignment(reader.getPrefix()));
							break;
						}

						case 50: {
							paraAttr.put(1330, ValueMappings.parseVAlignment(reader.getPrefix()));
							break;
						}

						case 49:

						case 48: {
							paraAttr.put(1320, ValueMappings.parseHAlignment(reader.getPrefix()));
							break;
						}
						}
					}

					// The pair is stored when either hRule or h appeared. The missing half stays
					// 0, so h="400" alone gives rule 0 and height 400.
					if (found) {
						paraAttr.put(1430, new LevelPair(heightRule, height));
					}

					break;
				}

				default: {

					// When the subclass does not take the element, it is read as content through
					// the element handler.
					if (!this.handleUnknownElement(reader.getText(), context, paraAttr, handler)) {

						readContent(context, handler);
					}

					break;
				}
				}
			}
		}

		return documentSectionFound;
	}

	/**
	 * Used for spacing before and after: a value of -20 leaves the property unset, while 0 is
	 * stored.
	 */
	public static void addIfNonNegative(StyleProperties2 paraAttr, int key, int value) {
		if (value >= 0) {
			paraAttr.put(key, value);
		}
	}

	/**
	 * After the list properties are read, a nonzero counter is added to context.levelIds through
	 * ListUtils.addAndGetIndex.
	 */
	public final void readListLevel(AbstractDocumentBuilder context, StyleProperties2 richProperties) {
		readListProperties(context.getNumbering(), richProperties);

		if (richProperties.getCounter() != 0) {
			ListUtils.addAndGetIndex(context.levelIds, richProperties.getCounter());
		}
	}

	public final void readListProperties(XmlTokenReader reader, StyleProperties2 richProperties) {
		// The loop runs over the children of whichever element the reader is on, so the same code
		// serves both "numPr" and "listPr".
		String name = reader.getText();

		while (reader.containsChild(name)) {
			switch (PROPERTY_NAMES.indexOf(reader.getText())) {
			case 103: {
				reader.reportError(65536, 13, "Import of 't' element within 'listPr' is not supported in WordML format by Aspose.Words.");
				break;
			}

			case 104: {
				reader.reportError(65536, 13, "Import of 'font' element within 'listPr' is not supported in WordML format by Aspose.Words.");
				break;
			}

			case 101:

			case 102: {
				richProperties.put(1120, reader.readIntAttribute());
				break;
			}

			case 100: {
				int listId = reader.readIntAttribute();
				if (listId < 0) {
					// A negative value is shifted up by 256, so -1 is stored as 255.
					listId += 256;
				}

				richProperties.put(1110, listId);
				break;
			}

			default: {
				// A child that no case covers and the subclass does not take is skipped, so the
				// loop can go on to the next child.
				if (!this.handleUnknownProperty(reader.getText(), reader, richProperties)) {
					reader.skipElement();
				}
				break;
			}
			}
		}

	}

	/**
	 * The order of these names sets the case numbers used in every switch above. Inserting or
	 * removing a name shifts all the numbers after it.
	 */
	public final static StringIndexMap PROPERTY_NAMES = new StringIndexMap("pStyle", "keepNext", "keepLines", "pageBreakBefore", "framePr", "widowControl", "numPr",
		"listPr", "suppressLineNumbers", "supressLineNumbers", "pBdr", "shd", "tabs", "suppressAutoHyphens", "kinsoku", "wordWrap", "overflowPunct", "topLinePunct",
		"autoSpaceDE", "autoSpaceDN", "bidi", "adjustRightInd", "snapToGrid", "spacing", "ind", "contextualSpacing", "suppressOverlap", "jc", "textDirection",
		"textAlignment", "outlineLvl", "divId", "rPr", "sectPr", "mirrorIndents", "textboxTightWrap", "cnfStyle", "collapsed", "dropCap", "drop-cap", "lines", "w",
		"h", "vSpace", "vspace", "hSpace", "hspace", "wrap", "hAnchor", "hanchor", "vAnchor", "vanchor", "x", "y", "xAlign", "x-align", "yAlign", "y-align", "hRule",
		"h-rule", "anchorLock", "anchor-lock", "left", "start", "right", "end", "firstLine", "first-line", "hanging", "leftChars", "left-chars", "startChars",
		"rightChars", "right-chars", "endChars", "firstLineChars", "first-line-chars", "hangingChars", "hanging-chars", "before", "beforeLines", "before-lines",
		"beforeAutospacing", "before-autospacing", "after", "afterLines", "after-lines", "afterAutospacing", "after-autospacing", "line", "lineRule", "line-rule", "tab",
		"val", "leader", "pos", "top", "bottom", "between", "bar", "ilvl", "numId", "ilfo", "t", "font");
}
