/*
 * Keeps a stack of LinkInfo frames for the elements and pseudo-elements open while an HTML source
 * tree is walked, with parallel stacks for font decoration, borders, backgrounds, vertical
 * alignment, counter scopes and bidi levels. pushElement gets a node's style from the
 * StyleContext2 and hands a frame to pushLayout, which derives display, direction, visibility and
 * size and pushes onto every parallel stack. pop unwinds all of them together, so each push needs
 * exactly one pop. Anonymous span or p wrappers are opened around loose content and later closed,
 * reopening whatever they interrupted.
 */
package app.layout;

import app.core.IntArray;
import app.core.IntList;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.IntMap;
import app.core.ReverseStack;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class HtmlTreeBuilder {
	public static final StringIndexMap KNOWN_TAGS = new StringIndexMap(new String[] { "div", "li", "p", "h1",
			"h2", "h3", "h4", "h5", "h6", "center", "pre", "blockquote", "a", "b", "big", "em", "i", "s", "small",
			"strike", "strong", "sub", "sup", "tt", "u", "span", "font" });
	/**
	 * True while an anonymous wrapper is open. savedElement or savedPseudo holds the element or
	 * pseudo-element index that the wrapper interrupted, and closeAnonymousBlock reopens it.
	 */
	public boolean anonymousBoxOpen;
	public SourceNode savedElement;
	public int savedPseudo;
	/**
	 * Key 0 holds the root style built from html and body, and keys 1 to 6 hold the h1 to h6
	 * styles; initDefaultStyles fills them once.
	 */
	public IntMap<PropertyList> defaultStyles = new IntMap<PropertyList>();
	public ArrayList<RuleSet> ruleSets;
	public ArrayList<PageRule> pageRules;
	public StyleContext2 styleContext;
	public ElementDisplay elementDisplay;
	public RevisionTracker2 revisionTracker;
	public HtmlTagParser tagParser;
	public CssBorderResolver styleResolver;
	public BoxLayoutContext layoutContext;
	/**
	 * The top frame is at the end of the list.
	 */
	public ArrayList<LinkInfo> stack;
	public ReverseStack<TextDecorationState> fontStack;
	public ReverseStack<BorderSpec3> borderStack;
	public BackgroundStack backgroundStack;
	public IntList bidiLevels;
	public AlignmentStack alignmentStack;
	public CounterSet counters;
	public boolean css2Mode;

	public HtmlTreeBuilder(ArrayList<RuleSet> elemRules, ArrayList<PageRule> cssSheets,
			StyleContext2 factory, ElementDisplay elemTree,
			RevisionTracker2 elementFonts, HtmlTagParser styleParser,
			CssBorderResolver styleCalculator,
			BoxLayoutContext eventListener, boolean css2mode) {
		this.ruleSets = elemRules;
		this.pageRules = cssSheets;
		this.styleContext = factory;
		this.elementDisplay = elemTree;
		this.revisionTracker = elementFonts;
		this.tagParser = styleParser;
		this.styleResolver = styleCalculator;
		this.layoutContext = eventListener;
		this.stack = new ArrayList<LinkInfo>();
		this.fontStack = new ReverseStack<TextDecorationState>();
		this.borderStack = new ReverseStack<BorderSpec3>();
		this.backgroundStack = new BackgroundStack();
		this.bidiLevels = new IntList();
		this.alignmentStack = new AlignmentStack();
		this.counters = new CounterSet();
		this.css2Mode = css2mode;

		// Must run after ruleSets, tagParser, styleResolver and styleContext are assigned, because
		// it reads all four.
		this.initDefaultStyles();
	}

	/**
	 * True exactly when indexOf gives one of the 27 positions in KNOWN_TAGS.
	 */
	public static boolean isKnownTag(final SourceNode node) {
		switch (HtmlTreeBuilder.KNOWN_TAGS.indexOf(node.getName())) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26: {
			return true;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * Like most accessors here, this needs a non-empty stack, because peek(0) is dereferenced
	 * directly.
	 */
	public final SourceNode currentElement() {
		return this.peek(0).owner;
	}

	public final BoxLayoutContext getLayoutContext() {
		return this.layoutContext;
	}

	public final int currentVisibility() {
		return this.peek(0).offset;
	}

	public final PropertyValue2 currentDelete() {
		return this.revisionTracker.currentDelete();
	}

	public final PropertyValue2 currentInsert() {
		return this.revisionTracker.currentInsert();
	}

	public final PropertyList beforeStyle() {
		return this.peek(0).getPart(1);
	}

	public final PropertyList currentStyle() {
		return this.peek(0).getPart(0);
	}

	public final ArrayList<HtmlElement> getSelectors() {
		return this.styleContext.getCurrentElements();
	}

	public final Iterable<RuleSet> getRuleSets() {
		return this.ruleSets;
	}

	public final PlanarPoint findAncestorSize() {
		// Starts one frame below the top, so the current frame's own size is skipped. Returns the
		// nearest ancestor whose width and height were both numeric in pushLayout.
		for (int index = this.stack.size() - 2; index >= 0; index--) {
			final PlanarPoint size = this.stack.get(index).context;
			if (size != null) {
				return size;
			}
		}
		return null;
	}

	public final void closeElement() {
		// pushPseudoElement(0) pops a pseudo-element frame only if one is on top, so the following
		// pop always removes the element frame itself.
		this.currentPseudoIndex();
		this.pushPseudoElement(0, false);
		this.pop();
	}

	public final String getContentText() {
		final ContentItemList content = this.peek(0).getContext();
		if (content != null) {
			// The frame below supplies the owner, which for a pseudo-element frame is its element.
			// The counters let counter values in the content resolve.
			return TextCollector.extract(content, this.peek(1).owner, this.counters);
		}
		return "";
	}

	public final int parentDisplay() {
		final LinkInfo parent = this.peek(1);
		if (parent != null) {
			return parent.size;
		}
		// With no parent frame this returns display code 15, which pushLayout also treats as
		// forcing visibility 2.
		return 15;
	}

	public final boolean isParentEnabled() {
		final LinkInfo parent = this.peek(1);
		if (parent != null) {
			return parent.enabled;
		}
		return false;
	}

	public final boolean isCurrentEnabled() {
		return this.peek(0).enabled;
	}

	public final IntArray getBidiLevels() {
		return new IntArray(this.bidiLevels.toArray());
	}

	public final boolean isRightToLeft() {
		return this.peek(0).position == 2;
	}

	public final int getWritingMode() {
		final String mode = this.currentStyle().getFontFamily("writing-mode");
		// An empty writing-mode value gives 0.
		if (!Text2.equalsNullSafe(mode, "")) {
			return StyleUtils2.writingModeCode(mode);
		}
		return 0;
	}

	public final void closeAnonymousBlock() {
		if (!this.anonymousBoxOpen) {
			return;
		}
		this.peek(0);
		this.closeElement();
		// The saved element is reopened through pushElement with counters off, so its counter
		// changes are not applied a second time.
		final SourceNode saved = this.savedElement;
		if (saved != null) {
			this.pushElement(saved, false);
		} else {
			final int pseudo = this.savedPseudo;
			if (pseudo != 0) {
				this.pushPseudoElement(pseudo, false);
			}
		}
		this.anonymousBoxOpen = false;
		this.savedElement = null;
		this.savedPseudo = 0;
	}

	public final void openAnonymousInline() {
		if (this.anonymousBoxOpen) {
			return;
		}
		// A span is added only inside a non-default element that is not a known block-level tag.
		// For a known block-level tag, openAnonymousParagraph handles the content instead.
		if (!this.peek(0).owner.isDefault() && !this.needsAnonymousBlock()) {
			this.pushElement(new HtmlElement2("span", (byte) 0), false);
			this.anonymousBoxOpen = true;
			this.savedElement = null;
			this.savedPseudo = 0;
		}
	}

	public final void openAnonymousParagraph() {
		if (this.anonymousBoxOpen) {
			return;
		}
		// Does nothing inside a known inline-level tag. A known block-level tag is closed, or its
		// pseudo-element frame is dropped, and remembered, so the p is pushed on the parent. Any
		// other element gets the p nested inside it.
		if (!this.peek(0).owner.isDefault() && !(isKnownTag(this.peek(0).owner) && this.peek(0).enabled)) {
			this.savedElement = null;
			this.savedPseudo = 0;
			if (this.needsAnonymousBlock()) {
				if (this.currentPseudoIndex() == 0) {
					this.savedElement = this.peek(0).owner;
					this.closeElement();
				} else {
					this.savedPseudo = this.currentPseudoIndex();
					this.pushPseudoElement(0, false);
				}
			}
			this.pushElement(new HtmlElement2("p", (byte) 0), false);
			this.anonymousBoxOpen = true;
		}
	}

	public final boolean pushPseudoElement(final int pseudo, final boolean applyCounters) {
		// Any pseudo-element frame on top is dropped first, so at most one sits above an element.
		if (this.currentPseudoIndex() != 0) {
			this.pop();
		}
		final LinkInfo current = this.peek(0);
		if (pseudo != 0) {
			final PropertyList style = this.peek(0).getPart(pseudo);
			final StyledRunKey content = style.findProperty("content");
			ContentItemList items;
			// A frame is pushed only when that pseudo index's style has a parseable content
			// property. A frame whose visibility comes out as 2 is popped again at once.
			if (content != null) {
				items = ContentItemList.parse(content.getStyle());
			} else {
				items = null;
			}
			if (items != null) {
				final HtmlElement2 element = new HtmlElement2("span", (byte) 0);
				this.pushLayout(new StaticBox(element, style, pseudo, items));
				if (this.peek(0).offset == 2) {
					this.pop();
				} else if (applyCounters) {
					// Applied after pushLayout opened a new counter scope, so the changes end when
					// this frame pops. The element frame below is flagged dirty.
					this.applyCounters(style);
					current.dirty = true;
				}
			}
		}
		// Tells whether the requested index is now on top; for example it is false when the
		// content property was missing.
		return this.currentPseudoIndex() == pseudo;
	}

	public final int insertLimit() {
		return this.revisionTracker.getInsertLimit();
	}

	public final int deleteLimit() {
		return this.revisionTracker.getDeleteLimit();
	}

	public final int spanLimit() {
		return this.revisionTracker.getSpanLimit();
	}

	public final boolean isEmpty() {
		return this.stack.size() == 0;
	}

	public final LinkInfo peek(final int depth) {
		// Depth 0 is the top frame and depth 1 the frame beneath it. A depth out of range gives
		// null instead of throwing.
		final int index = this.stack.size() - depth - 1;
		if (index >= 0 && index < this.stack.size()) {
			return this.stack.get(index);
		}
		return null;
	}

	public final PropertyList getDefaultStyle(final int index) {
		return this.defaultStyles.get(index);
	}

	public final void applyCounters(final PropertyList style) {
		CounterSet2.getCounters(style).applyTo(this.counters);
	}

	public final PropertyList getPageStyle(final String name) {
		// Rules are scanned in order, and the first page rule with any selector matching name
		// wins. No match gives PropertyList.EMPTY.
		for (final PageRule rule : this.pageRules) {
			for (final NamedValue2 selector : rule.getPageSelector()) {
				if (selector.matchesValue(name)) {
					return this.styleResolver.resolve(rule.getPageStyle());
				}
			}
		}
		return PropertyList.EMPTY;
	}

	public final int getCounterValue(final String name) {
		return this.counters.getValue(name);
	}

	/** The values of the list-item counter at every nesting level (CSS list numbering), as a copy. */
	public final IntArray getCounterSnapshot() {
		return new IntArray(this.counters.getValues("list-item"));
	}

	public final PropertyList collectStyleForSelector(final String selectorText) {
		// Merges, in rule-set order, the sheet of every rule set that has a selector whose text
		// equals selectorText exactly; a rule set with two such selectors is merged twice. Returns
		// null when nothing matched, so callers can tell no rule apart from an empty one.
		StringUtils.hasText(selectorText);
		final StyleSink sink = new StyleSink();
		boolean found = false;
		for (final RuleSet ruleSet : this.ruleSets) {
			final HtmlElement[] selectors = ruleSet.getRules();
			for (final HtmlElement selector : selectors) {
				if (Text2.equalsNullSafe(selector.toText(false), selectorText)) {
					sink.addAll(ruleSet.getSheet());
					found = true;
				}
			}
		}
		if (found) {
			return this.styleResolver.resolve(sink.snapshot());
		}
		return null;
	}

	public final void pushLayout(final LinkInfo layout) {
		final SourceNode owner = layout.owner;
		if (this.stack.size() > 0) {
			this.currentElement();
		}
		// A frame is dirty when its node has a style attribute or non-empty getCode() text.
		layout.dirty = (owner.lookup("style", null) != null || owner.getCode().length() > 0);
		layout.enabled = (ElementDisplay.isInlineLevel(owner, layout.getFirst())
				|| "body".equals(owner.getName()));
		layout.size = ElementDisplay.displayCode(layout.getFirst());
		LinkInfo parent = null;
		if (this.stack.size() > 0) {
			parent = this.stack.get(this.stack.size() - 1);
			// When the top frame is not inline-level, the parent link skips it and points to that
			// frame's own parent.
			if (!parent.enabled) {
				parent = parent.parent;
			}
		}
		layout.parent = parent;
		// An inline-level frame takes its direction from its own style and any other frame from
		// its parent's; with neither, position keeps its default. isRightToLeft reads position 2.
		if (layout.enabled) {
			layout.position = StyleUtils2.directionValue(layout.getFirst());
		} else if (parent != null) {
			layout.position = StyleUtils2.directionValue(parent.getFirst());
		}
		layout.length = StyleUtils2.directionValue(layout.getFirst());
		if (!owner.isDefault()) {
			this.layoutContext.pushBox(layout.owner, layout.getFirst(), layout.size);
		}
		// Visibility 2 is sticky: it comes from the frame below or from display code 15, and then
		// the visibility property is ignored. Otherwise hidden or collapse give 1, visible gives
		// 0, and any other value keeps the inherited code.
		int visibility;
		if (this.stack.size() != 0) {
			visibility = this.currentVisibility();
		} else {
			visibility = 0;
		}
		if (visibility != 2 && layout.size == 15) {
			visibility = 2;
		}
		if (visibility != 2) {
			final StyledRunKey property = layout.getFirst().findProperty("visibility");
			if (property != null) {
				if (!property.getStyle().isSingle(DecorationKind.hidden)
						&& !property.getStyle().isSingle(DecorationKind.collapse)) {
					if (property.getStyle().isSingle(DecorationKind.visible)) {
						visibility = 0;
					}
				} else {
					visibility = 1;
				}
			}
		}
		layout.offset = visibility;
		final double width = layout.getFirst().getNumberValue("width");
		final double minWidth = layout.getFirst().getNumberValue("min-width");
		final double height = layout.getFirst().getNumberValue("height");
		final double minHeight = layout.getFirst().getNumberValue("min-height");
		// Math.max gives NaN if either operand is NaN, so a context size is set only when all four
		// values are numbers. For example, width 100 with min-width 150 gives a width of 150.
		final double maxWidth = Math.max(minWidth, width);
		final double maxHeight = Math.max(minHeight, height);
		if (!MathUtil.isNaN(maxWidth) && !MathUtil.isNaN(maxHeight)) {
			layout.context = new PlanarPoint(maxWidth, maxHeight);
		}
		this.revisionTracker.enter(owner, layout.getFirst());
		ListUtils.addAndGetIndex(this.stack, layout);
		// Runs after the add, so peek(0) is the new frame and its bidi level is recorded.
		this.updateListCounter(this.peek(0), true);
		// The font inherits from the frame below. A floated frame, or the first frame, starts from
		// a fresh TextDecorationState instead.
		final TextDecorationState font = (this.fontStack.size() > 0
				&& this.peek(0).getFirst().findProperty("float") == null ? this.fontStack.peek() : new TextDecorationState())
				.apply(this.peek(0).getFirst(), this.css2Mode);
		this.fontStack.push(font);
		// An inline-level frame pushes no border. Any other frame whose border is unspecified
		// reuses the border below it.
		if (this.peek(0).enabled) {
			this.borderStack.push(BorderSpec3.none());
		} else {
			final BorderSpec3 border = BorderSpec3.fromStyles(this.peek(0).getFirst());
			final BorderSpec3 inherited = border.isUnspecified() && this.borderStack.size() > 0
					? this.borderStack.peek()
					: border;
			this.borderStack.push(inherited);
		}
		this.backgroundStack.push(this.peek(0));
		this.alignmentStack.pushAlignment(layout);
		this.counters.push();
	}

	public final void pushElement(final SourceNode element, final boolean applyCounters) {
		this.styleContext.processNode(element);
		PropertyList style = this.styleContext.getRootStyle();
		// An img inside a visible, absolutely positioned span, optionally through a visible a,
		// takes position, z-index, margin-left, margin-right, margin-top and left from the span
		// wherever its own style lacks them.
		if ("img".equals(element.getName())) {
			LinkInfo container = this.peek(0);
			if (container != null && "a".equals(container.owner.getName()) && container.owner.isVisible()) {
				container = this.peek(1);
			}
			if (container != null && "span".equals(container.owner.getName())
					&& container.owner.isVisible()) {
				final StyledRunKey position = container.getFirst().findProperty("position");
				if (position != null && position.getStyle().isSingle(DecorationKind.absolute)) {
					final StyleSink sink = new StyleSink(style);
					sink.addIfAbsent(position);
					sink.addIfAbsent(container.getFirst().findProperty("z-index"));
					sink.addIfAbsent(container.getFirst().findProperty("margin-left"));
					sink.addIfAbsent(container.getFirst().findProperty("margin-right"));
					sink.addIfAbsent(container.getFirst().findProperty("margin-top"));
					sink.addIfAbsent(container.getFirst().findProperty("left"));
					style = sink.snapshot();
				}
			}
		}
		this.pushLayout(new BorderPair(element, style, this.styleContext.styleAt(1),
				this.styleContext.styleAt(2)));
		// Applied inside the counter scope that pushLayout just opened, so the changes last only
		// until this frame pops.
		if (applyCounters) {
			this.applyCounters(style);
		}
		this.currentPseudoIndex();
	}

	public final void updateListCounter(final LinkInfo layout, final boolean entering) {
		// Only frames whose bidiEmbedding code is 1 touch bidiLevels. Entering pushes 1 for
		// direction code 2 and 0 otherwise, and leaving removes the last level, so the levels stay
		// balanced only if the frame's style and enabled flag do not change between the two calls.
		if (StyleUtils2.bidiEmbedding(layout.getFirst(), layout.enabled) == 1) {
			if (entering) {
				if (layout.length == 2) {
					this.bidiLevels.add(1);
					return;
				}
				this.bidiLevels.add(0);
				return;
			}
			final IntList levels = this.bidiLevels;
			levels.removeAt(levels.size() - 1);
		}
	}

	public final StyledRunKey parentTextAlign() {
		// Reads the frame just below the top. Gives null when there are fewer than two frames or
		// that frame has no text-align.
		if (this.stack.size() > 1) {
			return this.stack.get(this.stack.size() - 2).getFirst().findProperty("text-align");
		}
		return null;
	}

	public final int currentPseudoIndex() {
		final LinkInfo current = this.peek(0);
		return current != null ? current.getCount() : 0;
	}

	public final boolean needsAnonymousBlock() {
		return isKnownTag(this.currentElement()) && !this.isCurrentEnabled();
	}

	public final void pop() {
		this.stack.size();
		// The layout box and bidi level are closed while the frame is still on top. The style
		// context is popped only for element frames, because pseudo-element frames never called
		// processNode.
		if (!this.currentElement().isDefault()) {
			this.layoutContext.popBox();
		}
		this.updateListCounter(this.peek(0), false);
		if (this.currentPseudoIndex() == 0) {
			this.styleContext.popStack();
		}
		this.stack.remove(this.stack.size() - 1);
		this.revisionTracker.exit();
		this.fontStack.pop();
		this.borderStack.pop();
		this.backgroundStack.pop();
		this.alignmentStack.popAlignment();
		this.counters.pop();
	}

	public final void initDefaultStyles() {
		// Each heading default starts from the tag parser's style for a bare hN element and then
		// adds the rules written for the *|hN selector, e.g. *|h2 for level 2.
		for (int level = 1; level <= 6; ++level) {
			final StyleSink sink = new StyleSink();
			final String tagName = Text2.format("h{0}", level);
			final XmlElement heading = new XmlElement(tagName);
			final PropertyList tagStyle = this.tagParser.parse(heading);
			sink.addAll(this.styleResolver.resolve(tagStyle));
			final PropertyList selectorStyle = this.collectStyleForSelector(Text2.format("*|h{0}", level));
			if (selectorStyle != null) {
				sink.addAll(selectorStyle);
			}
			this.defaultStyles.put(level, sink.snapshot());
		}
		// A synthetic html and body pair gives the root style. The two popStack calls below undo
		// both processNode calls, leaving the style context as it was.
		final XmlElement html = new XmlElement("html");
		final XmlElement body = new XmlElement("body", html);
		this.styleContext.processNode(html);
		this.styleContext.processNode(body);
		final PropertyList rootStyle = this.styleContext.getRootStyle();
		final StyleSink sink = new StyleSink(rootStyle);
		sink.register("background-color");
		this.defaultStyles.put(0, sink.snapshot());
		this.styleContext.popStack();
		this.styleContext.popStack();
	}

	/**
	 * These accessors read the stack tops that pushLayout filled, so each expects at least one
	 * open frame.
	 */
	public final VerticalAlignment currentAlignment() {
		return this.alignmentStack.peekAlignment();
	}

	public final LinkedRange currentBackground() {
		return this.backgroundStack.current();
	}

	public final BorderSpec3 currentBorder() {
		return this.borderStack.peek();
	}

	public final TextDecorationState currentFont() {
		return this.fontStack.peek();
	}

	public final int currentDisplay() {
		return this.peek(0).size;
	}

	public final LinkInfo current() {
		return this.peek(0);
	}

	public final boolean isCurrentDirty() {
		return this.peek(0).dirty;
	}
}
