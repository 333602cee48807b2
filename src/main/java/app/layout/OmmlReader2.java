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

		while (reader.nextChild("oMathPara")) {
			int index = OMML_TAGS.indexOf(reader.getName());
			switch (index) {
			case 0:
				parseMath(listener);
				break;
			case 1:
				while (reader.nextChild("oMathParaPr")) {
					if (OMML_TAGS.indexOf(reader.getName()) == 2) {
						String value = reader.getAttribute("val", null);
						node.setLevel(EnumParser.parseJustification(value));
					} else {
						reader.skip();
					}
				}
				break;
			default:
				reader.skip();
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
		while (reader.nextChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getName());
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
				while (reader4.nextChild("f")) {
					int index2 = OMML_TAGS.indexOf(reader4.getName());
					switch (index2) {
					case 26:
						XmlTokenReader reader5 = listener.getReader();
						while (reader5.nextChild("fPr")) {
							int index4 = OMML_TAGS.indexOf(reader5.getName());
							switch (index4) {
							case 24:
								listener.readControlProperties(fractionTarget);
								break;
							case 29:
								String type = reader5.getAttribute("val", null);
								fraction.setFractionType(EnumParser.parseFractionType(type));
								break;
							default:
								reader5.skip();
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
						reader4.skip();
					}
				}

				listener.closeNode();
				break;
			case 10:
				SpecialNodeFilter funcNode = new SpecialNodeFilter();
				Countable funcTarget = listener.createProperties();
				listener.openNodeWithProperties(funcNode, funcTarget);

				XmlTokenReader reader8 = listener.getReader();
				while (reader8.nextChild("func")) {
					int index4 = OMML_TAGS.indexOf(reader8.getName());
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
						reader8.skip();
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
				while (reader9.nextChild("m")) {
					int index3 = OMML_TAGS.indexOf(reader9.getName());
					switch (index3) {
					case 35:
						ItemList5 borderProps = matrix.getBorderProps();
						ColumnBreakPart breakPart = new ColumnBreakPart();
						listener.openNode(breakPart);

						int count = 0;
						XmlTokenReader reader7 = listener.getReader();
						while (reader7.nextChild("mr")) {
							count++;
							if ("e".equals(reader7.getName())) {
								parseRun(listener);
							} else {
								reader7.skip();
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
						while (reader11.nextChild("mPr")) {
							int index5 = OMML_TAGS.indexOf(reader11.getName());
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
								while (reader13.nextChild("mcs")) {
									if (OMML_TAGS.indexOf(reader13.getName()) == 45) {
										XmlTokenReader reader15 = listener.getReader();
										while (reader15.nextChild("mc")) {
											if (OMML_TAGS.indexOf(reader15.getName()) == 46) {
												ModeHolder mcHolder = new ModeHolder();
												XmlTokenReader reader17 = listener.getReader();
												int repeat = 1;

												while (reader17.nextChild("mcPr")) {
													int index7 = OMML_TAGS.indexOf(reader17.getName());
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
														mcHolder.setMode(ColorParser.parse(reader17.getAttribute("val", null)));
														break;
													default:
														reader17.skip();
													}
												}

												mcsProps.addCopies(mcHolder, repeat);
											} else {
												reader15.skip();
											}
										}
									} else {
										reader13.skip();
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
								reader11.skip();
							}
						}
						break;
					default:
						reader9.skip();
					}
				}

				listener.closeNode();
				break;
			case 15:
				CharacterProperties3 charProps = new CharacterProperties3();
				Countable charTarget = listener.createProperties();
				listener.openNodeWithProperties(charProps, charTarget);

				XmlTokenReader reader12 = listener.getReader();
				while (reader12.nextChild("nary")) {
					int index6 = OMML_TAGS.indexOf(reader12.getName());
					switch (index6) {
					case 25:
						parseRun(listener);
						break;
					case 49:
						XmlTokenReader reader14 = listener.getReader();
						while (reader14.nextChild("naryPr")) {
							int index8 = OMML_TAGS.indexOf(reader14.getName());
							switch (index8) {
							case 24:
								listener.readControlProperties(charTarget);
								break;
							case 52:
								charProps.setCharacter(readCharValue(listener, false));
								break;
							case 53:
								charProps.setPageBreakBefore(reader14.readBooleanValue());
								break;
							case 54:
								String op = reader14.getAttribute("val", null);
								charProps.setListLevel(EnumParser.parseLimitLocation(op));
								break;
							case 55:
								charProps.setKeepLines(reader14.readBooleanValue());
								break;
							case 56:
								charProps.setKeepNext(reader14.readBooleanValue());
								break;
							default:
								reader14.skip();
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
						reader12.skip();
					}
				}

				listener.closeNode();
				break;
			case 0:
			case 16:
				// nested math content is read into the current node
				parseElements(listener, template, rootTag, false);
				break;
			case 17:
				parseElementProps(listener, new RunPropertyFlags(), "phant");
				break;
			case 18:
				RadicalElement radRoot = new RadicalElement();
				Countable radRootTarget = listener.createProperties();
				listener.openNodeWithProperties(radRoot, radRootTarget);

				XmlTokenReader reader6 = listener.getReader();
				while (reader6.nextChild("rad")) {
					int index2 = OMML_TAGS.indexOf(reader6.getName());
					switch (index2) {
					case 25:
						parseRun(listener);
						break;
					case 57:
						parseElements(listener, new PositionedNode(7), "deg", true);
						break;
					case 58:
						XmlTokenReader reader10 = listener.getReader();
						while (reader10.nextChild("radPr")) {
							int index9 = OMML_TAGS.indexOf(reader10.getName());
							switch (index9) {
							case 24:
								listener.readControlProperties(radRootTarget);
								break;
							case 59:
								boolean degHide = reader10.readBooleanValue();
								radRoot.setDegreeHidden(degHide);
								break;
							default:
								reader10.skip();
							}
						}
						break;
					default:
						reader6.skip();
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
				while (reader16.nextChild("argPr")) {
					if (OMML_TAGS.indexOf(reader16.getName()) == 65) {
						shift = reader16.readIntAttribute();
					} else {
						reader16.skip();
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
		while (reader.nextChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getName());
			switch (index) {
			case 25:
				parseRun(listener);
				break;
			default:
				XmlTokenReader reader3 = listener.getReader();
				if (target.getKind() == 2 && "accPr".equals(reader3.getName())) {
					CombiningCharNode acc = (CombiningCharNode) target;
					XmlTokenReader reader6 = listener.getReader();
					while (reader6.nextChild("accPr")) {
						int index4 = OMML_TAGS.indexOf(reader6.getName());
						switch (index4) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 52:
							acc.setAccentChar(readCharValue(listener, true));
							break;
						default:
							reader6.skip();
						}
					}
				} else if (target.getKind() == 3 && "barPr".equals(reader3.getName())) {
					DocumentSetting bar = (DocumentSetting) target;
					XmlTokenReader reader7 = listener.getReader();
					while (reader7.nextChild("barPr")) {
						int index6 = OMML_TAGS.indexOf(reader7.getName());
						switch (index6) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 66:
							String op = reader7.getAttribute("val", null);
							bar.setPosition(EnumParser.parsePosition(op));
							break;
						default:
							reader7.skip();
						}
					}
				} else if (target.getKind() == 4 && "borderBoxPr".equals(reader3.getName())) {
					FlagRecord borderBox = (FlagRecord) target;
					XmlTokenReader reader8 = listener.getReader();
					while (reader8.nextChild("borderBoxPr")) {
						int index7 = OMML_TAGS.indexOf(reader8.getName());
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
							reader8.skip();
						}
					}
				} else if (target.getKind() == 5 && "boxPr".equals(reader3.getName())) {
					SettingsFlags box = (SettingsFlags) target;
					XmlTokenReader reader9 = listener.getReader();
					while (reader9.nextChild("boxPr")) {
						int index9 = OMML_TAGS.indexOf(reader9.getName());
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
							reader9.skip();
						}
					}
				} else if (target.getKind() == 6 && "dPr".equals(reader3.getName())) {
					ListLevelProperties d = (ListLevelProperties) target;
					XmlTokenReader reader10 = listener.getReader();
					while (reader10.nextChild("dPr")) {
						int index10 = OMML_TAGS.indexOf(reader10.getName());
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
							String op = reader10.getAttribute("val", null);
							d.setLevelIndex(EnumParser.parseShape(op));
							break;
						case 53:
							d.setFlag(reader10.readBooleanValue());
							break;
						default:
							reader10.skip();
						}
					}
				} else if (target.getKind() == 9 && "eqArrPr".equals(reader3.getName())) {
					StyleSetter formula = (StyleSetter) target;
					XmlTokenReader reader11 = listener.getReader();
					while (reader11.nextChild("eqArrPr")) {
						int index11 = OMML_TAGS.indexOf(reader11.getName());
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
							reader11.skip();
						}
					}
				} else if (target.getKind() == 15 && "groupChrPr".equals(reader3.getName())) {
					TextLevelProperties groupChr = (TextLevelProperties) target;
					XmlTokenReader reader14 = listener.getReader();
					while (reader14.nextChild("groupChrPr")) {
						int index14 = OMML_TAGS.indexOf(reader14.getName());
						switch (index14) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 52:
							groupChr.setBulletChar(readCharValue(listener, false));
							break;
						case 66:
							String level = reader14.getAttribute("val", null);
							groupChr.setTextLevel(EnumParser.parsePosition(level));
							break;
						case 86:
							String alignment = reader14.getAttribute("val", null);
							groupChr.setTextAlignment(EnumParser.parseVerticalJustification(alignment));
							break;
						default:
							reader14.skip();
						}
					}
				} else if (target.getKind() == 22 && "phantPr".equals(reader3.getName())) {
					RunPropertyFlags phantom = (RunPropertyFlags) target;
					XmlTokenReader reader15 = listener.getReader();
					while (reader15.nextChild("phantPr")) {
						int index16 = OMML_TAGS.indexOf(reader15.getName());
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
							reader15.skip();
						}
					}
				} else {
					reader3.skip();
				}
			}
		}

		listener.closeNode();
	}

	public static void parseScript(PageListener listener, PropertyDefaults target, String rootTag) throws Exception {
		Countable countable = listener.createProperties();
		listener.openNodeWithProperties(target, countable);

		XmlTokenReader reader = listener.getReader();
		while (reader.nextChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getName());
			switch (index) {
			case 25:
				parseRun(listener);
				break;
			case 50:
				if (target.getKind() == 29) {
					reader.skip();
				} else {
					parseElements(listener, new PositionedNode(24), "sub", true);
				}
				break;
			case 51:
				if (target.getKind() == 27) {
					reader.skip();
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
					while (reader3.nextChild("sSubSupPr")) {
						int index2 = OMML_TAGS.indexOf(reader3.getName());
						switch (index2) {
						case 24:
							listener.readControlProperties(countable);
							break;
						case 64:
							boolean alnScr = reader3.readBooleanValue();
							scriptPr.setAlignScripts(alnScr);
							break;
						default:
							reader3.skip();
						}
					}
				} else {
					reader.skip();
				}
				break;
			case 63:
				parseCtrlPr(listener, countable, "sSupPr");
				break;
			default:
				reader.skip();
			}
		}

		listener.closeNode();
	}

	public static void parseLimit(PageListener listener, PropertyDefaults target, String rootTag) throws Exception {
		Countable countable = listener.createProperties();
		listener.openNodeWithProperties(target, countable);

		XmlTokenReader reader = listener.getReader();
		while (reader.nextChild(rootTag)) {
			int index = OMML_TAGS.indexOf(reader.getName());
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
				reader.skip();
			}
		}

		listener.closeNode();
	}

	public static void parseCtrlPr(PageListener listener, Countable target, String rootTag) throws Exception {
		XmlTokenReader reader = listener.getReader();
		while (reader.nextChild(rootTag)) {
			if ("ctrlPr".equals(reader.getName())) {
				listener.readControlProperties(target);
			} else {
				reader.skip();
			}
		}
	}

	public static int readIntValue(XmlTokenReader reader, ParseState state) {
		return EnumParser.parseBaseJustification(reader.getAttribute("val", null), state);
	}

	public static char readCharValue(PageListener listener, boolean allowFallback) {
		String value = listener.getReader().getAttribute("val", null);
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
		String op = reader.getAttribute("alnAt", null);
		alignment.setAlignAt(StringUtils.hasText(op) ? CharUtil.parseInt(op) : 0);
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
						&& CombiningCharNode.isCombiningChar(converted.charAt(0))) {
					builder.setBlockState(StringEncoder.fromCodePage(charset));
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
			byte[] bytes = StringEncoder.getEncoding(charset, sink, wrapper).encode(text);
			String decoded = StringEncoder.getEncoding(65001, sink, wrapper).decode(bytes);
			return !wrapper.hasChildren() && !sink.isEmpty() ? decoded : null;
		} catch (Exception e) {
			return null;
		}
	}
}
