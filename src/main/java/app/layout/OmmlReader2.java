package app.layout;
import app.core.ColorParser;

import java.util.ArrayList;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class OmmlReader2 {
	public static final StringIndexMap OMML_TAGS = new StringIndexMap(
			"oMath", "oMathParaPr", "jc", "acc", "bar", "borderBox", "box", "d", "eqArr", "f", "func", "groupChr",
			"limLow", "limUpp", "m", "nary", "oMathPara", "phant", "rad", "sPre", "sSub", "sSubSup", "sSup", "argPr",
			"ctrlPr", "e", "fPr", "den", "num", "type", "funcPr", "fName", "lim", "limUppPr", "limLowPr", "mr", "mPr",
			"baseJc", "cGp", "cGpRule", "cSp", "mcs", "plcHide", "rSp", "rSpRule", "mc", "mcPr", "count", "mcJc",
			"naryPr", "sub", "sup", "chr", "grow", "limLoc", "subHide", "supHide", "deg", "radPr", "degHide", "sPrePr",
			"sSubPr", "sSubSupPr", "sSupPr", "alnScr", "argSz", "pos", "hideBot", "hideLeft", "hideRight", "hideTop",
			"strikeBLTR", "strikeH", "strikeTLBR", "strikeV", "aln", "brk", "diff", "noBreak", "opEmu", "begChr",
			"endChr", "sepChr", "shp", "maxDist", "objDist", "vertJc", "show", "transp", "zeroAsc", "zeroDesc",
			"zeroWid");

	public static void parseMathPara(PageListener listener) throws Exception {
		IntPropertyNode node = new IntPropertyNode();
		listener.openNode(node);

		XmlTokenReader reader = listener.getReader();
		reader.moveToContent();

		while (reader.containsChild("oMathPara")) {
			int index = OMML_TAGS.indexOf(reader.getText());
			switch (index) {
			case 0:
				parseMath(listener);
				break;
			case 1:
				while (reader.containsChild("oMathParaPr")) {
					if (OMML_TAGS.indexOf(reader.getText()) == 2) {
						String value = reader.findAttribute("val", null);
						node.setLevel(EnumParser.parseJustification(value));
					} else {
						reader.skipElement();
					}
				}
				break;
			default:
				reader.skipElement();
			}
		}

		listener.closeNode();
	}

	public static void parseMath(PageListener listener) throws Exception {
		parseElements(listener, new ZeroInsetBox(), "oMath", true);
	}

	public static void parseRun(PageListener listener) throws Exception {
		parseElements(listener, new PositionedNode(8), "e", true);
	}

	public static void parseElements(PageListener listener, PropertyDefaults template, String rootTag,
			boolean wrapNode) throws Exception {
		Countable target = listener.createProperties();
		if (wrapNode) {
			listener.openNodeWithProperties(template, target);
		}

		XmlReader reader = listener.getReader();
		while (reader.containsChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getText());
			switch (index) {
			case 3:
				parseElementProps(listener, new CombiningCharNode(), "acc");
				break;
			case 4:
				parseElementProps(listener, new DocumentSetting(), "bar");
				break;
			case 5:
				parseElementProps(listener, new FlagRecord(), "borderBox");
				break;
			case 6:
				parseElementProps(listener, new SettingsFlags(), "box");
				break;
			case 7:
				parseElementProps(listener, new ListLevelProperties(), "d");
				break;
			case 8:
				parseElementProps(listener, new StyleSetter(), "eqArr");
				break;
			case 9:
				ListLevelProperty fraction = new ListLevelProperty();
				Countable fractionTarget = listener.createProperties();
				listener.openNodeWithProperties(fraction, fractionTarget);

				XmlTokenReader reader4 = listener.getReader();
				while (reader4.containsChild("f")) {
					int index2 = OMML_TAGS.indexOf(reader4.getText());
					switch (index2) {
					case 26:
						XmlTokenReader reader5 = listener.getReader();
						while (reader5.containsChild("fPr")) {
							int index4 = OMML_TAGS.indexOf(reader5.getText());
							switch (index4) {
							case 24:
								listener.readControlProperties(fractionTarget);
								break;
							case 29:
								String type = reader5.findAttribute("val", null);
								fraction.setFractionType(EnumParser.parseFractionType(type));
								break;
							default:
								reader5.skipElement();
							}
						}
						break;
					case 27:
						parseElements(listener, new PositionedNode(11), "den", true);
						break;
					case 28:
						parseElements(listener, new PositionedNode(12), "num", true);
						break;
					default:
						reader4.skipElement();
					}
				}

				listener.closeNode();
				break;
			case 10:
				MathPropertyDefaults funcNode = new MathPropertyDefaults();
				Countable funcTarget = listener.createProperties();
				listener.openNodeWithProperties(funcNode, funcTarget);

				XmlTokenReader reader8 = listener.getReader();
				while (reader8.containsChild("func")) {
					int index4 = OMML_TAGS.indexOf(reader8.getText());
					switch (index4) {
					case 25:
						parseRun(listener);
						break;
					case 30:
						parseCtrlPr(listener, funcTarget, "funcPr");
						break;
					case 31:
						parseElements(listener, new PositionedNode(14), "fName", true);
						break;
					default:
						reader8.skipElement();
					}
				}

				listener.closeNode();
				break;
			case 11:
				parseElementProps(listener, new TextLevelProperties(), "groupChr");
				break;
			case 12:
				parseLimit(listener, new SelectableDefaults(), "limLow");
				break;
			case 13:
				parseLimit(listener, new LimitUpperElement(), "limUpp");
				break;
			case 14:
				TableCellProps matrix = new TableCellProps();
				Countable matrixTarget = listener.createProperties();
				listener.openNodeWithProperties(matrix, matrixTarget);

				XmlTokenReader reader9 = listener.getReader();
				while (reader9.containsChild("m")) {
					int index3 = OMML_TAGS.indexOf(reader9.getText());
					switch (index3) {
					case 35:
						ItemList5 borderProps = matrix.getBorderProps();
						ColumnBreakPart breakPart = new ColumnBreakPart();
						listener.openNode(breakPart);

						int count = 0;
						XmlTokenReader reader7 = listener.getReader();
						while (reader7.containsChild("mr")) {
							count++;
							if ("e".equals(reader7.getText())) {
								parseRun(listener);
							} else {
								reader7.skipElement();
							}
						}

						// a row with more cells than declared columns gets default columns
						if (count > borderProps.size()) {
							borderProps.addCopies(new ModeHolder(), count - borderProps.size());
						}

						listener.closeNode();
						break;
					case 36:
						XmlTokenReader reader11 = listener.getReader();
						while (reader11.containsChild("mPr")) {
							int index5 = OMML_TAGS.indexOf(reader11.getText());
							switch (index5) {
							case 24:
								listener.readControlProperties(matrixTarget);
								break;
							case 37:
								matrix.setBorderType(readIntValue(reader11, listener.getBuilder().getBuilderFactory()));
								break;
							case 38:
								matrix.setCellSpacing(reader11.readIntAttribute());
								break;
							case 39:
								matrix.setCellPadding(readClampedLevel(reader11));
								break;
							case 40:
								matrix.setCellWidth(reader11.readIntAttribute());
								break;
							case 41:
								ItemList5 mcsProps = matrix.getBorderProps();
								XmlTokenReader reader13 = listener.getReader();
								while (reader13.containsChild("mcs")) {
									if (OMML_TAGS.indexOf(reader13.getText()) == 45) {
										XmlTokenReader reader15 = listener.getReader();
										while (reader15.containsChild("mc")) {
											if (OMML_TAGS.indexOf(reader15.getText()) == 46) {
												ModeHolder mcHolder = new ModeHolder();
												XmlTokenReader reader17 = listener.getReader();
												int repeat = 1;

												while (reader17.containsChild("mcPr")) {
													int index7 = OMML_TAGS.indexOf(reader17.getText());
													switch (index7) {
													case 47:
														int mcCount = reader17.readIntAttribute();
														if (mcCount <= 0) {
															mcCount = 1;
														} else if (mcCount > 255) {
															mcCount = 255;
														}

														repeat = mcCount;
														break;
													case 48:
														mcHolder.setMode(app.layout.ColorParser.parse(reader17.findAttribute("val", null)));
														break;
													default:
														reader17.skipElement();
													}
												}

												mcsProps.addCopies(mcHolder, repeat);
											} else {
												reader15.skipElement();
											}
										}
									} else {
										reader13.skipElement();
									}
								}
								break;
							case 42:
								matrix.setAutoFit(reader11.readBooleanValue());
								break;
							case 43:
								matrix.setTopMargin(reader11.readIntAttribute());
								break;
							case 44:
								matrix.setBottomMargin(readClampedLevel(reader11));
								break;
							default:
								reader11.skipElement();
							}
						}
						break;
					default:
						reader9.skipElement();
					}
				}

				listener.closeNode();
				break;
			case 15:
				CharacterProperties3 charProps = new CharacterProperties3();
				Countable charTarget = listener.createProperties();
				listener.openNodeWithProperties(charProps, charTarget);

				XmlTokenReader reader12 = listener.getReader();
				while (reader12.containsChild("nary")) {
					int index6 = OMML_TAGS.indexOf(reader12.getText());
					switch (index6) {
					case 25:
						parseRun(listener);
						break;
					case 49:
						XmlTokenReader reader14 = listener.getReader();
						while (reader14.containsChild("naryPr")) {
							int index8 = OMML_TAGS.indexOf(reader14.getText());
							switch (index8) {
							case 24:
								listener.readControlProperties(charTarget);
								break;
							case 52:
								charProps.setCharacter(readCharValue(listener, false));
								break;
							case 53:
								charProps.setGrow(reader14.readBooleanValue());
								break;
							case 54:
								String op = reader14.findAttribute("val", null);
								charProps.setLimitLocation(EnumParser.parseLimitLocation(op));
								break;
							case 55:
								charProps.setSubscriptHidden(reader14.readBooleanValue());
								break;
							case 56:
								charProps.setSuperscriptHidden(reader14.readBooleanValue());
								break;
							default:
								reader14.skipElement();
							}
						}
						break;
					case 50:
						parseElements(listener, new PositionedNode(24), "sub", true);
						break;
					case 51:
						parseElements(listener, new PositionedNode(25), "sup", true);
						break;
					default:
						reader12.skipElement();
					}
				}

				listener.closeNode();
				break;
			case 0:
			case 16:
				// nested math content is read into the current node
				parseElements(listener, template, reader.getText(), false);
				break;
			case 17:
				parseElementProps(listener, new RunPropertyFlags(), "phant");
				break;
			case 18:
				RadicalElement radRoot = new RadicalElement();
				Countable radRootTarget = listener.createProperties();
				listener.openNodeWithProperties(radRoot, radRootTarget);

				XmlTokenReader reader6 = listener.getReader();
				while (reader6.containsChild("rad")) {
					int index2 = OMML_TAGS.indexOf(reader6.getText());
					switch (index2) {
					case 25:
						parseRun(listener);
						break;
					case 57:
						parseElements(listener, new PositionedNode(7), "deg", true);
						break;
					case 58:
						XmlTokenReader reader10 = listener.getReader();
						while (reader10.containsChild("radPr")) {
							int index9 = OMML_TAGS.indexOf(reader10.getText());
							switch (index9) {
							case 24:
								listener.readControlProperties(radRootTarget);
								break;
							case 59:
								boolean degHide = reader10.readBooleanValue();
								radRoot.setFlagEnabled(degHide);
								break;
							default:
								reader10.skipElement();
							}
						}
						break;
					default:
						reader6.skipElement();
					}
				}

				listener.closeNode();
				break;
			case 19:
				parseScript(listener, new SpTreeFilter(), "sPre");
				break;
			case 20:
				parseScript(listener, new ConnectorFilter(), "sSub");
				break;
			case 21:
				parseScript(listener, new SupportedFilter(), "sSubSup");
				break;
			case 22:
				parseScript(listener, new ReferenceNode(), "sSup");
				break;
			case 23:
				int shift = 0;
				XmlTokenReader reader16 = listener.getReader();
				while (reader16.containsChild("argPr")) {
					if (OMML_TAGS.indexOf(reader16.getText()) == 65) {
						shift = reader16.readIntAttribute();
					} else {
						reader16.skipElement();
					}
				}

				if (shift != 0 && template instanceof PositionedNode) {
					((PositionedNode) template).setShiftAmount(shift);
				}
				break;
			case 24:
				listener.readControlProperties(target);
				break;
			default:
				listener.readNonMathContent();
				// text read outside math markup may pick the code page used for later characters
				TextRun6 charNode = ComponentLocator.asInstance(listener.getBuilder().getCurrentNode().getLastChild(),
						TextRun6.class);
				if (charNode != null) {
					String text = charNode.getText();
					AbstractDocumentBuilder builder = listener.getBuilder();
					if (text.length() >= 2) {
						decodeWithCharsetFallback(text, false, builder);
					}
				}
			}
		}

		if (wrapNode) {
			listener.closeNode();
		}
	}

	public static void parseElementProps(PageListener listener, PropertyDefaults target, String rootTag)
			throws Exception {
		Countable countable = listener.createProperties();
		listener.openNodeWithProperties(target, countable);

		XmlReader reader = listener.getReader();
		while (reader.containsChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getText());
			switch (index) {
			case 25:
				parseRun(listener);
				break;
			default:
				XmlTokenReader reader3 = listener.getReader();
				if (target.getKind() == 2 && "accPr".equals(reader3.getText())) {
					CombiningCharNode acc = (CombiningCharNode) target;
					XmlTokenReader reader6 = listener.getReader();
					while (reader6.containsChild("accPr")) {
						int index4 = OMML_TAGS.indexOf(reader6.getText());
						switch (index4) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 52:
							acc.addAccent(readCharValue(listener, true));
							break;
						default:
							reader6.skipElement();
						}
					}
				} else if (target.getKind() == 3 && "barPr".equals(reader3.getText())) {
					DocumentSetting bar = (DocumentSetting) target;
					XmlTokenReader reader7 = listener.getReader();
					while (reader7.containsChild("barPr")) {
						int index6 = OMML_TAGS.indexOf(reader7.getText());
						switch (index6) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 66:
							String op = reader7.findAttribute("val", null);
							bar.setFlag(EnumParser.parsePosition(op));
							break;
						default:
							reader7.skipElement();
						}
					}
				} else if (target.getKind() == 4 && "borderBoxPr".equals(reader3.getText())) {
					FlagRecord borderBox = (FlagRecord) target;
					XmlTokenReader reader8 = listener.getReader();
					while (reader8.containsChild("borderBoxPr")) {
						int index7 = OMML_TAGS.indexOf(reader8.getText());
						switch (index7) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 67:
							borderBox.setLegacyFlag8(reader8.readBooleanValue());
							break;
						case 68:
							borderBox.setLegacyFlag6(reader8.readBooleanValue());
							break;
						case 69:
							borderBox.setLegacyFlag5(reader8.readBooleanValue());
							break;
						case 70:
							borderBox.setLegacyFlag7(reader8.readBooleanValue());
							break;
						case 71:
							borderBox.setLegacyFlag4(reader8.readBooleanValue());
							break;
						case 72:
							borderBox.setLegacyFlag3(reader8.readBooleanValue());
							break;
						case 73:
							borderBox.setLegacyFlag1(reader8.readBooleanValue());
							break;
						case 74:
							borderBox.setLegacyFlag2(reader8.readBooleanValue());
							break;
						default:
							reader8.skipElement();
						}
					}
				} else if (target.getKind() == 5 && "boxPr".equals(reader3.getText())) {
					SettingsFlags box = (SettingsFlags) target;
					XmlTokenReader reader9 = listener.getReader();
					while (reader9.containsChild("boxPr")) {
						int index9 = OMML_TAGS.indexOf(reader9.getText());
						switch (index9) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 75:
							box.setVisible(reader9.readBooleanValue());
							break;
						case 76:
							AlignmentProp owner = readAlignment(reader9);
							box.setOwner(owner);
							break;
						case 77:
							box.setReadOnly(reader9.readBooleanValue());
							break;
						case 78:
							box.setLocked(reader9.readBooleanValue());
							break;
						case 79:
							box.setHidden(reader9.readBooleanValue());
							break;
						default:
							reader9.skipElement();
						}
					}
				} else if (target.getKind() == 6 && "dPr".equals(reader3.getText())) {
					ListLevelProperties d = (ListLevelProperties) target;
					XmlTokenReader reader10 = listener.getReader();
					while (reader10.containsChild("dPr")) {
						int index10 = OMML_TAGS.indexOf(reader10.getText());
						switch (index10) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 80:
							d.setPrefixChar(readCharValue(listener, false));
							break;
						case 81:
							d.setSuffixChar(readCharValue(listener, false));
							break;
						case 82:
							d.setSeparatorChar(readCharValue(listener, false));
							break;
						case 83:
							String op = reader10.findAttribute("val", null);
							d.setLevelIndex(EnumParser.parseShape(op));
							break;
						case 53:
							d.setFlag(reader10.readBooleanValue());
							break;
						default:
							reader10.skipElement();
						}
					}
				} else if (target.getKind() == 9 && "eqArrPr".equals(reader3.getText())) {
					StyleSetter formula = (StyleSetter) target;
					XmlTokenReader reader11 = listener.getReader();
					while (reader11.containsChild("eqArrPr")) {
						int index11 = OMML_TAGS.indexOf(reader11.getText());
						switch (index11) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 37:
							formula.setBaseJustification(readIntValue(reader11, listener.getBuilder().getBuilderFactory()));
							break;
						case 43:
							formula.setRowSpacing(reader11.readIntAttribute());
							break;
						case 44:
							formula.setRowSpacingRule(readClampedLevel(reader11));
							break;
						case 84:
							formula.setMaxDistribution(reader11.readBooleanValue());
							break;
						case 85:
							formula.setObjectDistribution(reader11.readBooleanValue());
							break;
						default:
							reader11.skipElement();
						}
					}
				} else if (target.getKind() == 15 && "groupChrPr".equals(reader3.getText())) {
					TextLevelProperties groupChr = (TextLevelProperties) target;
					XmlTokenReader reader14 = listener.getReader();
					while (reader14.containsChild("groupChrPr")) {
						int index14 = OMML_TAGS.indexOf(reader14.getText());
						switch (index14) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 52:
							groupChr.setBulletChar(readCharValue(listener, false));
							break;
						case 66:
							String level = reader14.findAttribute("val", null);
							groupChr.setTextLevel(EnumParser.parsePosition(level));
							break;
						case 86:
							String alignment = reader14.findAttribute("val", null);
							groupChr.setTextAlignment(EnumParser.parseVerticalJustification(alignment));
							break;
						default:
							reader14.skipElement();
						}
					}
				} else if (target.getKind() == 22 && "phantPr".equals(reader3.getText())) {
					RunPropertyFlags phantom = (RunPropertyFlags) target;
					XmlTokenReader reader15 = listener.getReader();
					while (reader15.containsChild("phantPr")) {
						int index16 = OMML_TAGS.indexOf(reader15.getText());
						switch (index16) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 87:
							phantom.setHiddenFlag(reader15.readBooleanValue());
							break;
						case 88:
							phantom.setShadowFlag(reader15.readBooleanValue());
							break;
						case 89:
							phantom.setUnderlineFlag(reader15.readBooleanValue());
							break;
						case 90:
							phantom.setBoldFlag(reader15.readBooleanValue());
							break;
						case 91:
							phantom.setItalicFlag(reader15.readBooleanValue());
							break;
						default:
							reader15.skipElement();
						}
					}
				} else {
					reader3.skipElement();
				}
			}
		}

		listener.closeNode();
	}

	public static void parseScript(PageListener listener, PropertyDefaults target, String rootTag) throws Exception {
		Countable countable = listener.createProperties();
		listener.openNodeWithProperties(target, countable);

		XmlTokenReader reader = listener.getReader();
		while (reader.containsChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getText());
			switch (index) {
			case 25:
				parseRun(listener);
				break;
			case 50:
				if (target.getKind() == 29) {
					reader.skipElement();
				} else {
					parseElements(listener, new PositionedNode(24), "sub", true);
				}
				break;
			case 51:
				if (target.getKind() == 27) {
					reader.skipElement();
				} else {
					parseElements(listener, new PositionedNode(25), "sup", true);
				}
				break;
			case 60:
				parseCtrlPr(listener, countable, "sPrePr");
				break;
			case 61:
				parseCtrlPr(listener, countable, "sSubPr");
				break;
			case 62:
				if (target.getKind() == 28) {
					SupportedFilter scriptPr = (SupportedFilter) target;
					XmlTokenReader reader3 = listener.getReader();
					while (reader3.containsChild("sSubSupPr")) {
						int index2 = OMML_TAGS.indexOf(reader3.getText());
						switch (index2) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 64:
							boolean alnScr = reader3.readBooleanValue();
							scriptPr.setAlignScripts(alnScr);
							break;
						default:
							reader3.skipElement();
						}
					}
				} else {
					reader.skipElement();
				}
				break;
			case 63:
				parseCtrlPr(listener, countable, "sSupPr");
				break;
			default:
				reader.skipElement();
			}
		}

		listener.closeNode();
	}

	public static void parseLimit(PageListener listener, PropertyDefaults target, String rootTag) throws Exception {
		Countable countable = listener.createProperties();
		listener.openNodeWithProperties(target, countable);

		XmlTokenReader reader = listener.getReader();
		while (reader.containsChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getText());
			switch (index) {
			case 25:
				parseRun(listener);
				break;
			case 32:
				parseElements(listener, new PositionedNode(16), "lim", true);
				break;
			case 33:
				parseCtrlPr(listener, countable, "limUppPr");
				break;
			case 34:
				parseCtrlPr(listener, countable, "limLowPr");
				break;
			default:
				reader.skipElement();
			}
		}

		listener.closeNode();
	}

	public static void parseCtrlPr(PageListener listener, Countable target, String rootTag) throws Exception {
		XmlTokenReader reader = listener.getReader();
		while (reader.containsChild(rootTag)) {
			if ("ctrlPr".equals(reader.getText())) {
				listener.readControlProperties(target);
			} else {
				reader.skipElement();
			}
		}
	}

	public static int readIntValue(XmlTokenReader reader, ParseState state) {
		return EnumParser.parseBaseJustification(reader.findAttribute("val", null), state);
	}

	public static char readCharValue(PageListener listener, boolean allowFallback) {
		String value = listener.getReader().findAttribute("val", null);
		if (value.length() > 1) {
			value = decodeWithCharsetFallback(value, allowFallback, listener.getBuilder());
		}

		if (value.length() > 0) {
			return value.charAt(0);
		}

		return '\u0000';
	}

	public static void moveToFront(ArrayList<Integer> values, int selected) {
		int selectedIndex = values.indexOf(selected);
		if (selectedIndex > 0) {
			values.remove(selectedIndex);
			values.add(0, selected);
		}
	}

	public static int readClampedLevel(XmlTokenReader reader) {
		int value = reader.readIntAttribute();
		if (value < 0) {
			value = 0;
		}

		if (value > 4) {
			value = 4;
		}

		return value;
	}

	public static AlignmentProp readAlignment(XmlTokenReader reader) {
		AlignmentProp alignment = new AlignmentProp();
		String op = reader.findAttribute("alnAt", null);
		alignment.setValue(StringUtils.hasText(op) ? CharUtil.parseInt(op) : 0);
		return alignment;
	}

	// Tries the known single-byte code pages (default and current first) and returns the first usable decoding.
	public static String decodeWithCharsetFallback(String text, boolean preferred, AbstractDocumentBuilder builder) {
		ArrayList<Integer> charsets = new ArrayList<>();
		ListUtils.addIntegers(charsets, new int[]{1252, 1250, 1251, 1253, 1254, 1255, 1256, 1257, 1258, 874});
		moveToFront(charsets, StringEncoder.getDefault().getCodePage());
		if (builder.getBlockState() != null) {
			moveToFront(charsets, builder.getBlockState().getCodePage());
		}

		for (int charset : charsets) {
			String converted = convertCodePage(text, charset);
			if (!Text2.isNullOrEmpty(converted)) {
				if (builder.getBlockState() == null || preferred && converted != null
						&& CombiningCharNode.isCombiningMark(converted.charAt(0))) {
					builder.setBlockState(StringEncoder.forCodePage(charset));
				}

				return converted;
			}
		}

		return text;
	}

	// Encodes with the given code page and decodes as UTF-8; null when either step reports a problem.
	public static String convertCodePage(String text, int charset) {
		try {
			NodeWrapper wrapper = new NodeWrapper();
			BodyContainer sink = new BodyContainer();
			byte[] bytes = StringEncoder.withFallbacks(charset, sink, wrapper).getBytes(text);
			String decoded = StringEncoder.withFallbacks(65001, sink, wrapper).getString(bytes);
			return !wrapper.hasChildren() && !sink.isEmpty() ? decoded : null;
		} catch (Exception e) {
			return null;
		}
	}
}
