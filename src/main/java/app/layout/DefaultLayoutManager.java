/*
 * Turns HTML elements and CSS-style rule sets into document styles. advance walks the handler's
 * rule sets twice: first it gathers "p" and "span" properties into the shared fields, then it
 * creates or updates heading, class and element-plus-class styles. lookAhead picks the style for
 * the handler's current element, paragraph scope 1 or character scope 2. Every style is reached
 * through getOrCreateStyle or styleForName, which give a new style its defaults with
 * applyFormatting and then layer rule properties on with applyToRange. applyFormatting reads the
 * shared fields when a style is created, so styles made before advance's first loop get whatever
 * those fields hold then.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.StringDictionary;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Iterator;

final public class DefaultLayoutManager extends StateStack {
    /**
     * Indexes drive the switches below: p=0, span=1, h1..h6=2..7, a=8, em=9, strong=10.
     */
    public static final StringIndexMap htmlTags = new StringIndexMap("p", "span", "h1", "h2", "h3", "h4", "h5", "h6", "a", "em", "strong");
    /**
     * Paragraph properties from "p" rules; applyFormatting merges these into every new non-heading
     * paragraph style.
     */
    public StyleProperties2 paragraphProps = new StyleProperties2();
    /**
     * Run properties from "p" rules, merged with paragraphProps into new non-heading paragraph
     * styles.
     */
    public TextProperties2 runProps = new TextProperties2();
    /**
     * Run properties from "span" rules, merged into new non-heading character styles.
     */
    public TextProperties2 spanRunProps = new TextProperties2();

    /**
     * Maps an upper-cased class name to the paragraph style name chosen for it, which may carry a
     * numeric suffix.
     */
    public StringDictionary styleIds = new StringDictionary();
    /**
     * Same mapping as styleIds, but for character styles (scope 2).
     */
    public StringDictionary styleNamesById = new StringDictionary();

    public DefaultLayoutManager(Document2 context, HtmlTreeBuilder handler, BlockStyleApplier callback, BlockPositioner buffer) {
	super(context, handler, callback, buffer);
    }

    /**
     * Heading level is the tag index minus one, so "h3" (index 4) gives 3; 4095 marks anything
     * that is not h1..h6 and is tested for by callers.
     */
    public static final int headingLevelOf(String value) {
	switch (htmlTags.indexOf(value)) {
	case 2:
	    return 1;
	case 3:
	    return 2;
	case 4:
	    return 3;
	case 5:
	    return 4;
	case 6:
	    return 5;
	case 7:
	    return 6;
	default:
	    return 4095;
	}
    }

    /**
     * The first loop must finish before the second, because styles created in the second take
     * their defaults from the fields filled in the first.
     */
    @Override
    public final void advance() throws Exception {
	Iterator<RuleSet> it = handler.getRuleSets().iterator();
	while (it.hasNext()) {
	    RuleSet rs = it.next();
	    for (HtmlElement element : rs.getRules()) {
		NamedReference2 elementName = ComponentLocator.safeCast(element, NamedReference2.class);
		if (elementName != null) {
		    // Every "p" rule adds its paragraph properties into paragraphProps through the owner.
		    if ("p".equals(elementName.getLabel()))
			owner.applyStyle(new ParagraphProperties(paragraphProps, context.getStyleAccess()), rs.getSheet());
		    // A "p" rule also feeds runProps with scope 1, and a "span" rule feeds spanRunProps
		    // with scope 2.
		    switch (htmlTags.indexOf(elementName.getLabel())) {
		    case 0:
			listener.collectRunProperties(new CharacterFormat2(runProps, context), 1, rs.getSheet());
			break;
		    case 1:
			listener.collectRunProperties(new CharacterFormat2(spanRunProps, context), 2, rs.getSheet());
			break;
		    default:
			break;
		    }
		}
	    }
	}
	// Each selector is tried as an element name, then as a bare class, then as an
	// element-plus-class compound; the continue statements stop at the first kind that matches.
	for (RuleSet rs : handler.getRuleSets())
	    for (HtmlElement element : rs.getRules()) {
		NamedReference2 elementName = ComponentLocator.safeCast(element, NamedReference2.class);
		if (elementName != null) {
		    int styleCode = headingLevelOf(elementName.getLabel());
		    if (styleCode != 4095)
			getOrCreateStyle(styleCode, rs.getSheet());
		    continue;
		}
		ClassSelector className = ComponentLocator.safeCast(element, ClassSelector.class);
		if (className != null) {
		    // A bare class selector always becomes a paragraph style.
		    styleForName(className.getClassName(), 1, rs.getSheet());
		    continue;
		}
		CompoundSelector csel = ComponentLocator.safeCast(element, CompoundSelector.class);
		if (csel != null) {
		    NamedReference2 csn = ComponentLocator.safeCast(csel.getHead(), NamedReference2.class);
		    ClassSelector csc = ComponentLocator.safeCast(csel.getTail(), ClassSelector.class);
		    // Only an element-name head with a class tail counts: "span.x" makes a character style
		    // x, and any other element such as "div.x" makes a paragraph style x.
		    if (csn != null && csc != null) {
			int styleScope;
			if ("span".equals(csn.getLabel()))
			    styleScope = 2;
			else
			    styleScope = 1;
			styleForName(csc.getClassName(), styleScope, rs.getSheet());
		    }

		}
	    }
    }

    /**
     * No current style is tracked here; callers always get null.
     */
    @Override
    public final Style2 current() {
	return null;
    }

    /**
     * Scope 1: headings map to their level, "p" with a class to a named style, a classless
     * non-default "p" to style 94, everything else to 0. Scope 2: a/em/strong map to 85/88/87,
     * then the first class, then peek(), then style 65. Any other scope gives null.
     */
    @Override
    public final Style2 lookAhead(int scope) throws Exception {
	switch (scope) {
	case 1:
	    LocaleInfo node = handler.currentElement();
	    int styleCode = headingLevelOf(node.getName());
	    if (styleCode != 4095)
		return getOrCreateStyle(styleCode, PropertyList.EMPTY);
	    else if ("p".equals(node.getName())) {
		String[] classNames = handler.currentElement().getKeys();
		if (classNames.length > 0) {
		    String lookup;
		    // The class is upper-cased before the test, so "MsoNormal" in any case falls through
		    // to style 0.
		    if (!"MSONORMAL".equals(lookup = Text2.toUpperCaseChars(classNames[0])))
			return styleForName(lookup, 1, PropertyList.EMPTY);
		} else if (!node.isDefault()) {
		    return getOrCreateStyle(94, PropertyList.EMPTY);
		}
	    }
	    return getOrCreateStyle(0, PropertyList.EMPTY);
	case 2:
	    String nodeName = handler.currentElement().getName();
	    switch (htmlTags.indexOf(nodeName)) {
	    case 8:
		styleCode = 85;
		// Hyperlink
		break;
	    case 9:
		styleCode = 88;
		break;
	    case 10:
		styleCode = 87;
		break;
	    default:
		styleCode = 4095;
	    }
	    if (styleCode != 4095)
		return getOrCreateStyle(styleCode, PropertyList.EMPTY);
	    else {
		// styleForName is given an empty property list here; the matching class rules are applied
		// in the loop below instead.
		String[] classNames = handler.currentElement().getKeys();
		if (classNames.length > 0) {
		    Style2 charStyle = styleForName(classNames[0], 2, PropertyList.EMPTY);
		    for (RuleSet rs : handler.getRuleSets())
			for (HtmlElement element : rs.getRules()) {
			    ClassSelector sel = ComponentLocator.safeCast(element, ClassSelector.class);
			    // The class name is compared as written, not upper-cased, so only rules that spell
			    // the class the same way are applied.
			    if (sel != null && Text2.equalsNullSafe(sel.getClassName(), classNames[0])) {
				applyToRange(charStyle, rs.getSheet());
			    }
			}
		    return charStyle;
		}
		// With no class, the style returned by peek() is used, and 65 only when it returns null.
		Style2 charStyle = peek();
		if (charStyle != null)
		    return charStyle;
		return getOrCreateStyle(65, PropertyList.EMPTY);
	    }
	default:
	    return null;
	}
    }

    /**
     * Only paragraph styles (type 1) get the fixed paragraph defaults and Times New Roman runs.
     * Then every non-heading style also takes the properties advance collected.
     */
    public final void applyFormatting(Style2 style) {
	if (style.getType() == 1) {
	    StyleProperties2 paraProps = new StyleProperties2();
	    paraProps.setLevel(0);
	    paraProps.setStart(100);
	    paraProps.setVisible(true);
	    paraProps.setEnd(100);
	    paraProps.setEndHidden(true);
	    paraProps.setPairFirst(240);
	    paraProps.setPairSecond(2);
	    paraProps.setBeginHidden(false);
	    paraProps.setProperty(1040, Boolean.FALSE);
	    int indent;
	    // The value depends on style kind, for example kind 2 gives 36 and kind 4 falls to the
	    // default 24; the same value goes to both setFirstLineIndent and setSpacingAfter.
	    switch (style.getStyleKind()) {
	    case 1:
		indent = 48;
		break;
	    case 2:
		indent = 36;
		break;
	    case 3:
		indent = 27;
		break;
	    case 5:
		indent = 20;
		break;
	    case 6:
		indent = 15;
		break;
	    default:
		indent = 24;
		break;
	    }
	    TextProperties2 runProps = new TextProperties2();
	    runProps.setAsciiFontName("Times New Roman");
	    runProps.setHAnsiFontName("Times New Roman");
	    runProps.setComplexFont("Times New Roman");
	    runProps.setEastAsiaFontObject(StringEncoder.fromThemeFont(131075));
	    runProps.setFirstLineIndent(indent);
	    runProps.setSpacingAfter(indent);
	    runProps.setFillColor(Color2.DEFAULT);
	    // Kind 1 alone also gets local property 220 set to 36.
	    if (style.getStyleKind() == 1)
		runProps.setLocal(220, 36);
	    if (style.isHeadingKind()) {
		runProps.setLocal(60, BoolEx.TRUE);
		runProps.setStartBorder(BoolEx.TRUE);
		runProps.setLocal(70, BoolEx.FALSE);
		runProps.setEndBorder(BoolEx.FALSE);
	    }
	    style.mergeProps(paraProps, runProps);
	}
	// Headings never receive the collected "p"/"span" properties; character styles take
	// spanRunProps with no paragraph part.
	if (!style.isHeadingKind())
	    switch (style.getType()) {
	    case 1:
		style.mergeProps(paragraphProps, runProps);
		break;
	    case 2:
		style.mergeProps(null, spanRunProps);
		break;
	    }
    }

    /**
     * A style looked up by code gets applyFormatting only when this call creates it, but
     * applyToRange runs on every call, so an existing style still takes the rule's properties.
     */
    public final Style2 getOrCreateStyle(int scope, PropertyList contentNode) throws Exception {
	Style2 style;
	if ((style = context.getStyleAccess().fetchStyle(scope, false)) == null) {
	    style = context.getStyleAccess().fetchStyle(scope, true);
	    applyFormatting(style);
	}
	applyToRange(style, contentNode);
	return style;
    }

    public final void applyToRange(Style2 style, PropertyList scopeSpec) throws Exception {
	// Only paragraph and character styles are touched, and an empty property list leaves the style
	// unchanged.
	if (style.getType() != 1 && style.getType() != 2 || scopeSpec.getCount() == 0)
	    return;
	if (style.getType() == 1) {
	    StyleProperties2 par = new StyleProperties2();
	    owner.applyStyle(new ParagraphProperties(par, context.getStyleAccess()), scopeSpec);
	    style.mergeProps(par, null);
	}
	TextProperties2 span = new TextProperties2();
	listener.collectRunProperties(new CharacterFormat2(span, context), style.getType(), scopeSpec);
	// Character styles get the run attributes copied straight into their run properties; paragraph
	// styles merge them.
	if (style.getType() == 2)
	    span.copyAttributesTo(style.getRunProps());
	else
	    style.mergeProps(null, span);
    }

    /**
     * Scope 1 uses styleIds, scope 2 uses styleNamesById, and any other scope returns null. On the
     * first request for a name, an existing style of another type forces a numbered name: if
     * "NOTE" is a character style, a paragraph request tries "NOTE" plus formatted 1, then 2, and
     * so on, until the name is free or has the requested type.
     */
    public final Style2 styleForName(String className, int styleScope, PropertyList context) throws Exception {
	StringUtils.hasText(className);
	StringDictionary dca;
	switch (styleScope) {
	case 1:
	    dca = styleIds;
	    break;
	case 2:
	    dca = styleNamesById;
	    break;
	default:
	    return null;
	}
	String newName = Text2.toUpperCaseChars(className);
	if ((className = dca.get6(newName)) == null) {
	    Style2 style = this.context.getStyleAccess().findStyleByName(newName, false);
	    int suffix = 1;
	    className = newName;
	    while (style != null && style.getType() != styleScope) {
		className = newName + CharUtil.formatInt(suffix);
		suffix++;
		style = this.context.getStyleAccess().findStyleByName(className, false);
	    }
	}
	// A mapped or same-type style is reused. Otherwise a new one is registered with the next id,
	// based on index 10 for character styles and 0 for paragraph styles, and only then is the name
	// recorded in the dictionary.
	Style2 style = this.context.getStyleAccess().findStyleByName(className, false);
	if (style == null) {
	    style = Style2.newStyle(styleScope, this.context.getStyleAccess().nextStyleId(), 4094, className);
	    style.setBasedOnIndex(styleScope == 2 ? 10 : 0);
	    this.context.getStyleAccess().registerStyle(style);
	    applyFormatting(style);
	    dca.add(newName, className);
	}
	applyToRange(style, context);
	return style;
    }

}
