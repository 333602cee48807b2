/*
 * Turns an element into style properties by dispatching on its tag name to a per-tag handler, then
 * returning a snapshot of what that handler wrote. The handler table is built on the first parse
 * call and reused by every later call on the same parser. Elements in the SVG namespace skip the
 * table and go to one SVG rule set. Any other element whose name has no entry goes to the fallback
 * rules. The constructor's flags reach only the handlers built with them, and the mode is passed
 * to whichever handler runs.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.IndexedMap;

public final class HtmlTagParser
{
	/**
	 * Handles names with no table entry; stays null until the first parse call builds the table.
	 */
	public NoOpRenderer fallbackRules;
	/**
	 * Keyed by the element name from getName(). Its null check alone guards setup, so the other
	 * two rule fields must be assigned in the same block or they would stay null.
	 */
	public IndexedMap<ElementAttributes> tagHandlers;
	/**
	 * Applied to every element whose display name equals the SVG namespace URI, whatever its tag
	 * name.
	 */
	public HtmlRules svgRules;
	/**
	 * baseFlags goes only to the handlers for form, img, input, object, table, td and th; mode
	 * goes to every applyDirection call.
	 */
	public int baseFlags, mode;

	public HtmlTagParser(int baseFlags, int mode)
	{
		this.baseFlags = baseFlags;
		this.mode = mode;
	}

	public final PropertyList parse(LocaleInfo element)
	{
		if (tagHandlers == null)
		{
			tagHandlers = new IndexedMap<ElementAttributes>(false);
			// Several tags share a handler class (applet and embed, img and object, s and strike,
			// td and th, and the three table sections), but each entry gets its own instance.
			tagHandlers.put("a", new LinkStyler());
			tagHandlers.put("abbr", new TitleBorderRule());
			tagHandlers.put("address", new DefaultInlineStyleRule());
			tagHandlers.put("article", new DisplayHiddenAttr());
			tagHandlers.put("aside", new DisplayStyleRule2());
			tagHandlers.put("applet", new ImageAlignmentStyler());
			tagHandlers.put("b", new FontWeightStyler());
			tagHandlers.put("big", new FontSizeStyle2());
			tagHandlers.put("bdo", new UnicodeBidiStyle());
			tagHandlers.put("blockquote", new BlockMarginsStyle());
			tagHandlers.put("body", new BodyStyler());
			tagHandlers.put("br", new ClearPropertyHandler());
			tagHandlers.put("caption", new CaptionStyleConverter());
			tagHandlers.put("center", new InlineAlignRule());
			tagHandlers.put("cite", new FontStyleProperty2());
			tagHandlers.put("code", new DefaultFontFamilyHandler());
			tagHandlers.put("col", new DisplayStyleMapper());
			tagHandlers.put("colgroup", new GroupsTableStyler());
			tagHandlers.put("del", new NoOpStyleRule());
			tagHandlers.put("dfn", new DefaultFontStyle2());
			tagHandlers.put("dir", new ListItemStyler());
			tagHandlers.put("div", new DisplayAttrWriter());
			tagHandlers.put("dd", new IndentStyle());
			tagHandlers.put("dl", new DisplayStyleProperty());
			tagHandlers.put("dt", new DisplayAttribute());
			tagHandlers.put("em", new FontStyleHandler());
			tagHandlers.put("embed", new ImageAlignmentStyler());
			tagHandlers.put("figcaption", new BlockStyleRule());
			tagHandlers.put("figure", new IndentStyleRule());
			tagHandlers.put("font", new FontTagHandler());
			tagHandlers.put("footer", new DisplayBlockStyler());
			tagHandlers.put("form", new BlockDisplayStyler(this.baseFlags));
			tagHandlers.put("h1", new NestedSectionStyler());
			tagHandlers.put("h2", new TextStyleDefaults());
			tagHandlers.put("h3", new DefaultFontStyle());
			tagHandlers.put("h4", new DisplayStyle());
			tagHandlers.put("h5", new FontSizeWeightStyle());
			tagHandlers.put("h6", new HeadingStyleRule());
			tagHandlers.put("header", new DefaultDisplayStyle());
			tagHandlers.put("hgroup", new HgroupStyler());
			tagHandlers.put("hr", new HorizontalRuleRenderer());
			tagHandlers.put("html", new DisplayStyleRule3());
			tagHandlers.put("i", new FontStyleRule2());
			tagHandlers.put("iframe", new ImageElementHandler());
			tagHandlers.put("img", new ImageAttributeHandler(this.baseFlags));
			tagHandlers.put("input", new InputElementStyler(this.baseFlags));
			tagHandlers.put("ins", new NoOpHandler2());
			tagHandlers.put("kbd", new KeyboardStyler());
			tagHandlers.put("legend", new DisplayProperty());
			tagHandlers.put("li", new ListItemHandler());
			tagHandlers.put("listing", new DefaultTextStyle2());
			tagHandlers.put("mark", new MarkStyler());
			tagHandlers.put("marquee", new ImageSpacingHandler());
			tagHandlers.put("menu", new ListStyleTypeApplier());
			tagHandlers.put("nav", new DisplayStyle2());
			tagHandlers.put("object", new ImageAttributeHandler(this.baseFlags));
			tagHandlers.put("ol", new ListStyleApplier());
			tagHandlers.put("p", new DisplayStyler());
			tagHandlers.put("plaintext", new DisplayStyleRule());
			tagHandlers.put("pre", new WhitespaceStyleRule());
			tagHandlers.put("s", new TextDecorationRule());
			tagHandlers.put("samp", new FontFamilyStyle());
			tagHandlers.put("section", new DisplayStyler2());
			tagHandlers.put("select", new DefaultFontStyler());
			tagHandlers.put("small", new FontSizeProperty());
			tagHandlers.put("strike", new TextDecorationRule());
			tagHandlers.put("strong", new FontWeightProperty());
			tagHandlers.put("sub", new VerticalAlignStyle());
			tagHandlers.put("summary", new DisplayBlockRule());
			tagHandlers.put("sup", new TextSizeRules());
			tagHandlers.put("table", new TableStyle2(this.baseFlags));
			tagHandlers.put("tbody", new TableSectionStyler());
			tagHandlers.put("td", new HtmlTableStyler(this.baseFlags));
			tagHandlers.put("textarea", new WrapStyleHandler());
			tagHandlers.put("tfoot", new TableSectionStyler());
			tagHandlers.put("th", new HtmlTableStyler(this.baseFlags));
			tagHandlers.put("thead", new TableSectionStyler());
			tagHandlers.put("tr", new TableStyleRule());
			tagHandlers.put("tt", new FontFamilyRule());
			tagHandlers.put("u", new TextDecorationStyle());
			tagHandlers.put("ul", new ListStyleRule());
			tagHandlers.put("var", new FontStyleRule());
			tagHandlers.put("video", new ParagraphPropertyApplier());
			tagHandlers.put("xmp", new DefaultStyleProvider());
			this.fallbackRules = new NoOpRenderer();
			this.svgRules = new HtmlRules();
		}

		StyleSink collection = new StyleSink();
		// The namespace test runs before any name lookup, so an SVG element with an HTML tag name
		// such as a never reaches the HTML handler.
		if ("http://www.w3.org/2000/svg".equals(element.getDisplayName()))
		{
			this.svgRules.applyDirection(element, collection, this.mode);
		} else
		{
			// The cast assumes every table entry is a StyleApplier. A name with no entry yields
			// null here and is replaced by the fallback just below.
			StyleApplier handler = (StyleApplier) CacheUtil.get(tagHandlers, element.getName());
			if (handler == null)
			{
				handler = this.fallbackRules;
			}
			handler.applyDirection(element, collection, this.mode);
		}
		// Each call fills a new StyleSink and returns its snapshot, so results from separate calls
		// share no collection.
		return collection.snapshot();
	}

}
