/*
 * Turns paragraphs that qualify as list items into ul/ol and li markup, keeping open lists on a
 * stack of ItemSlot entries. accepts grades a paragraph and decides by the options' cursor mode.
 * executeSecond closes lists that are deeper or that use another counter, opens a list when needed
 * and writes the li with its paragraph. executeFirst writes the marker text, with deletion or
 * insertion revision marks, followed by spacer spans. openList can add CSS counter rules to the
 * HTML builder, and reset pops every open list.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

// Manages the opening matching </li> and </ul> tags
public final class ListItemRenderer extends FrameTracker
{
	/**
	 * Passed on to the revision writers and the formatter when markers and list paragraphs are
	 * written.
	 */
	public boolean nested;
	public RevisionMarkWriter fonts;
	public BoxStyler inner;
	public TextRunWriter styles;
	public HtmlBodyBuilder htmlWriter;
	public DirectionState writer;
	public Renderer output;
	public SaveOptions2 options;
	/**
	 * openList increments it each time it builds counter rules, so successive lists get the class
	 * names awlist1, awlist2 and so on.
	 */
	public int listLevel;
	public NavigationMapBuilder hook;
	/**
	 * The top slot is the innermost open list; each slot holds the list owner and the marker depth
	 * it was opened at, read through currentItem, currentItemStart and currentListType.
	 */
	public ReverseStack<ItemSlot> itemStack;
	/**
	 * Set at the end of executeFirst and cleared at the end of executeSecond; read through
	 * isPending.
	 */
	public boolean pending;
	/**
	 * Property keys passed to hasAny in emitText; if any is set, the marker text is wrapped in a
	 * styled span.
	 */
	public static int[] INDENTS =
	{ 
		30, 40, 50
	};
	
	public ListItemRenderer(SaveOptions2 options, DirectionState baseWriter, Renderer output, BoxStyler inner, TextRunWriter styles,
			RevisionMarkWriter fonts, HtmlBodyBuilder htmlWriter, NavigationMapBuilder hook, boolean nested)
	{
		this.options = options;
		this.writer = baseWriter;
		this.output = output;
		this.inner = inner;
		this.styles = styles;
		this.fonts = fonts;
		this.htmlWriter = htmlWriter;
		this.hook = hook;
		this.itemStack = new ReverseStack<ItemSlot>();
		this.nested = nested;
	}
	
	// Check whether a paragraph should be converted to a list item
	@Override
	public final boolean accepts(DocumentElement chart, StyleProperties2 attrs)
	{
		// A paragraph that needs a refresh is never accepted.
		if (chart.needsRefresh())
			return false;
		
		// notDeeper means this paragraph's marker is not deeper than the open item's. counterNotOpen means its
		// counter id is not yet on the item stack.
		boolean notDeeper = attrs.getMarker() - currentItemStart() <= 0;
		boolean counterNotOpen = false;
		if (notDeeper)
		{
			int num = attrs.getCounter();
			int x4 = 0;
			// The labelled block ends the search early: x4 becomes 1 as soon as an open slot's
			// owner has the paragraph's counter id.
			x4:
			{
				for (ItemSlot item : itemStack)
				{
					if (item.getOwner().getListId() == num)
					{
						x4 = 1;
						break x4;
					}
				}
			}
			
			counterNotOpen = x4 == 0;
		}
		
		// True when the paragraph would open a deeper level or a new list; it only decides whether
		// minimal markup may skip the label checks.
		boolean deeperOrNewCounter = !notDeeper || counterNotOpen;
		StyleProperties2 attrs1 = chart.getAttributes();
		RunStyleResolver resolver = RunStyleResolver.forSource(chart);
		ParagraphProperties6 props = resolver.getRunProperties();
		
		// rating grades the paragraph: 0 for a heading, 1 for plain text, 2 for a recognised list
		// label.
		int rating;
		if (StyleUtils.isHeadingLevel(attrs1))
			rating = 0;
		else if (props.hasStyleDefinition())
			rating = 2;
		else if (!options.isMinimalListMarkup() || !deeperOrNewCounter || resolver.getCharsetIndex() == 1 || props.getFontCode() == 23 || props.getFontCode() == 255)
		{
			// The label checks are skipped, giving rating 1, only when minimal markup is on, the
			// paragraph opens a deeper level or new list, the charset index is not 1 and the font
			// code is neither 23 nor 255.
			String fontName;
			
			fontName = props.getFontName();
			boolean recognised = false;
			boolean x10 = Text2.equalsNullSafe(fontName, "");
			if (x10)
				rating = 1;
			else
			{
				StringEncoder propString = (StringEncoder)props.getAttributeStorage().getLocal(230);
				// A bullet font that is absent or is a theme font is passed on as null.
				String bulletFont = propString == null || propString.isThemeFont() ? null : propString.getName();
				int x11 = fontName.length();
				switch (x11)
				{
					// A one-character label counts only if it is one of the three characters that
					// pass the check and the bullet font equals the font the inner switch pairs
					// with it; for example, 'o' must come with Courier New.
					case 1:
					{
						char ch = fontName.charAt(0);
						if (ch != 'o' && ch != '\uf0a7' && ch != '\uf0b7')
							break;
						String textFont = null;
						switch (fontName.charAt(0))
						{
							case 'o':
								textFont = "Courier New";
								break;
							case '\uf076':
							case '\uf0a7':
							case '\uf0d8':
							case '\uf0fc':
								textFont = "Wingdings";
								break;
							case '\uf0a8':
							case '\uf0b7':
								textFont = "Symbol";
								break;
							default:
								break;
						}
						
						recognised = StringUtils.equalsNormalized(textFont, bulletFont);
						break;
					}
					// A two-character label counts when the font code is 0 to 4, the first
					// character's code equals getLevelCount and the second is a period.
					case 2:
					{
						int listLevel = props.getFontCode();
						if ((listLevel == 0 || listLevel == 1 || listLevel == 2 || listLevel == 3 || listLevel == 4) && 
							fontName.charAt(0) == props.getLevelCount() && fontName.charAt(1) == '.')
							recognised = true;
						break;
					}
					// Longer labels count only while a list is open and only if isMarker finds the
					// level placeholders in order.
					default:
					{
						if (currentItem() != null)
							recognised = isMarker(props);
						break;
					}
				}
				
				if (recognised)
					rating = 2;
				else
					rating = 1;
			}
		}
		else
			rating = 1;
		
		boolean accepted;
		// Cursor mode 0 accepts only recognised labels, mode 2 accepts everything but headings,
		// and any other mode rejects.
		int cursor = options.getCursorPos();
		switch (cursor)
		{
			case 0:
				accepted = rating == 2;
				break;
			
			case 2:
				accepted = rating != 0;
				break;
			
			default:
				return false;
		}
		
		return accepted;
	}
	
	@Override
	public final void executeFirst(DocumentElement chart, StyleProperties2 rl, int i2) throws Exception
	{
		inner.styleBox(chart, rl, i2);
		// combine is true when leading and trailing are both enabled and the border tracker's two
		// names differ; the selector-0 marker is then written as a deletion and the selector-1
		// marker as an insertion.
		boolean combine = 
				chart.isLeadingEnabled() && chart.isTrailingEnabled() && 
					!Text2.equalsNullSafe(chart.getBorderTracker().getPrimaryName(), chart.getBorderTracker().getSecondaryName());
		
		double hi = 0.0;
		ParagraphLayout fy;
		RunStyleResolver resolver;
		String fontName;
		double li = -1;
		CharacterFormat2 sb;
		Boolean trailing = false;
		// The deletion part runs when combine holds or when only trailing is enabled; otherwise li
		// is 0 and nothing is written here.
		if (!combine && (!chart.isTrailingEnabled() || chart.isLeadingEnabled()))
		{
			trailing = false;
			li = 0;
		}
		else
		{
			resolver = RunStyleResolver.forSelector(chart, 0);
			sb = resolver.getFontMetrics();
			// Revision data comes from the shape node if there is one, else from the changed
			// counter's context; under combine with neither, empty text and DateTimeValue.EMPTY
			// are used.
			if (chart.getPropertyMap().hasShapeNode())
			{
				fonts.writeDeletion(true, nested, chart.getPropertyMap().getShapeNode().getText(), 
					chart.getPropertyMap().getShapeNode().getType2(), false);
				fonts.applyDeletedRunProps(sb, chart.getPropertyMap().getShapeNode().getText(), combine);
			}
			else if (chart.getAttributes().hasChangedCounter())
			{
				fonts.writeDeletion(true, nested, chart.getAttributes().getContext().getText(), 
					chart.getAttributes().getContext().getType2(), false);
				fonts.applyDeletedRunProps(sb, chart.getAttributes().getContext().getText(), false);
			}
			else if (combine)
			{
				fonts.writeDeletion(true, nested, "", DateTimeValue.EMPTY, true);
				fonts.applyDeletedRunProps(sb, "", true);
			}
			
			fontName = resolver.getFontName();
			emitText(chart, sb, fontName);
			fonts.endRevisions();
			fy = ParagraphLayout.computeLayoutWithLevel(chart, 0);
			trailing = true;
			// Only a positive hanging indent is kept. li stores the label width so a combined
			// marker can subtract it below.
			if (fy.getHangingIndent() > 0)
			{
				hi = fy.getHangingIndent();
			}
			
			li = fy.getLabelWidth();
		}
		
		// The insertion part runs for combine or when only leading is enabled; hi keeps the larger
		// hanging indent of the two parts.
		if (combine || !chart.isTrailingEnabled() && chart.isLeadingEnabled())
		{
			resolver = RunStyleResolver.forSelector(chart, 1);
			sb = resolver.getFontMetrics();
			if (chart.getPropertyMap().hasTableNode())
			{
				fonts.writeInsertion(true, nested, chart.getPropertyMap().getTableNode().getText(), 
					chart.getPropertyMap().getTableNode().getType2(), false);
				fonts.applyInsertedRunProps(sb, chart.getPropertyMap().getTableNode().getText(), false);
			}
			else if (chart.getAttributes().hasChangedCounter())
			{
				fonts.writeInsertion(true, nested, chart.getAttributes().getContext().getText(), 
					chart.getAttributes().getContext().getType2(), false);
				fonts.applyInsertedRunProps(sb, chart.getAttributes().getContext().getText(), false);
			}
			else if (combine)
			{
				fonts.writeInsertion(true, nested, "", DateTimeValue.EMPTY, true);
				fonts.applyInsertedRunProps(sb, "", true);
			}
			
			fontName = resolver.getFontName();
			emitText(chart, sb, fontName);
			fonts.endRevisions();
			fy = ParagraphLayout.computeLayoutWithLevel(chart, 1);
			trailing = true;
			hi = Math.max(hi, fy.getHangingIndent());
		}
		
		// This branch is reached when leading and trailing are both enabled or both disabled,
		// without combine; plain marker text is written only in the first case, and the level-1
		// layout still supplies the indent.
		if (!trailing)
		{
			if (chart.isLeadingEnabled())
			{
				resolver = RunStyleResolver.forSource(chart);
				sb = resolver.getFontMetrics();
				fontName = resolver.getFontName();
				emitText(chart, sb, fontName);
			}
			
			fy = ParagraphLayout.computeLayoutWithLevel(chart, 1);
			hi = Math.max(hi, fy.getHangingIndent());
		}
		
		// For example, hi 720 and li 360 give a 360-wide spacer under combine; a width of 0 or
		// less writes no spacer.
		double width = combine ? hi - li : hi;
		emitSpacing(chart, width, false);
		pending = true;
	}
	
	@Override
	public final void executeSecond(DocumentElement chart, StyleProperties2 rl, int i1) throws Exception
	{
		// When the paragraph is not deeper than the open item, lists opened deeper than its marker
		// are popped, and a different counter id replaces the top list with a new one.
		if (rl.getMarker() - currentItemStart() <= 0)
		{
			while (currentItemStart() > rl.getMarker())
			{
				popItem();
			}
			
			if (rl.getCounter() != currentListType())
			{
				if (currentListType() != -1)
				{
					popItem();
				}
				
				openList(chart, rl);
			}
		}
		
		// The depth is read again after the pops. With an empty stack currentItemStart is -1, so
		// any marker of 0 or more opens a list here, and a list just opened above has equal depth
		// and is not opened twice.
		if (rl.getMarker() - currentItemStart() > 0)
		{
			openList(chart, rl);
		}
		
		// The top list's previous li is closed before a new li is pushed. Weight counts the li
		// elements opened in that list, and closeCurrentItem checks it.
		currentItem();
		closeCurrentItem();
		output.getStyle().pushNode("li", 2);
		currentItem().setWeight(currentItem().getWeight() + 1);
		
		if (hook != null)
		{
			hook.addPoint(chart, rl);
		}
		
		writer.applyDirection(chart, rl);
		output.getFormatter().writeListParagraph(chart, rl, currentItem().hasLabel(), i1, nested);
		ParagraphLayout x2 = ParagraphLayout.computeLayout(chart, currentItem().hasLabel());
		emitSpacing(chart, x2.getHangingIndent(), true);
		pending = false;
	}
	
	// Closes all open lists
	@Override
	public final void reset()
	{
		while (itemStack.size() > 0)
		{
			popItem();
		}
	}
	
	public final void openList(DocumentElement props, StyleProperties2 attrs) throws Exception
	{
		StyleBuilder3 elementStyle2;
		ElementList2 list;
		RunStyleResolver resolver = RunStyleResolver.forSource(props);
		ParagraphProperties6 props1 = resolver.getRunProperties();
		// A default-font format opens ul. Otherwise ol is opened, with a start attribute only when
		// the charset index is not 1 and minimal markup is off.
		if (WritingModeMapper.isDefaultFont(props1))
			output.getStyle().pushNode("ul", 0);
		else
		{
			output.getStyle().pushNode("ol", 0);
			int start = resolver.getCharsetIndex();
			if (start != 1 && !options.isMinimalListMarkup())
				output.getStyle().addAttribute("start", Integer.toString(start));
		}
		
		// A type attribute is added only when minimal markup is off, the properties have no style
		// definition and the level is not locked.
		if (!options.isMinimalListMarkup() && !props1.hasStyleDefinition() && !options.isLockLevel())
		{
			ListNumberStyle listStyle = ListNumberStyle.fromProperties(props1);
			output.getStyle().addAttribute("type", listStyle.getSample());
		}
		
		ItemSlot ka = new ItemSlot(props.getSpanProcessor(), attrs.getMarker());
		// For formats whose placeholders are in order, two CSS rules are added. The class rule
		// resets the counter and turns off list-style-type. The li rule under that class
		// increments the counter and prints the label from buildCounterLabel. For example, start 3
		// resets to 2, so the first li shows 3.
		boolean flag10 = isMarker(props1);
		if (flag10)
		{
			++listLevel;
			String cls1 = "awlist" + CharUtil.formatInt(listLevel);
			cls1 = htmlWriter.prefixed(cls1);
			String key = "awlistcounter" + CharUtil.formatInt(listLevel);
			StyleBuilder3 mb = new StyleBuilder3();
			int charset = resolver.getCharsetIndex();
			list = new ElementList2();
			list.addItem(new StringToken(key));
			if (charset > 1)
			{
				list.addItem(new NumberValue3(charset - 1));
			}
			
			mb.addList("counter-reset", list);
			mb.addHex("list-style-type", "none");
			RuleSet u2 = new RuleSet(HtmlElement.createClassSelector(cls1), mb);
			htmlWriter.addBlock(u2);
			output.getStyle().addAttribute("class", cls1);
			elementStyle2 = new StyleBuilder3();
			elementStyle2.addHex("counter-increment", key);
			list = buildCounterLabel(key, props1.getFontName(), resolver.getFontName());
			elementStyle2.addList("content", list);
			CompoundSelector compoundSelector = HtmlElement.createCompoundSelector("li");
			ClassSelector xh = HtmlElement.createClassSelector(cls1);
			ArrayList<AbstractPart> ranges = new ArrayList<AbstractPart>(1);
			ListUtils.addAndGetIndex(ranges, new UnderscoreMarker(compoundSelector));
			ChainedExpression optional = new ChainedExpression(xh, ranges);
			RuleSet uw = new RuleSet(optional, elementStyle2);
			htmlWriter.addBlock(uw);
			// Only slots built through this counter branch get a label; executeSecond passes
			// hasLabel to the formatter and layout.
			ka.setLabel(key);
		}
		
		output.getFormatter().startList(props);
		itemStack.push(ka);
	}
	
	public final void emitSpacing(DocumentElement props, double indent, boolean marker)
	{
		if (indent <= 0)
			return;
		// The indent is clamped to 0–1584, scaled and rounded to the nearest whole number; for
		// example, 720 gives 494. The loop below then writes count minus one no-break spaces, so a
		// count of 1 writes none.
		int count = (int)(MathUtil.clamp(indent, 0, 1584) * 0.6857142857142856 + 0.5);
		NodeBuilder highlight = output.getStyle();
		highlight.pushNode("span", 0);
		StyleBuilder3 elementStyle = new StyleBuilder3();
		elementStyle.setFont(new AbsoluteLength(7, 4), new TextLiteral("Times New Roman"));
		// With preserve-layout on, the span gets -aw-import: ignore for a marker spacer, or spaces
		// when more than one space will be written.
		boolean spaceMode = marker || count > 1;
		if (options.isPreserveLayout() && spaceMode)
		{
			DecorationKind span = marker ? DecorationKind.ignore : DecorationKind.spaces;
			elementStyle.add(new StringStyleProperty("-aw-import", span, (byte) 0));
		}
		
		highlight.addStyle(elementStyle.build());
		// If the paragraph attributes are enabled, an rtl span is opened and closed before the
		// spaces.
		if (props.getAttributes().isEnabled())
		{
			highlight.pushNode("span", 0);
			highlight.addAttribute("dir", "rtl");
			highlight.appendText("span");
		}
		
		while (--count > 0)
		{
			highlight.addEndTag("&#xa0;");
		}
		
		highlight.addComment(" ");
		highlight.appendText("span");
	}
	
	public final void emitText(DocumentElement props, app.layout.CharacterFormat2 sb, String fontName) throws Exception
	{
		// The hidden flag follows the paginator's shadow flag before any text is written.
		sb.setHidden(props.createPaginator().isShadowFlag());
		
		// With a page count of 0, the text is written with no wrapper span.
		if (options.getPageCount() == 0)
		{
			styles.processText(fontName, sb);
			return;
		}
		
		TextProperties2 props1 = props.getPropertyMap();
		// A wrapper span with cell style is needed when justification is not 10 or any INDENTS key
		// is set; it is closed after the text.
		boolean f2 = props1.getJustification() != 10 || props1.hasAny(INDENTS);
		NodeBuilder highlight = output.getStyle();
		if (f2)
		{
			highlight.pushNode("span", 0);
			output.getFormatter().writeCellStyle(props.getBorderTracker().getLabelHelper(), 3, 4, null);
		}
		
		styles.processText(fontName, sb);
		if (f2)
		{
			highlight.appendText("span");
		}
	}
	
	public final void noop()
	{
		return;
	}
	
	public final void closeCurrentItem()
	{
		// Closes an li only if the top list has opened one, that is, if its weight is above zero.
		if (currentItem() != null && currentItem().getWeight() > 0)
		{
			output.getStyle().appendText("li");
			output.getFormatter().popListLevel();
		}
	}
	
	/**
	 * Closes the top list's open li, pops its ul/ol node and drops its slot, in that order.
	 */
	public final void popItem()
	{
		currentItemStart();
		closeCurrentItem();
		output.getStyle().popNode();
		itemStack.pop();
	}
	
	public final boolean isPending()
	{
		return pending;
	}
	
	/**
	 * Returns -1 when no list is open, so any real counter id counts as different.
	 */
	public final int currentListType()
	{
		if (currentItem() != null)
		{
			return currentItem().getOwner().getListId();
		}
		
		return -1;
	}
	
	/**
	 * Returns -1 when no list is open, which accepts and executeSecond treat as shallower than any
	 * marker of 0 or more.
	 */
	public final int currentItemStart()
	{
		if (currentItem() != null)
		{
			return currentItem().getIndex();
		}
		
		return -1;
	}
	
	public final ItemSlot currentItem()
	{
		if (itemStack.size() > 0)
		{
			return itemStack.peek();
		}
		
		return null;
	}
	
	// Checks whether the number format holds the level placeholders in order
	public static boolean isMarker(ParagraphProperties6 props)
	{
		// Only font code 0 qualifies. Placeholders must appear with codes 0, 1, 2 and so on in
		// order. There must be at least two, and the level count must be one less than their
		// number; for example, placeholders 0 then 1 with level count 1 pass.
		if (props.getFontCode() != 0)
			return false;
		
		String name = props.getFontName();
		if (Text2.equalsNullSafe(name, ""))
			return false;
		
		int count = 0;
		
		for (int i = 0; i < name.length(); i++)
		{
			if (ParagraphProperties6.isLevelChar(name.charAt(i)))
				if (name.charAt(i) == count)
					count += 1;
				else
					return false;
		}
		
		if (count > 1 && props.getLevelCount() == count - 1)
			return true;
		
		return false;
	}
	
	/**
	 * The suffix is the text after the last placeholder, and the prefix is the text before that
	 * placeholder back to the previous one. q loses the suffix, one character for the number and
	 * the prefix. For example, format [p0].[p1]) with resolved text 1.3) gives the literal "1.",
	 * counter(name), then ")".
	 */
	public static ElementList2 buildCounterLabel(String name, String fontName, String q)
	{
		String suffix = "";
		int i;
		int start = -1;
		char ch;
		for (i = fontName.length() - 1; i >= 0; i--)
		{
			ch = fontName.charAt(i);
			if (ParagraphProperties6.isLevelChar(ch))
				break;
			start = i - 1;
			suffix = ch + suffix;
		}
		
		String prefix = "";
		
		for (i = start - 1; i >= 0; i--)
		{
			ch = fontName.charAt(i);
			if (ParagraphProperties6.isLevelChar(ch))
				break;
			prefix = ch + prefix;
		}
		
		q = q.substring(0, q.length() - suffix.length() - 1 - prefix.length() + 0);
		ElementList2 list = new ElementList2();
		TextLiteral expr = new TextLiteral(q + prefix);
		list.addItem(expr);
		FunctionExpression expr2 = new FunctionExpression("counter", new StringToken(name));
		list.addItem(expr2);
		if (!Text2.equalsNullSafe(suffix, ""))
		{
			expr = new TextLiteral(suffix);
			list.addItem(expr);
		}
		
		return list;
	}
}
