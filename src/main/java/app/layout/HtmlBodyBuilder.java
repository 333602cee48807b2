/*
 * Builds the CSS for an HTML export of a Document2. convertBody walks the style collection and
 * layers the document defaults and each style's paragraph and run properties onto two running
 * property sets. emitBlock turns each pair of sets into a RuleSet and appends it to blocks. Page
 * rules and font faces come in through addStyleSheet and addFontFaces, and collectCss serializes
 * page rules, then font faces, then blocks. convertBody creates fieldHelper, so selectors and
 * styleName work only after it has run.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.IndexedMap;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class HtmlBodyBuilder {

	/**
	 * These properties are moved out of the base paragraph set into the main tag block; in
	 * emitBlock, 1150 and 1160 are the right and left indents and 1200 and 1220 are the top and
	 * bottom spacing.
	 */
	public static int[] headingPropertyIds = {
		1150,
		1160,
		1200,
		1220,
		};

	/**
	 * Top and bottom spacing, copied for the li and table block.
	 */
	public static int[] spacingPropertyIds = {
		1200,
		1220,
		};

	/**
	 * Copied from the base character set and put back onto it before each heading style is
	 * applied.
	 */
	public static int[] marginPropertyIds = {
		190,
		60,
		};

	public Document2 document;
	public SaveOptions2 options;
	/**
	 * Passed to RunStyleUtil when character properties are written.
	 */
	public FontFamilyResolver styleBuilder;
	/**
	 * Created by convertBody; selectors and styleName read names from it.
	 */
	public StyleIdRegistry fieldHelper;
	public FillResolver settings;
	
	public ArrayList<PageRule> styleSheets;
	public ArrayList<FontFaceRule> fontFaces;
	public ArrayList<RuleSet> blocks;
	

	public HtmlBodyBuilder(Document2 document, SaveOptions2 options, FillResolver settings) { 
		this.document = document;
		this.options = options;
		this.styleBuilder = new FontFamilyResolver(document, options);
		this.settings = settings;
		
		blocks = new ArrayList<RuleSet>();		
		styleSheets = new ArrayList<PageRule>();
		fontFaces = new ArrayList<FontFaceRule>();
	}


	/**
	 * Sorts styles into five groups: headings, other paragraph styles with a nonzero kind,
	 * character styles, type 4, then tables. Each group keeps first-seen order, except headings,
	 * which are sorted by id. Duplicate ids and other types are dropped.
	 */
	public static ArrayList<Style2> orderElements(StyleCollection collection) {
		ArrayList<Style2> result;
		int sort, styleId, typeOrder;
		IdentitySet set;
		int[] typeCounters;
		
		int styleType;
		
		
		// init state
		sort = collection.getCount();
		
		set = new IdentitySet(); // remember seen styles
		result = new ArrayList<Style2>(sort);
		typeCounters = new int[5]; // insert positions per type order
		
		// iterate styles
		for (Style2 style : collection) {
			styleId = style.getIstd();
			
			// skip existing
			if (set.contains(styleId)) {
				continue;
			}
			
			set.add(styleId);
			
			// compute insert position (by type order)
			styleType = style.getType();
			
			switch (styleType) {
			case 1:
				// Paragraph styles: headings go into the first group, others only when they have a
				// nonzero style kind, and the rest are skipped.
				typeOrder = style.isHeadingKind()? 0 : style.getStyleKind() != 0? 1 : -1;
				break;
			case 2: // character
				typeOrder = 2;
				break;
			case 3: // table
				typeOrder = 4;
				break;
			case 4:
				typeOrder = 3;
				break;
			default:
				typeOrder = -1;
			}
			
			if (typeOrder < 0) {
				continue; // skip unsupported types
			}
			
			sort = typeCounters[typeOrder]; // inserts the style after the most recently inserted style of the same type
			
			// extra logic for sorting headings
			if (typeOrder == 0) {
				// Walks back past larger ids; group 0 is at the front, so the walk never leaves
				// the heading group.
				while (sort > 0 && styleId < result.get(sort - 1).getIstd()) {
					sort--;
				}
			}
	
			// insert style and update counts
			result.add(sort, style);
			// Every later group shifts right by one, so its end index moves as well; heading id 5,
			// then a character style, then heading id 3 give counters [2,2,3,3,3] and the order
			// [3, 5, character].
			for (int i = typeOrder; i < typeCounters.length; i++) {
				typeCounters[i]++;
			}
		}
		
		return result;
	}

	
	/**
	 * Copies only the ids present in source, overwriting any value dest already holds.
	 */
	public static void copyProperties(int[] propertyIds, LayeredAttributes source, LayeredAttributes dest) {
		for (int propertyId : propertyIds) {
			int index = source.indexOf(propertyId);
			if (index >= 0) {
				dest.put(propertyId, source.getValue(index));
			}
		}
	}


	public static HtmlElement createElement(String tagName, int elmType) {
		// Character styles (type 2) get a span-based selector built from the name; all other types
		// get a class selector.
		return elmType == 2 ? HtmlElement.forTag("span").createReference(tagName) : HtmlElement.forClass(tagName);
	}


	public final String styleName(int styleId) {
		return fieldHelper.getStyleName(styleId);
	}


	public final String prefixed(String name) {
		// Prefixes the name with the options description only when that description has text.
		return StringUtils.hasText(options.getDescription()) ? options.getDescription() + name : name;
	}


	public final ArrayList<RuleSet> getBlocks() {
		return blocks;
	}


	/**
	 * Reads fieldHelper, so convertBody must have run first.
	 */
	public final HtmlElement[] selectors(Style2 style) {
		ArrayList<HtmlElement> list;
		String primaryTag;
		String[] inherited;
		
		
		// intro
		list = new ArrayList<HtmlElement>();

		// The tag decides the main selector: only a non-zero style whose tag is p gets a prefixed
		// name selector, and every other style uses the bare tag.
		primaryTag = HtmlDocumentWriter.getTagName(style.getIstd());
		
		// main selector
		if (style.getIstd() != 0 && "p".equals(primaryTag)) {
			ListUtils.addAndGetIndex(list, createElement(prefixed(styleName(style.getIstd())), style.getType()));	
		} else {
			ListUtils.addAndGetIndex(list, HtmlElement.forTag(primaryTag));	
		}

		// inherited selectors
		inherited = fieldHelper.getInheritedNames(style.getIstd());
		// Each inherited name adds one more selector, prefixed the same way; null means there are
		// none.
		if (inherited != null) {
			for (String name : inherited) {
				ListUtils.addAndGetIndex(list, createElement(prefixed(name), style.getType()));
			}
		}

		return list.toArray(new HtmlElement[0]);
	}
	
	
	public final void addBlock(RuleSet block) {
		ListUtils.addAndGetIndex(blocks, block);
	}
	
	
	/** Set when the style sheet goes to a file of its own (HtmlDocumentWriter, options page count not 0). */
	public boolean separateFile;

	public final void useSeparateFile() {
		separateFile = true;
	}

	public final void addStyleSheet(PageRule styleSheet) {
		ListUtils.addAndGetIndex(styleSheets, styleSheet);
	}
	
	
	public final void addFontFaces(FontFaceRule[] fontFaces) {
		ListUtils.addAllItems(this.fontFaces, java.util.Arrays.asList(fontFaces));
	}

	
	// returns true if a rule set was added
	public final boolean emitBlock(HtmlElement[] selectors, StyleProperties2 paraProps, TextProperties2 charProps, boolean isOptional) throws Exception {
		double ratio, lineHeight;
		
		// begin style
		StyleBuilder3 style;
		boolean hasParaProps, hasCharProps;
		
		// A set whose only key is 1000 counts as empty, so that key alone never produces a rule.
		hasParaProps = paraProps != null && paraProps.getCount() > 0 && (paraProps.getCount() != 1 || paraProps.keyAt(0) != 1000);
		hasCharProps = charProps != null && charProps.getCount() > 0;
		
		// check
		if (!hasParaProps && !hasCharProps) {
			// Returns before building anything when neither set carries properties; a null set
			// counts as empty.
			return false;
		}
		
		// add paragraph properties
		if (hasParaProps) {
			style = new StyleBuilder3();

			int treatIndentAsOffset;
			int justify;
			boolean keepTogether;
			boolean keepWithNext;
			boolean breakPage;
			boolean autoSpaceBefore;
			boolean autoSpaceAfter;
			double indentLeft, indentRight, indentFirstLine;
			boolean hasIndentLeft, hasIndentRight;
			boolean hasFirstLine;
			int propertyCount;
			MarginSet margins;
			MarginSet marginValues;
			boolean keepAlignment;
			

			hasFirstLine = false;
			hasIndentLeft = false;
			hasIndentRight = false;

			margins = new MarginSet();
			// Property 1560 turns an alignment of 0 into 2 and is also passed to findMargin;
			// getOrDefault must yield a Boolean for the cast to unbox.
			keepAlignment = (Boolean)paraProps.getOrDefault(1560);
			treatIndentAsOffset = 0;
			
			// add defined properties
			propertyCount = paraProps.size();
			
			autoSpaceBefore = false;
			autoSpaceAfter = false;		
			
			// Only the keys that are present drive the switch; the three indent ids only record
			// presence here, and their values are read after the loop with defaults.
			for (int i = 0; i < propertyCount; i++ ) {
				int propertyId = paraProps.getKeyAt(i);
				Object value = paraProps.getDirect(propertyId);

				switch (propertyId) {
	
				case 1020: // horizontal alignment
					justify = (Integer)value;
					
					if (justify == 0 && keepAlignment) {
						justify = 2;
					}
						
					// When isOptional is true, default values are written too; otherwise an
					// alignment of 0 adds nothing, and the keep and break flags below follow the
					// same pattern.
					if (justify != 0 || isOptional) {
						style.addHex("text-align", StyleUtils.justifyAlignName(justify));
					}
	
					break;
				case 1040:
					
					keepTogether = (Boolean)value;
	
					if (!keepTogether && !isOptional) {
						break;
					}
					
					style.addHex("page-break-inside", keepTogether? "avoid" : "auto");
					break;
	
				case 1050:
					keepWithNext = (Boolean)value;

					if (!keepWithNext && !isOptional) {
						break;
					}

					style.addHex("page-break-after", keepWithNext? "avoid" : "auto");
					break;
	
	
				case 1060:
					breakPage = (Boolean)value;
					
					if (breakPage || isOptional) {
						style.addHex("page-break-before", breakPage ? "always" : "auto");
					}
					break;

				case 1120:
					treatIndentAsOffset = (Integer)value;
					break;

				case 1150:
					hasIndentRight = true;
					break;

				case 1160:
					hasIndentLeft = true;
					break;

				case 1170:
					hasFirstLine = true;
					break;

				case 1200:
					// Spacing values are divided by 20, so 240 becomes 12.0.
					margins.setTop(((Integer)value).intValue() / 20.0);
					break;

				case 1210:
					autoSpaceBefore = (Boolean)value;
					break;

				case 1220:
					margins.setBottom(((Integer)value).intValue() / 20.0);
					break;

				case 1230:
					autoSpaceAfter = (Boolean)value;
					break;

				case 1350: {
					// The four border ids map to sides 3, 1, 0 and 2 in that order; a border
					// without a style adds nothing.
					BorderSpec2 border = (BorderSpec2)value;
					if (border.hasStyle()) {
						BorderStyles.applySide(style, border, 3, true, false);
					}
					break;
				}

				case 1360: {
					BorderSpec2 border = (BorderSpec2)value;
					if (border.hasStyle()) {
						BorderStyles.applySide(style, border, 1, true, false);
					}
					break;
				}

				case 1370: {
					BorderSpec2 border = (BorderSpec2)value;
					if (border.hasStyle()) {
						BorderStyles.applySide(style, border, 0, true, false);
					}
					break;
				}

				case 1380: {
					BorderSpec2 border = (BorderSpec2)value;
					if (border.hasStyle()) {
						BorderStyles.applySide(style, border, 2, true, false);
					}
					break;
				}
	
				case 1460: { // background
					InheritableAttributes shading = (InheritableAttributes)value;
					if (shading.isEffective()) {
						BackgroundColorHelper.applyBackground(shading, style);
					}
					break;
				}

				case 1470: {
					boolean widowControl = (Boolean)value;

					// Widow control that is on is written as 2 only for optional blocks; widow
					// control that is off always writes 0 for both widows and orphans.
					if (widowControl && !isOptional) {
						break;
					}

					double lines = widowControl ? 2 : 0;
					style.addNumber("widows", lines);
					style.addNumber("orphans", lines);
					break;
				}

				case 1480: {
					String writingMode = WritingModeMapper.toCssName((Integer)value);

					// The lr-tb mode is left out unless the block is optional.
					if ("lr-tb".equals(writingMode) && !isOptional) {
						break;
					}

					style.addHex("writing-mode", writingMode);
					break;
				}
	
				case 1650: { // line spacing
					LineSpacing spacing = (LineSpacing)value;
					
					switch (spacing.getRule()) {
					case 0:
						// Rule 0 skips a zero height, while rule 1 always writes its height.
						lineHeight = spacing.getValue() / 20.0;
						
						if (lineHeight != 0) {
							style.addLength("line-height", lineHeight, 4);
						}
						
						break;
					case 1:
						style.addLength("line-height", spacing.getValue() / 20.0, 4);
						break;
					case 2:
						// Rule 2 is a multiple of 240: a value of 360 gives 1.5, which becomes 150
						// after scaling and rounding and is written as a plain number; exactly 100
						// becomes normal.
						ratio = spacing.getValue() / 240.0;
						
						if (ratio != 1 || isOptional) {
	
							ratio = MathUtils.roundHalfEven(ratio * 100);
	
							if (ratio == 100.0) {
								style.addHex("line-height", "normal");
							} else {
								style.addNumber("line-height", ratio);
							}
						}
						
						break;
					default:
						// Any other rule throws and stops the whole conversion.
						throw new IllegalStateException("Unknown line spacing rule.");
					}
					break;
				}

				default:
					break;
				}
			}
			
			
			// Indents fall back to their defaults when absent and are divided by 20, like the
			// spacing.
			indentLeft = ((Integer)paraProps.getOrDefault(1160)).intValue() / 20.0;
			indentRight = ((Integer)paraProps.getOrDefault(1150)).intValue() / 20.0;
			indentFirstLine = ((Integer)paraProps.getOrDefault(1170)).intValue() / 20.0;
			
			// use special indentation properties if appropriate
			if (treatIndentAsOffset != 0) {
				// When property 1120 is nonzero, any nonzero indent counts as present even if it
				// was not set directly.
				if (indentLeft != 0) {
					hasIndentLeft = true;
				}
				if (indentRight != 0) {
					hasIndentRight = true;
				}
				if (indentFirstLine != 0) {
					hasFirstLine = true;
				}
			}				
				
			// The first-line indent needs presence and, unless the block is optional, a nonzero
			// value.
			if (hasFirstLine && (indentFirstLine != 0 || isOptional)) {
				style.addLength("text-indent", indentFirstLine, 4);
			}

			
			margins.setLeft(indentLeft);
			margins.setHasLeft(hasIndentLeft);
			margins.setRight(indentRight);
			margins.setHasRight(hasIndentRight);			
			
			// load document defaults if needed
			if ((Object)paraProps instanceof DocumentElement && (autoSpaceBefore || autoSpaceAfter)) {
				// Auto spacing is applied only when paraProps is in fact a DocumentElement;
				// applyBoxSpacing then adjusts margins from that element's section and style
				// context.
				DocumentElement element = (DocumentElement)(Object)paraProps;

				DefaultStyles.applyBoxSpacing(element, new ParagraphProperties(StyleUtils.getSectionProps(element), element.getDocument().getStyleAccess()), margins);					
			}			

			// add margins
			marginValues = margins.findMargin(0, keepAlignment);
			
			// A complete margin set is written with one four-value call; otherwise marginValues
			// writes itself into style.
			if (marginValues.isComplete()) {
				style.setMarginsValues(marginValues.getTop(), marginValues.getRight(), marginValues.getBottom(), marginValues.getLeft());
			} else {
				marginValues.writeTo(style);
			}			
		} else {
			// Without paragraph properties, an empty builder still collects the character styles.
			style = new StyleBuilder3();
		}

		
		// add character properties
		if (hasCharProps) {
			// Run properties go into the same builder, so one rule holds both kinds.
			RunStyleUtil.applyRunStyles(charProps, style, isOptional, styleBuilder, settings, document.getContentNode());
		}
		
		
		// convert the font size to a relative size if required
		if (options.isExportComments()) {
			double fontSize;
			PropertyValueList value;
			
			if ((value = style.getValue("font-size")) != null) {
				value.size();
				value.first().getType();
				// Assumes the first font-size value is an AbsoluteLength; 18 pt becomes 1.5 in
				// unit 7, and a size near 12 goes through addRaw instead.
				fontSize = ((AbsoluteLength)value.first()).toPoints();
				
				if (!MathUtil.nearlyEqual(fontSize, 12.0)) {
					style.addLength("font-size", fontSize / 12.0, 7);
				} else {
					style.addRaw("font-size");
				}
			}
		}
		
		// add style block if effective
		if (style.getCount() == 0) {
			// The filters above can leave the builder empty, for example when a non-optional block
			// holds only default values, and then no rule is added.
			return false;
		}

		ListUtils.addAndGetIndex(blocks, new RuleSet(selectors, style));

		return true;
	}


	/**
	 * Rules land in blocks in this order: body, main tags, li/table, then each ordered style. It
	 * must run before selectors, styleName or hasNotes.
	 */
	public final void convertBody() throws Exception {
		ArrayList<HtmlElement> list;
		boolean ollr, table;

		StyleProperties2 paragraphBase;
		TextProperties2 characterBase;
		
		Style2 normal;

		StyleCollection styles;
		LayeredAttributes marginProps;
		StyleProperties2 writableParaProps2, marginProps2;
		
		IndexedMap typeMap;
		boolean bq0;
		HtmlElement[] selectorList;
		ArrayList<Style2> localStyles;
		
		// init state
		fieldHelper = new StyleIdRegistry(document.getStyleAccess());

		// read style-wide styles
		styles = document.getStyleAccess();
		
		paragraphBase = new StyleProperties2();
		characterBase = new TextProperties2();
		
		// Both base sets start from the collection defaults copied with their parents, and style 0
		// is then layered on top.
		styles.getCharacterDefaults().copyWithParent(paragraphBase, true);
		styles.getParagraphDefaults().copyWithParent(characterBase, true);
		
		normal = styles.fetchStyle(0, true);
		normal.collectPropsInto(paragraphBase, 2);
		normal.applyRunProps(characterBase, 0);
		
		marginProps = new TextProperties2();
		
		// This snapshot is taken before any style is applied, so each heading style restarts from
		// these values.
		copyProperties(marginPropertyIds, characterBase, marginProps);

		// add style-wide default
		if (paragraphBase.getCount() > 0) {
	
			// copy paraProps
			writableParaProps2 = new StyleProperties2();
			marginProps2 = new StyleProperties2();

			// Spacing is copied before the heading loop removes 1200 and 1220 from paragraphBase,
			// so both target sets get those values.
			copyProperties(spacingPropertyIds, paragraphBase, marginProps2);

			// move heading style props
			for (int propertyId : headingPropertyIds) {
				int index = paragraphBase.indexOf(propertyId);

				if (index < 0) {
					continue;
				}

				// Moved rather than copied, so the body rule below no longer carries these ids.
				writableParaProps2.put(propertyId, paragraphBase.getValue(index));	

				// remove from original props
				paragraphBase.removeAt(index);
			}
		} else {
			// With no base paragraph properties, the later emitBlock calls get null and add
			// nothing.
			writableParaProps2 = null;
			marginProps2 = null;
		}

		// Whether a body rule was written decides whether the following two blocks also write
		// default values.
		bq0 = emitBlock(new HtmlElement[] { HtmlElement.forTag("body") }, paragraphBase, characterBase, false);
	
		// Holds one entry per distinct tag name; only the keys are used.
		typeMap = new IndexedMap<>();
		
		// get main selectors
		for (Style2 style : styles) {
			String name = HtmlDocumentWriter.getTagName(style.getIstd());
			if (!typeMap.containsKey(name)) {
				typeMap.put(name, 0);
			}
		}

		list = new ArrayList<HtmlElement>(typeMap.getCount());

		// collect main selectors
		Iterator iterator = typeMap.iterator();
		while (iterator.hasNext()) {
			ListUtils.addAndGetIndex(list, HtmlElement.forTag((String) ((Map.Entry) iterator.next()).getKey()));			
		}

		// emit main block
		emitBlock(list.toArray(new HtmlElement[0]), writableParaProps2, null, bq0);

		
		
		// add selectors for all styles
		ollr = false;
		table = false;
		
		// check for types of global list styles
		ListCollection styles2 = document.getRelationships();
		// Any non-empty relationship collection adds an li selector, and a child returned by
		// getChildAt(5, 0, true) adds a table selector.
		if (styles2 != null && styles2.getCount() != 0) {
			ollr = true;
		}
		table = document.getChildAt(5, 0, true) != null;

		list = new ArrayList<HtmlElement>();

		if (ollr) {
			ListUtils.addAndGetIndex(list, HtmlElement.forTag("li"));
		}
		if (table) {
			ListUtils.addAndGetIndex(list, HtmlElement.forTag("table"));
		}

		selectorList = list.toArray(new HtmlElement[0]);

		// With neither selector present, no block is emitted.
		if (selectorList.length > 0) {
			// add block
			emitBlock(selectorList, marginProps2, null, bq0);

		}

		// add styles copied from output style
		localStyles = orderElements(styles);

		// Styles are applied in orderElements order onto the same two base sets, so each style
		// starts from what earlier ones left after commit; emitBlock always writes defaults here.
		for (Style2 style : localStyles) {

			// init state
			if (paragraphBase.getCount() != 0) paragraphBase.commit();
			if (characterBase.getCount() != 0) characterBase.commit();

			// Heading styles first get the saved margin properties back on the character set.
			if (style.isHeadingKind()) {
				marginProps.copyAttributesTo(characterBase);
			}
			
			in_apply: {
				style.collectPropsInto(paragraphBase, 2);
				style.applyRunProps(characterBase, 0);
			}
			
			// Table styles never get properties; with preserve layout and a kind other than 105
			// they get an empty rule so their selectors still appear.
			if (style.getType() == 3) {
				// add empty style for table
				if (options.isPreserveLayout() && style.getStyleKind() != 105) {
					ListUtils.addAndGetIndex(blocks, new RuleSet(selectors(style), new StyleBuilder3()));
				}

				continue;
			}

			emitBlock(selectors(style), paragraphBase, characterBase, true);
		}
	}


	public final boolean hasNotes() {
		// True once convertBody has created fieldHelper.
		return fieldHelper != null;
	}


	public final String[] collectCss() {
		String[] blockList;
		int docIdx;

		String postScript;

		// Has one slot per entry, filled with page rules first, then font faces, then blocks; 1, 2
		// and 3 of them fill slots 0, 1–2 and 3–5.
		blockList = new String[styleSheets.size() + fontFaces.size() + blocks.size()];
		docIdx = 0;

		// add stylesheets
		for (PageRule style : styleSheets) {
			postScript = style.toCssString();

			blockList[docIdx] = postScript;
			docIdx++;
		}

		// add fontfaces
		for (FontFaceRule fontFaceRule : fontFaces) {
			postScript = fontFaceRule.toFontFaceRule();

			// add entry
			blockList[docIdx] = postScript;
			docIdx++;
		}

		
		// add blocks
		for (RuleSet block : blocks) {
			blockList[docIdx] = block.toCssString();
			docIdx++;
		}

		return blockList;
	}
}
