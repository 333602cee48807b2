/*
 * Writes the formatting of a paragraph or style as an ODF style:paragraph-properties element.
 * writeStyle resets props and runs applyProperties over the local attributes, then again over a
 * linked style's paragraph attributes. It then uses props.level, inList, inTable and the
 * default-style checks to decide whether to emit the element, the side borders, the tab stops and
 * a drop cap. applyProperties turns each attribute key into a field of props and keeps props.level
 * as a count of the attributes that will produce output. applyIndent and applyKeepOption lower
 * that count when they decline a value.
 */
package app.layout;

import app.core.NodeCursor;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.MathUtils;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public final class ParagraphWriter
{
	/**
	 * Supplies the XML writer, twip formatting, the document, the current block and warnings.
	 */
	public OdfDocumentWriter writer;

	/**
	 * Set by callers before writing. When true, the element is always written with a page break
	 * before it, and the page-number value is suppressed.
	 */
	public boolean inList;

	public boolean inTable;

	/**
	 * Accumulator for one writeStyle call. It is replaced with a fresh instance on every call, so
	 * values never carry over between styles.
	 */
	public StyleProperties4 props;

	public boolean hasOutlineLevel;

	/**
	 * Value of key 1020, reset at the start of each applyProperties call and later passed to
	 * ShapeNames.paragraphAlignName.
	 */
	public int outlineLevel;

	public ParagraphWriter(OdfDocumentWriter writer)
	{
		this.writer = writer;
		inList = false;
		inTable = false;
	}

	/**
	 * Writes padding, border, margin and line width for one side. Per-side padding is written only
	 * when the border set is not uniform, because writeStyle writes a single fo:padding for a
	 * uniform set.
	 */
	public void writeEdge(String edge)
	{
		if (!props.getStyleMap().isSameStyle())
		{
			BorderSpec2 boundary = props.getStyleMap().getSide(edge);
			if (boundary != null)
			{
				String value = writer.formatTwips(UnitConverter2.toTwentieths(boundary.getDistance()));
				writer.getXmlWriter().writeNonEmptyAttribute(Text2.format("fo:padding-{0}", edge), value);
			}
		}

		BorderSpec2 border = props.getStyleMap().getSide(edge);
		if (border != null)
		{
			// An invisible border is written as "none" instead of being omitted, so the side still
			// gets an explicit value.
			String value = BorderSet2.isVisible(border) ? writer.formatBorder(border) : "none";
			writer.getXmlWriter().writeNonEmptyAttribute(Text2.format("fo:border-{0}", edge), value);
		}

		writer.getXmlWriter().writeNonEmptyAttribute(Text2.format("fo:margin-{0}", edge), writer.formatTwips(props.getSideWidth(edge)));
		writer.writeBorderLineWidth(props.getStyleMap(), edge);
	}

	public void setInList(boolean inList)
	{
		this.inList = inList;
	}

	public void setInTable(boolean inTable)
	{
		this.inTable = inTable;
	}

	/**
	 * Opens a section only for a DocumentElement whose isInFieldStart is true and ignores
	 * everything else. It runs after a left or right indent or bottom spacing is applied.
	 */
	public void flushSection(Copyable element)
	{
		DocumentElement span = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
		if (span == null)
			return;
		if (span.isInFieldStart())
		{
			writer.openSection();
		}
	}

	public void applyProperties(Copyable element, LayeredAttributes localAttrs, boolean groupStyle)
	{
		// Reset here because writeStyle can call this method twice on the same instance, once for
		// local attributes and once for a linked style.
		outlineLevel = 0;
		hasOutlineLevel = false;
		int childCount;

		// The key-1160 (left indent) value becomes props.childCount, which writeTabStop subtracts
		// from every tab position. The lookup tries the direct value first, then the base style
		// for format version 60, then the inherited value, and defaults to 0.
		Object ownIndent = element.getDirect(1160);
		if (ownIndent != null)
		{
			childCount = (Integer) ownIndent;
		}
		else
		{
			DocumentElement node = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
			Document2 doc;
			if (node != null && (doc = ComponentLocator.<Document2>tryCast(node.getDocument(), Document2.class)) != null && doc.getFormatVersion() == 60)
			{
				Object count = node.getBaseStyle().getProperty(1160, 0);
				childCount = count != null ? (Integer) count : 0;
			}
			else
			{
				Object count = element.get(1160);
				childCount = count != null ? (Integer) count : 0;
			}
		}
		props.childCount = childCount;

		LayeredAttributes modifiers;
		// For skipped elements, the local attributes are layered onto a detached copy of the
		// character defaults, so the loop sees the defaults plus the overrides.
		if (OdfDocumentWriter.isSkippedElement(element, groupStyle))
		{
			modifiers = writer.getDocument().getStyleAccess().getCharacterDefaults().cloneDetached();
			localAttrs.copyAttributesTo(modifiers);
		}
		else
		{
			modifiers = localAttrs;
		}

		ParagraphProperties attrs;
		// attrs is only tested for null after the loop, where it allows justified last-line
		// alignment when outlineLevel is 4.
		if (element instanceof DocumentElement)
		{
			attrs = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class).getLineBreaker();
		}
		else if (element instanceof Style2)
		{
			attrs = ComponentLocator.<Style2>tryCast(element, Style2.class).getTableInfo();
		}
		else
		{
			attrs = null;
		}

		boolean justification = false;
		for (int inheritAlign = 0; inheritAlign < modifiers.getCount(); inheritAlign++)
		{
			Object value = modifiers.getValue(inheritAlign);
			if (value == null)
				continue;
			// Keys pass through up to three stages: the first switch, the second switch, then
			// props.matchesEntry and the third switch. Each later stage runs only if nothing
			// earlier handled the key.
			int key = modifiers.keyAt(inheritAlign);

			// Every attribute that ends up written raises the property count.
			boolean handled = false;

			switch (key)
			{
				// The level is only recorded here; its alignment name is derived after the loop.
				case 1020:
					hasOutlineLevel = true;
					outlineLevel = (Integer) value;
					handled = true;
					break;
				case 1150:
					applyIndent(element, value, 1150);
					handled = true;
					break;
				case 1160:
					applyIndent(element, value, 1160);
					handled = true;
					break;
				// A negative first-line indent on a hidden paragraph without its own non-default
				// line breaker is dropped. handled stays true, so the decrement cancels the
				// increment at the end of the loop and the net count is unchanged.
				case 1170:
					{
						DocumentElement paragraph = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
						boolean isOwnIndent = paragraph != null && paragraph.getAttributes().getLocal(1170) != null
								&& !paragraph.getLineBreaker().isDefault();

						if (paragraph != null && (Integer) value < 0 && paragraph.isHidden() && !isOwnIndent)
						{
							props.level--;
						}
						else
						{
							props.unit = writer.formatTwips((Integer) value);
						}
						handled = true;
						break;
					}
				// handled is set only when the anchor maps to a name, so an unknown value moves on
				// to the later stages.
				case 1510:
					props.setVerticalAlign(ShapeNames.textAnchorName((Integer) value));
					handled = props.getVerticalAlign() != null;
					break;
			}

			if (!handled)
			{
				// The keep options (1040, 1050) are suppressed for the style named Normal.
				boolean normalStyle = element instanceof Style2 && "Normal".equals(((Style2) element).getName());

				switch (key)
				{
					case 1040:
						{
							// The cursor lets applyKeepOption set the field by reference; if
							// nothing is set, the previous value remains.
							NodeCursor<String> styleRef = new NodeCursor<String>(props.parentStyleName);
							applyKeepOption(value, normalStyle, styleRef);
							props.parentStyleName = styleRef.get();
							handled = true;
							break;
						}
					case 1050:
						{
							NodeCursor<String> styleRef = new NodeCursor<String>(props.styleName);
							applyKeepOption(value, normalStyle, styleRef);
							props.styleName = styleRef.get();
							handled = true;
							break;
						}
					// Only false is written, as punctuation-wrap "simple"; true goes on to
					// matchesEntry.
					case 1090:
						if (!(Boolean) value)
						{
							props.dataStyle = "simple";
							handled = true;
						}
						break;
					// A non-empty tab list is stored for writeStyle. The decrement offsets the
					// increment caused by handled, so tab stops never raise level.
					case 1140:
						{
							TabStopList tabChanges = (TabStopList) value;
							if (tabChanges.size() != 0)
							{
								props.properties = tabChanges;
							}
							props.level--;
							handled = true;
							break;
						}
					case 1200:
						props.setTopWidth((Integer) value);
						handled = true;
						break;
					// Records the flag without setting handled, so the key also reaches
					// matchesEntry; its effect on top spacing is applied after the loop.
					case 1210:
						props.hidden = (Boolean) value;
						break;
					// Bottom spacing is kept only when the next sibling's top spacing is smaller;
					// a sibling whose 1210 flag is set counts as 280. Example: with value 200, a
					// next top of 240 drops the spacing with a net count of zero, while 120 writes
					// it and calls flushSection.
					case 1220:
						// For group styles this key falls through to props.matchesEntry.
						if (!groupStyle)
						{
							DocumentElement elem = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
							if (elem != null)
							{
								boolean applySize = true;
								DocumentElement next = ComponentLocator.<DocumentElement>tryCast(elem.getNextSibling(), DocumentElement.class);
								if (next != null)
								{
									Object indent = next.getAttributes().getProperty(1200);
									if (indent != null && (Boolean) next.getAttributes().get(1210))
									{
										indent = 280;
									}
									if (indent != null && (Integer) indent >= (Integer) value)
									{
										applySize = false;
									}
								}

								if (applySize)
								{
									props.setBottomWidth((Integer) value);
									flushSection(elem);
								}
								else
								{
									props.level--;
								}
							}
							else
							{
								props.setBottomWidth((Integer) value);
							}
							handled = true;
						}
						break;
					// Same as 1210, but for bottom spacing; it is applied after the loop.
					case 1230:
						props.locked = (Boolean) value;
						break;
					case 1240:
						props.masterPage = (Boolean) value ? "ideograph-alpha" : "none";
						handled = true;
						break;
					// Only true is handled here, writing a hyphenation ladder count of "no-limit".
					case 1410:
						if ((Boolean) value)
						{
							props.listStyle = "no-limit";
							handled = true;
						}
						break;
					// Rule 2 is written as a percentage of 240 twips, so value 360 gives
					// 360/240*100 = 150%. Other rules are written as a twip length. A paragraph
					// that has key 1330 leaves mode unset and uncounted.
					case 1650:
						{
							LineSpacing spacing = (LineSpacing) value;
							props.version = spacing.getRule();
							DocumentElement elem = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
							Style2 style = ComponentLocator.<Style2>tryCast(element, Style2.class);

							boolean differsFromBase = elem != null && elem.getAttributes().hasKey(1330);
							if (!differsFromBase && (elem != null || style != null))
							{
								props.mode = spacing.getRule() == 2
										? Text2.format("{0}%", CharUtil.formatDouble(MathUtils.roundHalfEven(spacing.getValue() / 240.0 * 100.0)))
										: writer.formatTwips(spacing.getValue());
							}
							else
							{
								props.level--;
							}
							handled = true;
							break;
						}
				}
			}

			// When matchesEntry accepts the key, the else branch counts it directly; only a false
			// result reaches the switches below.
			if (!handled && !props.matchesEntry(key, value))
			{
				switch (key)
				{
					// The drop cap line count is not marked handled, so it is never counted;
					// writeStyle writes it in a separate style:drop-cap element.
					case 1450:
						props.text = Integer.toString((Integer) value);
						break;
					case 1460:
						props.setBackgroundColor(BorderMerger.toBlendedHexColor((InheritableAttributes) value));
						handled = props.getBackgroundColor() != null;
						break;
					// The drop cap distance is taken only when the same attribute set also has key
					// 1450.
					case 1500:
						if (modifiers.hasKey(1450))
						{
							props.value = writer.formatTwips((Integer) value);
						}
						break;
				}

				if (!handled)
				{
					switch (key)
					{
						// These keys are only reported as unsupported and never add to the count.
						case 1022:
						case 1030:
						case 1070:
						case 1080:
						case 1100:
						case 1125:
						case 1145:
						case 1155:
						case 1165:
						case 1175:
						case 1205:
						case 1225:
						case 1250:
						case 1270:
						case 1390:
						case 1400:
						case 1440:
						case 1585:
						case 1590:
						case 1592:
						case 1593:
						case 1594:
						case 1595:
						case 1610:
						case 1620:
						case 1630:
						case 1640:
							writer.warnUnsupportedModifier(key, "paragraph", true, false);
							break;
						case 1060:
							props.namespacePrefix = (Boolean) value ? "page" : "auto";
							handled = true;
							break;
						// false sets number-lines to "true". true sets it to "false" only when the
						// first section has a nonzero 2120 value; otherwise the key is uncounted.
						case 1130:
							if (!(Boolean) value)
							{
								props.displayName = "true";
							}
							else
							{
								Object lineNumbers = writer.getDocument().getFirstSection().getPropertyStore().getLocal(2120);
								if (lineNumbers != null && (Integer) lineNumbers != 0)
								{
									props.displayName = "false";
								}
								else
								{
									props.level--;
								}
							}
							handled = true;
							break;
						case 1260:
							if ((Boolean) value)
							{
								props.nextStyle = "true";
								handled = true;
							}
							break;
						case 1470:
							if ((Boolean) value)
							{
								props.autoUpdate = true;
								handled = true;
							}
							break;
						case 1560:
							props.setWritingMode(((Boolean) value).booleanValue() ? "rl-tb" : "lr-tb");
							handled = true;
							break;
						case 1580:
							writer.warnUnsupportedModifier(key, "paragraph", false, true);
							break;
						// Stores the value without setting handled, so it does not add to level.
						case 10010:
							props.setBorderStyle((RevisionAuthor) value);
							break;
					}
				}
			}
			else
			{
				handled = true;
			}

			// Each handled key adds one, which together with the decrements decides whether
			// writeStyle emits anything.
			if (handled)
			{
				props.level++;
			}
		}

		DocumentElement elem = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
		if (elem != null)
		{
			DocumentNode pElem = elem.getParagraphProps();
			PageSetup fe = pElem.getPropertyStore();
			// Only for the first child of the container: a 2180 or 2110 section value turns line
			// numbering on, and a first-page header sets page-number to the page height outside
			// lists and tables.
			if (elem == pElem.findChild().getFirstChild2())
			{
				Object bidi = fe.getLocal(2180);
				Object rtlGutter = fe.getLocal(2110);

				if (bidi != null || rtlGutter != null)
				{
					props.displayName = "true";
				}
				if (fe.hasFirstPageHeader() && !inList && !inTable)
				{
					props.defaultCellStyle = CharUtil.formatInt(fe.getPageHeight());
					props.level++;
				}

			}

			// When numbering is on and no start value is set, line-number takes the 2180 value, or
			// "1" if that is absent.
			if ("true".equals(props.displayName) && !StringUtils.hasText(props.family))
			{
				Object bidi = fe.getLocal(2180);
				props.family = (bidi != null) ? CharUtil.formatInt((Integer) bidi) : "1";
				props.level++;
			}
		}

		int firstIndent = 0;
		int restIndent = 0;
		elem = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
		// In a field start, the owner cell's keep-lines and outline values feed the alignment
		// lookup below.
		if (elem != null && elem.isInFieldStart())
		{
			firstIndent = elem.getOwnerCell().getProperties().getKeepLines();
			restIndent = elem.getOwnerCell().getProperties().getOutlineLevel();
		}

		String alignment = ShapeNames.paragraphAlignName(hasOutlineLevel, outlineLevel, firstIndent, restIndent);
		if (StringUtils.hasText(alignment))
		{
			props.localName = alignment;
		}

		if (attrs != null && outlineLevel == 4)
		{
			justification = true;
		}

		if (justification)
			props.uri = "justify";

		// Keeps level consistent with key 1020: it is uncounted if it produced no name, and a name
		// that arose without 1020 is counted in the next block.
		if (!StringUtils.hasText(props.localName) && hasOutlineLevel)
		{
			props.level--;
		}

		if (StringUtils.hasText(props.localName) && !hasOutlineLevel)
		{
			props.level++;
		}

		ParentNode src = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
		// If there is still no alignment and the paragraph has a matching child, alignment
		// defaults to center; a 15010 value of 3 gives left and 4 gives right.
		if (!StringUtils.hasText(props.localName) && src != null)
		{
			Node5 child = src.getChildAt(33, 0, false);
			if (child != null)
			{
				props.localName = "center";
				Object scr = ((MathNode) child).peek(15010);
				if (scr != null)
				{
					if ((Integer) scr == 3)
						props.localName = "left";

					if ((Integer) scr == 4)
						props.localName = "right";
				}
				props.level++;
			}
		}

		// Flagged top spacing is cleared to Integer.MIN_VALUE, which this code treats as unset,
		// and uncounted on a paragraph with no previous sibling; anywhere else it is forced to
		// 280.
		if (props.hidden)
		{
			if (props.getTopWidth() != Integer.MIN_VALUE)
			{
				Node5 node = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
				if (node != null && node.getPreviousSiblingNode() == null)
				{
					props.setTopWidth(Integer.MIN_VALUE);
					props.level--;
				}
				else
				{
					props.setTopWidth(280);
				}
			}
		}

		// The same rule for bottom spacing, using the next sibling instead of the previous one.
		if (props.locked)
		{
			if (props.getBottomWidth() != Integer.MIN_VALUE)
			{
				Node5 node = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
				if (node != null && node.getNextSiblingNode() == null)
				{
					props.setBottomWidth(Integer.MIN_VALUE);
					props.level--;
				}
				else
				{
					props.setBottomWidth(280);
				}
			}
		}

		// Paragraphs in a DrawingShape, or writable ones, whose line spacing rule is 2 get top and
		// bottom set to 0, overriding the earlier steps.
		boolean hasParagraphProps = false;
		DocumentElement paraElement = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
		if (paraElement != null)
		{
			if (paraElement.getParent() instanceof DrawingShape || OdfDocumentWriter.isWritable(paraElement))
			{
				if (paraElement.getLineBreaker() != null && paraElement.getLineBreaker().getLineSpacingRule() == 2)
				{
					hasParagraphProps = true;
				}
			}
		}

		if (hasParagraphProps)
		{
			props.setTopWidth(0);
			props.setBottomWidth(0);
		}
	}

	/**
	 * The entry point for non-group styles.
	 */
	public void applyStyle(Copyable element, LayeredAttributes localAttrs)
	{
		writeStyle(element, localAttrs, false);
	}

	public void writeStyle(Copyable element, LayeredAttributes localAttrs, boolean groupStyle)
	{
		OdfXmlWriter xml = writer.getXmlWriter();
		props = new StyleProperties4();

		applyProperties(element, localAttrs, groupStyle);

		// The linked style's paragraph attributes go into the same props: they add to level and
		// overwrite fields that the local pass set.
		if (props.getLinkedStyle() != null)
		{
			applyProperties(element, props.getLinkedStyle().getParaProps(), groupStyle);
		}

		boolean styleWritten = false;
		Style2 s = ComponentLocator.<Style2>tryCast(element, Style2.class);
		// defaultStyle requires the document's widowControl flag and a style of kind 0 or named
		// "Standard"; it forces orphans and widows to 2.
		boolean defaultStyle = writer.getDocument().getLists().widowControl && s != null && (s.getStyleKind() == 0 || "Standard".equals(s.getName()));

		boolean hasAttributes = props.level > 0 || inList || inTable;
		boolean writeStandardBehaviors = defaultStyle || props.autoUpdate;
		// The element is omitted only when nothing was counted, the paragraph is neither in a list
		// nor in a table, no default behaviors apply and it is not a group style.
		boolean paragraphEmpty = !hasAttributes && !writeStandardBehaviors && !groupStyle;

		if (!paragraphEmpty)
		{
			styleWritten = true;
			xml.writeLabeled("style:paragraph-properties");
			xml.writeNonEmptyAttribute("style:text-autospace", props.masterPage);
			xml.writeNonEmptyAttribute("fo:text-align", props.localName);
			xml.writeNonEmptyAttribute("fo:text-align-last", props.uri);

			Object v = null;
			if (element instanceof DocumentElement)
			{
				v = writer.getCurrentBlock().getPropertyStore().getLocal(2350);
			}
			boolean bracketRemoval = v != null && (Integer) v > 0;

			// In a list, or in a table without a positive 2350 value on the current block, the
			// break is forced to page. In a table with such a value, an explicit break stays and
			// defaults to column.
			if (inList)
			{
				props.namespacePrefix = "page";
			}
			else if (inTable && !bracketRemoval)
			{
				props.namespacePrefix = "page";
			}
			else if (inTable && bracketRemoval)
			{
				if (props.namespacePrefix == null)
					props.namespacePrefix = "column";
			}

			xml.writeNonEmptyAttribute("fo:break-before", props.namespacePrefix);
			xml.writeNonEmptyAttribute("fo:background-color", props.getBackgroundColor());
			xml.writeNonEmptyAttribute("fo:text-indent", props.unit);

			// Rule 0 maps to an at-least height; every other rule uses fo:line-height.
			String value = (props.version == 0) ? "style:line-height-at-least" : "fo:line-height";
			xml.writeNonEmptyAttribute(value, props.mode);

			BorderSet2 border = props.getStyleMap();
			if (border.isSameStyle())
			{
				BorderSpec2 boundary = border.getFirstSide();
				if (boundary != null)
				{
					String distance = writer.formatTwips(UnitConverter2.toTwentieths(boundary.getDistance()));
					writer.getXmlWriter().writeNonEmptyAttribute("fo:padding", distance);
				}
			}

			writeEdge("top");
			writeEdge("bottom");
			writeEdge("left");
			writeEdge("right");
			writer.writeShadow(border);

			xml.writeNonEmptyAttribute("fo:keep-with-next", props.styleName);
			xml.writeNonEmptyAttribute("fo:keep-together", props.parentStyleName);

			if (props.autoUpdate || defaultStyle)
			{
				xml.writeNonEmptyAttribute("fo:orphans", "2");
				xml.writeNonEmptyAttribute("fo:widows", "2");
			}

			xml.writeNonEmptyAttribute("style:writing-mode", props.getWritingMode());
			xml.writeNonEmptyAttribute("text:number-lines", props.displayName);
			xml.writeNonEmptyAttribute("text:line-number", props.family);
			xml.writeNonEmptyAttribute("style:snap-to-layout-grid", props.nextStyle);
			xml.writeNonEmptyAttribute("style:punctuation-wrap", props.dataStyle);
			xml.writeNonEmptyAttribute("fo:hyphenation-ladder-count", props.listStyle);
			xml.writeNonEmptyAttribute("style:vertical-align", props.getVerticalAlign());

			int value2 = writer.getDocument().getLists().defaultTabStop;
			// The default tab distance is written only for group styles, and only when it is
			// nonzero and not 1134.
			if (groupStyle && value2 != 0 && value2 != 1134)
				xml.writeNonEmptyAttribute("style:tab-stop-distance", writer.formatTwips(value2));

			xml.writeNonEmptyAttribute("style:page-number", props.defaultCellStyle);
		}

		TabStopList tabsInherited = null;
		TabStopList tabsLocal = new TabStopList();

		// Local tab stops come from tab runs with a nonzero alignment; if there are none, the list
		// stored from key 1140 is used, and that list may be null.
		DocumentElement textMeta = (element instanceof DocumentElement) ? (DocumentElement) element : null;
		if (textMeta != null)
		{
			if (textMeta.getBaseStyle() != null)
			{
				tabsInherited = textMeta.getBaseStyle().getParaProps().getHeader();
			}

			tabsLocal = new TabStopList();
			for (Object run : textMeta.createIterator(26, false))
			{
				TabStop tab = ComponentLocator.<TabStop>tryCast((CharRun) run, TabStop.class);
				if (tab != null && tab.getTabAlignment() != 0)
				{
					Dimensions2 interval = new Dimensions2(BorderMerger.computeIndent(textMeta, tab), BorderMerger.toAlignmentCode(tab.getTabAlignment()),
							BorderMerger.toLeaderCode(tab.getTabLeader()));
					tabsLocal.addTabStop(interval);
				}
			}

		}

		if (tabsLocal.size() == 0)
			tabsLocal = props.properties;

		// Local and inherited tab stops are merged in position order.
		boolean writeTabStops = (tabsLocal != null) && (tabsLocal.size() != 0);
		if (writeTabStops)
		{
			writeTabStops = true;

			// A two-pointer merge that relies on both lists being in ascending position. An
			// inherited stop at the same position as a local one is skipped. Example: local {720,
			// 1440} and inherited {360, 720, 2000} write 360, the local 720, 1440 and 2000.
			int inheritedIdx = 0;
			for (int i = 0; i < tabsLocal.size(); i++)
			{
				Dimensions2 tab = tabsLocal.getTabStop(i);
				int twips = tab.getTwips();

				while (tabsInherited != null && inheritedIdx < tabsInherited.size())
				{
					Dimensions2 tab2 = tabsInherited.getTabStop(inheritedIdx);
					if (tab2.getTwips() > twips)
						break;

					if (tab2.getTwips() < twips)
					{
						// writeTabStops acts as a first-write flag: it stays true until
						// writeTabStop opens the tab-stops element, then becomes false.
						writeTabStops = writeTabStop(tab2, writeTabStops, styleWritten);
					}
					inheritedIdx += 1;
				}

				writeTabStops = writeTabStop(tab, writeTabStops, styleWritten);
			}

			while (tabsInherited != null && inheritedIdx < tabsInherited.size())
			{
				Dimensions2 tab2 = tabsInherited.getTabStop(inheritedIdx);
				writeTabStops = writeTabStop(tab2, writeTabStops, styleWritten);
				inheritedIdx += 1;
			}

			// false means a tab-stops element was opened, so it is closed here and the properties
			// element counts as written; if no stop mapped to a name, nothing was opened.
			if (!writeTabStops)
			{
				styleWritten = true;
				xml.endElement();
			}
		}

		String dropCap = props.text;
		// The line count comes from key 1450 (default "1") and the distance from key 1500. The
		// length is the total text length of the runs, at least 1.
		if (dropCap != null || props.value != null)
		{
			if (!styleWritten)
			{
				xml.writeLabeled("style:paragraph-properties");
			}
			String length = null;
			if (element instanceof DocumentElement)
			{
				DocumentElement paragraph = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);
				int numberLines = 0;
				for (TextRun6 run : paragraph.getRuns())
				{
					String s2 = run.getText();
					numberLines += s2.length();
				}
				length = Integer.toString((numberLines <= 0) ? 1 : numberLines);
			}
			xml.writeElementIfAttributes("style:drop-cap", "style:lines", (dropCap != null) ? dropCap : "1", "style:distance", props.value, "style:length", length);
			styleWritten = true;
		}

		// Closes the paragraph-properties element opened by whichever step wrote first.
		if (styleWritten)
		{
			xml.endElement();
		}
	}

	/**
	 * Maps 1150 to the right width and 1160 to the left width; any other key throws. A hidden
	 * paragraph whose list line format sets the same key directly, and that has no own non-default
	 * indent, is skipped. The caller's handled flag then offsets the decrement.
	 */
	public void applyIndent(Copyable element, Object indent, int type)
	{
		boolean apply = true;

		DocumentElement elem = ComponentLocator.<DocumentElement>tryCast(element, DocumentElement.class);

		boolean isOwnIndent = elem != null && elem.getAttributes().getLocal(type) != null && !elem.getLineBreaker().isDefault();

		if (elem != null && elem.isHidden() && elem.getSpanProcessor().getList().getLineFormat().getDirect(type) != null && !isOwnIndent)
			apply = false;

		if (apply)
		{
			int value = (Integer) indent;
			switch (type)
			{
				case 1150:
					props.setRightWidth(value);
					break;

				case 1160:
					props.setLeftWidth(value);
					break;

				default:
					throw new IllegalStateException(Text2.format("Invalid indent key '{0}'.", type));
			}
			flushSection(element);
		}
		else
		{
			props.level--;
		}
	}

	/**
	 * Only true sets "always" and keeps the count. false, or true on the Normal style, leaves the
	 * field unchanged and undoes the count.
	 */
	public void applyKeepOption(Object value, boolean normalStyle, NodeCursor<String> style)
	{
		boolean apply = true;

		if ((Boolean) value)
		{
			if (normalStyle)
			{
				apply = false;
			}
			else
			{
				style.set("always");
			}
		}
		else
		{
			apply = false;
		}

		if (!apply)
		{
			props.level--;
		}
	}

	/**
	 * Returns firstWrite unchanged when the alignment has no name, so that stop writes nothing.
	 * Otherwise, on the first write, it opens paragraph-properties if needed and the tab-stops
	 * element, then writes the stop and returns false.
	 */
	public boolean writeTabStop(Dimensions2 tab, boolean firstWrite, boolean styleWritten)
	{
		int alignment = tab.getKind();
		if (ShapeNames.tabAlignmentName(alignment, writer.getWarningCallback()) == null)
			return firstWrite;

		OdfXmlWriter xml = writer.getXmlWriter();

		if (firstWrite)
		{
			if (!styleWritten)
			{
				xml.writeLabeled("style:paragraph-properties");
			}
			xml.writeLabeled("style:tab-stops");
		}

		// Positions are relative to the left indent: a tab at 1440 with childCount 720 is written
		// at 720. Alignment 3 uses a comma as its character.
		xml.writeElementIfAttributes("style:tab-stop", "style:type", ShapeNames.tabAlignmentName(alignment, writer.getWarningCallback()), "style:leader-style", ShapeNames.lineStyleName(tab.getExtent()),
				"style:leader-text", ShapeNames.separatorName(tab.getExtent()), "style:char", (alignment == 3) ? "," : null, "style:position",
				writer.formatTwips(tab.getTwips() - props.childCount));

		return false;
	}
}
