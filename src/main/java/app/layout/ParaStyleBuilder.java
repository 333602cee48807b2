/*
 * buildStyle resolves a node's style properties through LayoutConverter and walks them by numeric
 * key, filling a fresh EncoderSettings. Borders, tab stops, cell colours and list spacing are
 * gathered in helper objects and attached to it. Spacing and indent keys go into the weight
 * params, keys 1350 to 1390 become borders, and most other keys map to single setters. After the
 * loop it resolves list spacing, decides whether the weight params fall back to a shared default,
 * and sets the compact flag and the nesting kind. Each call replaces the style, borders and tabs
 * fields.
 */
package app.layout;

/**
 * Builds an {@link EncoderSettings} from the style properties of a node.
 */
public final class ParaStyleBuilder {
	/**
	 * Size keys checked on a following paragraph or on the last row of a following table, and
	 * width keys checked on that table's first row. Any local value among them stops this
	 * paragraph from using the shared default weight params.
	 */
	public static int[] sizeSprmCodes = {1292, 1302, 1290, 1320, 1300, 1330};
	public static int[] widthSprmCodes = {4170, 4190, 4180, 4150, 4200, 4160};

	public ResourceCaches context;
	public DrawingState properties;
	public BorderSet3 borders;
	public EncoderSettings style;
	public int lineSpacing;
	public int lineRule;
	public boolean autoSize;
	public CellSpan tabs;
	
	public ParaStyleBuilder(ResourceCaches context, DrawingState properties) {
		this.context = context;
		this.properties = properties;
	}
	
	public final EncoderSettings buildStyle(Node5 node) {
		StyleProperties2 styleProps = LayoutConverter.buildStyle(node, this.properties);
		this.style = new EncoderSettings(this.context);
		this.borders = new BorderSet3(this.context);
		this.tabs = new CellSpan(this.context);
		CellStyle cellStyle = new CellStyle(this.context);
		SpacingFormat spacing = new SpacingFormat(this.context);
		
		// Cleared so that weight params exist after the loop only if some key created them; the
		// check after the loop depends on that.
		this.style.setWeightParams(null);
		this.autoSize = true;
		LevelPair line = (LevelPair) StyleProperties2.getDefault(1430);
		// The default spacing from key 1430 is scaled by 50. An explicit 1430 in the loop replaces
		// both the spacing and the rule.
		this.lineSpacing = line.getValue() * 50;
		this.lineRule = line.getType();
		boolean leftSet = false;
		boolean rightSet = false;
		
		for (int i=0; i < styleProps.getCount(); i++) {
			int id = styleProps.keyAt(i);
			Object value = styleProps.getValue(i);
			// A key present with a null value changes nothing.
			if (value == null) {
				continue;
			}
			boolean accepted = true;
			// This switch only clears autoSize, so keys 1292 and 1290 still fall through to the
			// handling below.
			switch (id) {
				case 1292:
				case 1290:
					this.autoSize = false;
				break;
			}
			switch (id) {
				case 1430:
					LevelPair data = (LevelPair) value;
					this.lineSpacing = data.getValue();
					this.lineRule = data.getType();
				break;
				case 1302:
				case 1300:
				case 1290:
				case 1292:
				case 1310:
				case 1330:
				case 1320:
				case 1480:
				case 1490:
				case 1500:
				case 1340:
					int part = ((Integer) value).intValue();
					if (id == 1310 && part <= 0) {
						part = Integer.MIN_VALUE;
					}
					// Keys 1302, 1292, 1310, 1490 and 1500 are scaled by 50, so 12 becomes 600;
					// the other keys are stored as given. Keys 1490 and 1500 each set two fields
					// to the same value.
					switch (id) {
						case 1302:
							this.style.getWeightParamsLazy().setSpaceBefore(part * 50);
						break;
						case 1300:
							this.style.getWeightParamsLazy().setMode(part);
						break;
						case 1290:
							this.style.getWeightParamsLazy().setBorderWidth(part);
						break;
						case 1292:
							this.style.getWeightParamsLazy().setIndent(part * 50);
						break;
						case 1310:
							this.style.getWeightParamsLazy().setSpaceAfter(part * 50);
						break;
						case 1330:
							this.style.getWeightParamsLazy().setAlignment(part);
						break;
						case 1320:
							this.style.getWeightParamsLazy().setFontSize(part);
						break;
						case 1480:
							this.style.getWeightParamsLazy().setVerticalAlign(part);
						break;
						case 1490:
							this.style.getWeightParamsLazy().setRightIndent(part * 50);
							this.style.getWeightParamsLazy().setBottomMargin(part * 50);
						break;
						case 1500:
							this.style.getWeightParamsLazy().setLeftIndent(part * 50);
							this.style.getWeightParamsLazy().setTopMargin(part * 50);
						break;
						case 1340:
							this.style.getWeightParamsLazy().setKind(part);
						break;
					}
				break;
				default:
					accepted = false;
			}
			if (accepted) {
				continue;
			}
			accepted = false;
			int side = 0;
			// Border keys map to side indexes: 1370 to 0, 1360 to 1, 1380 to 2, 1350 to 3 and 1390
			// to 4.
			switch (id) {
				case 1390:
					side = 4;
					accepted = true;
				break;
				case 1380:
					side = 2;
					accepted = true;
				break;
				case 1370:
					side = 0;
					accepted = true;
				break;
				case 1360:
					side = 1;
					accepted = true;
				break;
				case 1350:
					side = 3;
					accepted = true;
				break;
			}
			
			if (accepted) {
				BorderSpec2 border = (BorderSpec2) value;
				this.borders.setBorder(side, CellStyle3.create(this.context, (float) border.getWidthValue(), border.getStyle(), border.getKind(), (float) border.getDistanceValue(), border.isDotted(), border.isVisible()));
				continue;
			}
			switch (id) {
				case 1560:
					this.style.setRateControl((Boolean) value);
				break;
				case 1040:
					this.style.setRefineFlag((Boolean) value);
				break;
				case 1410:
					this.style.setRefineEnabled((Boolean) value);
				break;
				case 1150:
					// 1150 sets subpel mode only while the search range is 0. A nonzero 1155
					// overrides it with a percentage of the main document margin: margin 1000 and
					// value 25 give 1000*25/100*50 = 12500, with integer division before the
					// scaling.
					if (this.style.getSearchRange() == 0) {
						this.style.setSubpelMode(50 * ((Integer) value).intValue());
					}
				break;
				case 1155:
					int modeVal = ((Integer) value).intValue();
					if (modeVal != 0) {
						int mainVal = MarginAdjuster.computeMargin(node.requireMainDocument());
						this.style.setSubpelMode(mainVal * modeVal / 100 * 50);
					}
				break;
				case 1593:
					this.style.setSearchLimit(50 * ((Integer) value).intValue());
				break;
				case 1650:
					this.style.setSubpelLevel(((LineSpacing) value).getValue() * 50);
					this.style.setKeyInterval(((LineSpacing) value).getRule());
				break;
				case 1160:
					// 1160 and 1165 work like 1150 and 1155 but gate on block size, and 1165 also
					// resets the flags.
					if (this.style.getBlockSize() == 0) {
						this.style.setThreadCount(50 * ((Integer) value).intValue());
					}
				break;
				case 1165: {
					int threadVal = ((Integer) value).intValue();
					if (threadVal != 0) {
						int mainVal = MarginAdjuster.computeMargin(node.requireMainDocument());
						this.style.setThreadCount(mainVal * threadVal / 100 * 50);
						this.style.resetFlags();
					}
				}
				break;
				case 1175:
					int stateVal = ((Integer) value).intValue();
					if (stateVal != 0) {
						this.style.setPassIndex(stateVal);
						this.style.setExtraFlag(true);
					}
				break;
				case 1170:
					// 1170 sets a scaled pass index only while isExtraEnabled is false. A nonzero
					// 1175 sets the pass index unscaled and sets the extra flag.
					if (!this.style.isExtraEnabled()) {
						this.style.setPassIndex(50 * ((Integer) value).intValue());
					}
				break;
				case 1592:
					this.style.setMotionRange(50 * ((Integer) value).intValue());
				break;
				case 1470:
					this.style.setWeightFlag((Boolean) value);
				break;
				case 1200:
					this.style.setLookahead(50 * ((Integer) value).intValue());
				break;
				case 1220:
					this.style.setDeblockMode(50 * ((Integer) value).intValue());
				break;
				case 1210:
					// 1210 and 1230 are only remembered here. After the loop, unless layout option
					// 34 is on, a true value sets lookahead or deblock mode to Integer.MIN_VALUE.
					leftSet = ((Boolean) value).booleanValue();
				break;
				case 1230:
					rightSet = ((Boolean) value).booleanValue();
				break;
				case 1510:
					this.style.setSliceCount((Integer) value);
				break;
				case 1110:
					spacing.setTopSpacing((Integer) value);
				break;
				case 1120:
					spacing.setLeftSpacing((Integer) value);
				break;
				case 1460:
					InheritableAttributes data = (InheritableAttributes) value;
					cellStyle.setPrimary(LayoutConverter.opaqueColor(data.getFontSpec()));
					cellStyle.setSecondary(LayoutConverter.opaqueColor(data.getParaSpec()));
					cellStyle.setMode(data.getLevel());
					this.style.setAdaptiveParams(CellStyle.intern(cellStyle));
				break;
				case 1140:
					// Tab stops of a special kind are dropped. The first pass counts the kept
					// stops and passes to tabs.setIndex the kept-stop position of each ended stop,
					// so the last ended stop wins. The second pass fills parallel arrays of
					// positions scaled by 50, kinds and extents. For example, [normal, special,
					// ended] keeps two stops and sets index 1.
					TabStopList stops = (TabStopList) value;
					int excluded = 0;
					for (int j=0; j < stops.size(); j++) {
						if (!stops.getTabStop(j).isSpecialKind()) {
							if (stops.getTabStop(j).isEnded()) {
								this.tabs.setIndex(excluded);
							}
							excluded++;
						}
					}
					int[] values = new int[excluded];
					int[] kinds = new int[excluded];
					int[] spacings = new int[excluded];
					int valueIndex = 0;
					for (int j=0; j < stops.size(); j++) {
						Dimensions2 stop = stops.getTabStop(j);
						if (!stop.isSpecialKind()) {
							values[valueIndex] = stop.getTwips() * 50;
							kinds[valueIndex] = stop.getKind();
							spacings[valueIndex] = stop.getExtent();
							valueIndex++;
						}
					}
					
					this.tabs.setValues(values);
					this.tabs.setLabels(kinds);
					this.tabs.setIndexes(spacings);
					this.style.setCodecParams(CellSpan.intern(this.tabs));
				break;
				case 1080:
					this.style.setCompactMode((Boolean) value);
				break;
				case 1000:
					this.style.setMaxQualityLevel((Integer) value);
				break;
				case 1050:
					this.style.setSearchFlag((Boolean) value);
				break;
				case 1022:
					this.style.setMatrixFlag((Boolean) value);
				break;
				case 1130:
					this.style.setTwoPass((Boolean) value);
				break;
				case 1280:
					this.style.setMaxQp((Integer) value);
				break;
				case 1240:
					this.style.setPsyFlag((Boolean) value);
				break;
				case 1260:
					this.style.setBlockAdaptive((Boolean) value);
				break;
				case 1250:
					this.style.setTuneFlag((Boolean) value);
				break;
				// Any of keys 12, 14, 1125 or 10010 sets the HDR flag, whatever its value.
				case 12:
				case 14:
				case 1125:
				case 10010:
					this.style.setHdrFlag();
				break;
				case 1060:
					this.style.setSliceFlag((Boolean) value);
				break;
				case 1070:
					this.style.setFastMode((Boolean) value);
				break;
				case 1020:
					this.style.setBitrateLimit((Integer) value);
				break;
				case 1090:
					this.style.setAutoQuant((Boolean) value);
				break;
				case 1585:
					this.style.setGroupId((Integer) value);
				break;
				default:
				break;
			}
		}
		if (!node.requireMainDocument().getLayoutOptions().isOption34()) {
			if (leftSet) {
				this.style.setLookahead(Integer.MIN_VALUE);
			}
			if (rightSet) {
				this.style.setDeblockMode(Integer.MIN_VALUE);
			}
		}
		this.style.resolveValues();
		this.style.resolveLimits();
		
		// A nonzero left spacing (from 1120) selects a list by id. The list is resolved, and its
		// effective properties are taken at the top-spacing index (from 1110). From these, space
		// before, left indent and hanging indent (scaled by 50) fill the remaining spacing fields.
		if (spacing.getLeftSpacing() != 0) {
			ParagraphProperties6 cellCell = node.getDocument2().getRelationships().getListById(spacing.getLeftSpacing()).resolveList().getEffectiveProperties().get(spacing.getTopSpacing());
			spacing.setRightSpacing(cellCell.getSpaceBefore());
			spacing.setBottomSpacing(cellCell.getIndentLeft());
			spacing.setIndent(50 * cellCell.getIndentHanging());
			this.style.setRateParams(SpacingFormat.canonicalOf(spacing));
		}
		// Runs only when some key created weight params. If PropertyChecker finds no non-default
		// settings, the shared default replaces them.
		if (this.style.getWeightParams(false) != null) {
			if (!PropertyChecker.hasNonDefaultSettings(styleProps)) {
				this.style.setWeightParams(EncoderSettings.defaultWeightParams);
			} else {
				boolean shared = false;
				// Sharing applies only to a type 8 root-layer node whose children are all simple.
				// When its non-transparent parent is type 3, sharing is cancelled by empty-only
				// trailing content. It is also cancelled by a following paragraph or table that
				// sets any size or width key.
				if (node.getNodeType() == 8) {
					DocumentElement element = (DocumentElement) node;
					if (element.isRootLayer() && element.allChildrenSimple()) {
						shared = true;

						if (element.getNonTransparentParent().getNodeType() == 3) {
							if (element.hasOnlyEmptyTrailing()) {
								shared = false;
							} else {
								Node5 nextNode = element.getNextCompositeSibling();
								if (nextNode.getNodeType() == 8) {
									ElementNode4 props = ((DocumentElement) nextNode).buildLayoutProperties(9);
									if (ParaStyleBuilder.hasAnyProperty(props, sizeSprmCodes)) {
										shared = false;
									}
								} else if (nextNode.getNodeType() == 5) {
									Row table = (Row) nextNode;
									if (ParaStyleBuilder.hasAnyProperty(table.getFirstRow().getProperties(), widthSprmCodes)
											|| ParaStyleBuilder.hasAnyProperty(LayoutConverter.buildTableStyle(table.getLastRow(), 1), sizeSprmCodes)) {
										shared = false;
									}
								}
							}
						}
					}
				}
				if (!shared) {
					int initFrag = styleProps.getPosition();
					TextStyle3 resoq = this.style.getWeightParamsLazy();
					
					// With a nonzero position p: if space before is 0 and the mode is not active
					// with an alignment other than 2, mode becomes 0 and alignment becomes 2. If
					// the font size is 2, that test is redone as indent 0 and alignment 2. If it
					// holds and border width is 0, border width becomes -p and font size becomes
					// 2. Kind is set to 2 in every case.
					if (initFrag != 0) {
						boolean manualSpaceBefore = resoq.isModeActive() && resoq.getAlignment() != 2;
						boolean manualFirst = resoq.getSpaceBefore() == 0 && !manualSpaceBefore;
						if (manualFirst) {
							resoq.setMode(0);
							resoq.setAlignment(2);
						}
						if (resoq.getFontSize() == 2) {
							manualFirst = resoq.getIndent() == 0 && resoq.getAlignment() == 2;
						}
						boolean manualHang = resoq.getBorderWidth() != 0;
						if (manualFirst && !manualHang) {
							resoq.setBorderWidth(-initFrag);
							resoq.setFontSize(2);
						}
						resoq.setKind(2);
					}
					LayoutConverter.adjustSpan(this.style.getWeightParamsLazy(), 8);
					this.style.getWeightParamsLazy().setLineSpacing(TextStyle3.signedOffset(this.lineSpacing, this.lineRule));
					// A true 1660 clears the hidden (overlap) flag.
					this.style.getWeightParamsLazy().setHidden((Boolean) styleProps.get(1660) ? false : true);
					// autoSize stays true only when neither 1292 nor 1290 appeared, and then font
					// size 1 forces border width 1.
					if (this.autoSize && this.style.getWeightParamsLazy().getFontSize() == 1) {
						this.style.getWeightParamsLazy().setBorderWidth(1);
					}
					LayoutConverter.adjustMode(this.style.getWeightParamsLazy());
					this.style.setWeightParams(TextStyle3.normalize(this.style.getWeightParamsLazy()));
				} else {
					this.style.setWeightParams(EncoderSettings.defaultWeightParams);
				}
			}
		}
		this.style.setMatrixParams(BorderSet3.resolve(this.borders));

		boolean compact = false;
		// compact holds for a type 8 node that has no earlier significant sibling and has a type 7
		// ancestor. Either its parent is type 28, or its parent is type 7 and the leading nodes
		// within the type 28 ancestor are all of type 9 or 10 until they run out.
		if (node.getNodeType() == 8) {
			if (node.getPreviousSignificantSibling() == null && node.getAncestorByType(7) != null) {
				if (node.getParent().getNodeType() == 28) {
					compact = true;
				} else if (node.getParent().getNodeType() == 7) {
					ParentNode container = node.getAncestorByType(28);
					Node5 check = node.getLeadingNode(container);
					while (check != null && (check.getNodeType() == 9 || check.getNodeType() == 10)) {
						check = check.getLeadingNode(container);
					}
					if (check == null) {
						compact = true;
					}
				}
			}
		}
		this.style.setCompactFlag(compact);
		this.style.setBlockSize(nestingKind(node));
		return this.style;
	}
	
	/**
	 * Nodes that are not type 8 give 0. The scan starts at the last child and steps with
	 * getLeadingNode(null). A type 18 shape with layout kind 0 and no shadow flag gives 0 at once,
	 * as does a FieldNode2 without flag 130. A shape with a nonzero layout kind and no shadow flag
	 * sets outOfCell, which gives 1; otherwise the result is 2.
	 */
	public static int nestingKind(Node5 node) {
		boolean outOfCell = false;
		if (node.getNodeType() != 8) {
			return 0;
		}
		Node5 object = ((DocumentElement) node).getLastChild();
		while (object != null) {
			if (object.getNodeType() == 18) {
				DrawingShape section = (DrawingShape) object;
				boolean textOut = section.getLayoutHelper().isShadowFlag();
				if (section.getLayoutKind() != 0) {
					outOfCell = outOfCell | !textOut;
				} else if (!textOut) {
					return 0;
				}
			} else if (object instanceof FieldNode2 && !StyleResolver3.isFlagSet((FieldNode2) object, 130)) {
				return 0;
			}
			object = object.getLeadingNode(null);
		}
		if (outOfCell) {
			return 1;
		} else {
			return 2;
		}
	}
	
	/**
	 * Returns true as soon as getLocal returns non-null for any listed key; an empty key array
	 * gives false.
	 */
	public static boolean hasAnyProperty(ElementNode4 node, int[] declProperties) {
		for (int property : declProperties) {
			if (node.getLocal(property) != null) {
				return true;
			}
		}
		return false;
	}
}
