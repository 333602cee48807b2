/*
 * Holds the shared state for laying out one SVG-like element tree: an id index, three lazy lookup
 * caches, a stack of graphics blocks and a stack of renderable elements. layout() styles the whole
 * tree, depth first, through a StyleContext2 and sets default root bounds, filling the id index
 * along the way. The find methods then resolve url(...) or #id references through that index and
 * cache what they build. pushBlock/popBlock and pushNode/popNode must be called in balanced pairs,
 * because addItem, addNode and the percent helpers read the top of those stacks.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.DictionaryUtil;
import app.core.FilterStream;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PathUtils;
import app.core.RegexUtils;
import app.core.ReverseStack;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class StyleContext4  {

	public SvgElement root;

	public ItemVisitor listener;

	public ArrayList<RuleSet> fontFaceRules;

	public FilterStream config;

	public String baseUrl;

	public ResourceLoader2 loader;

	/**
	 * Maps element ids to elements; filled by indexNodes, where the first element seen with an id
	 * wins.
	 */
	public Map<String, SvgElement> nodeIndex;

	/**
	 * Caches findStyleLookup results by unwrapped reference.
	 */
	public Map<String, PathNode> fonts;

	/**
	 * Caches findBlockStyle results by unwrapped reference.
	 */
	public Map<String, MarkerSpec> blockStyles;

	/**
	 * Caches findStyleValue results by unwrapped reference.
	 */
	public Map<String, GraphicsObject> sheetValues;

	/**
	 * Created lazily by addNode and dropped on every block push or pop, so text always lays out
	 * into the current block.
	 */
	public TextLayout2 textLayout;

	public ReverseStack<GraphicsState6> scopes;

	/**
	 * Only renderable elements are pushed; the percent helpers size against the top entry.
	 */
	public ReverseStack<SvgElement> nodeStack;

	public StyleContext2 context;

	public StyleContext4(String baseUrl,
			ResourceLoader2 loader,
			ItemVisitor listener,
			FilterStream config) {

		// Starts with an empty id index and no rules or context, so layout() collects font-face
		// rules and builds its own context.
		this(baseUrl, loader, new HashMap<>(), null, null, listener, config);
	}

	// Extracts the reference from a url(...) value
	public static String unwrapUrl(String name) {

		if (name.startsWith("url")) {

			RegexUtils rg = new RegexUtils("url\\(([^\\(\\)]+)\\)");

			name = rg.match(name)
					.getGroups()
					.getGroup(1)
					.getText();
		}

		return name;
	}

	public final ItemVisitor getListener() {
		return this.listener;
	}

	public final byte[] loadBytes(String path) throws Exception {

		return this.loader.loadResourceBytes(this.baseUrl, path);
	}

	public final SvgElement findNode(String id) {

		// The lookup is tried first with the fragment as returned, then without a leading '#', so
		// both "#a" and "a" can find the element indexed as "a"; null when neither matches.
		id = unwrapUrl(id);

		id = PathUtils.getFragment(id);

		if (this.nodeIndex.containsKey(id)) {

			return this.nodeIndex.get(id);
		}

		id = Text2.stripLeadingChar(id, '#');

		if (this.nodeIndex.containsKey(id)) {

			return this.nodeIndex.get(id);
		}

		return null;
	}

	/**
	 * On a cache miss with a resolvable element, whatever parseMarker returns is cached, so later
	 * calls skip parsing; an unresolved reference is not cached.
	 */
	public final MarkerSpec findBlockStyle(String id) throws Exception {

		id = unwrapUrl(id);

		if (this.blockStyles.containsKey(id)) {

			return this.blockStyles.get(id);
		}

		SvgElement node = findNode(id);

		MarkerSpec marker = null;

		if (node != null) {

			marker = MarkerSpec.parseMarker(this, node);

			DictionaryUtil.addUnique(this.blockStyles, id, marker);
		}

		return marker;
	}

	/**
	 * Unlike findBlockStyle, a null shape is not cached, so an unresolved or unbuildable reference
	 * is retried on each call.
	 */
	public final GraphicsObject findStyleValue(String id) throws Exception {

		id = unwrapUrl(id);

		if (this.sheetValues.containsKey(id)) {

			return this.sheetValues.get(id);
		}

		SvgElement node = findNode(id);

		GraphicsObject defn = null;

		if (node != null) {

			defn = SvgElementParser.buildShape(this, node);

			if (defn != null) {
				DictionaryUtil.addUnique(this.sheetValues, id, defn);
			}
		}

		return defn;
	}

	public final PathNode findStyleLookup(String id) throws Exception {

		id = unwrapUrl(id);

		if (this.fonts.containsKey(id)) {

			return this.fonts.get(id);
		}

		SvgElement node = findNode(id);

		PathNode grp = null;

		if (node != null) {

			grp = ShapeConverter3.buildFromLastChild(this, node);

			if (grp != null) {

				DictionaryUtil.addUnique(this.fonts, id, grp);
			}
		}

		return grp;
	}

	/**
	 * With link set, the new block becomes a child of the current top block before being pushed;
	 * this relies on a block already being on the stack, which the constructor guarantees.
	 */
	public final GraphicsState6 pushBlock(boolean link) {

		GraphicsState6 next = new GraphicsState6();

		if (link) {

			GraphicsState6 stage = currentBlock();

			stage.addChild(next);

		}

		this.scopes.push(next);

		this.textLayout = null;

		return next;
	}

	/**
	 * Warnings go out only when a listener is set; otherwise the message is dropped.
	 */
	public final void report(int code, String msg) {

		ItemVisitor listener = getListener();

		if (listener != null) {

			listener.visitItem(new WarningInfo(code, 0, msg));
		}
	}

	/**
	 * Non-renderable elements were never pushed, so they are skipped here too, keeping the stack
	 * balanced with pushNode.
	 */
	public final void popNode(SvgElement node) {

		if (!node.isRenderable()) {
			return;
		}

		this.nodeStack.peek();

		this.nodeStack.pop();
	}

	public final void pushNode(SvgElement node) {

		if (!node.isRenderable()) {
			return;
		}

		this.nodeStack.push(node);
	}

	public final void addItem(CloneableContent item) {

		currentBlock().addChild(item);
	}

	/**
	 * Walks depth first, preparing each child before its subtree and finishing it after, so pushes
	 * and pops on the context stay paired; children are indexed but the starting node itself is
	 * not.
	 */
	public final void indexNodes(StyleContext2 context,
			SvgElement node) {

		for (SvgElement item : node.getChildren2()) {

			if (item.hasId() && !this.nodeIndex.containsKey(item.getId())) {

				DictionaryUtil.addUnique(this.nodeIndex, item.getId(), item);
			}

			prepareNode(context, item);

			indexNodes(context, item);

			finishNode(context, item);
		}
	}

	public final void addNode(SvgElement node) throws Exception {

		if (this.textLayout == null) {

			this.textLayout = new TextLayout2(this);
		}

		this.textLayout.layoutText(node);
	}

	/**
	 * Converts a percentage into a length against the top renderable element: its clip width when
	 * it has a view box and clip, else its right bound. For example, a width of 400 and control 25
	 * gives 400 / 100 * 25 = 100. Negative input, an empty stack or an invalid width give 0.
	 */
	public final double percentWidth(double control) {

		this.nodeStack.size();

		if (control < 0) {
			return 0;
		}

		SvgElement stage = this.nodeStack.peek();

		if (stage == null) {
			return 0;
		}

		double assigned = 0;

		boolean stated = (stage.hasViewBox()
				&& stage.getClip() != null);

		if (stated) {

			assigned = stage.getClip()
					.getWidth();

		} else {

			assigned = stage.getBoundsRight();
		}

		if (MathUtil.isInvalid(assigned)) {
			return 0.0;
		}

		double width = (assigned / 100);

		return width * control;
	}

	/**
	 * Same rule as percentWidth on the vertical axis, using the clip height or the bottom bound.
	 */
	public final double percentHeight(double state) {

		this.nodeStack.size();

		if (state < 0) {
			return 0;
		}

		SvgElement stage = this.nodeStack.peek();

		if (stage == null) {

			return 0;
		}

		double assigned = 0;

		boolean stated = (stage.hasViewBox()
				&& stage.getClip() != null);

		if (stated) {

			assigned = stage.getClip()
					.getHeight();

		} else {

			assigned = stage.getBoundsBottom();
		}

		if (MathUtil.isInvalid(assigned)) {
			return 0.0;
		}

		double height = (assigned / 100);

		return height * state;
	}

	public final void layout(SvgElement input, PlanarPoint sz)
			throws Exception {

		this.root = input;

		// Font-face rules are collected from the input only when none were supplied to the
		// constructor, and are kept for later calls.
		if (this.fontFaceRules == null) {

			RenderContext7 snapshot = RenderContext7.getInstance();

			StylesheetCollector attributes = snapshot
					.createDocument(this.baseUrl, this.loader);

			attributes.collectFrom(input);

			this.fontFaceRules = attributes.getFontEntries();
		}

		StyleContext2 context = this.context;

		// A context built here is local to this call and is not stored back into the field.
		if (context == null) {

			RenderContext7 snapshot = RenderContext7.getInstance();

			context = snapshot.createLayoutContext(this.fontFaceRules);
		}

		prepareNode(context, input);

		indexNodes(context, input);

		finishNode(context, input);

		// Root sizing runs only without a view box: the min-width or min-height property replaces
		// width or height when the matching bounds check holds.
		if (!input.hasViewBox()) {

			StyledRunKey defaultWidth = input.getFillPaint().findProperty("width");

			StyledRunKey defaultMinWidth = input.getFillPaint().findProperty("min-width");

			StyledRunKey defaultHeight = input.getFillPaint().findProperty("height");

			StyledRunKey defaultMinHeight = input.getFillPaint().findProperty("min-height");

			if (input.getBoundsWidth() < input.getBoundsLeft()) {

				defaultWidth = defaultMinWidth;
			}

			if (input.getBoundsHeight() < input.getBoundsTop()) {

				defaultHeight = defaultMinHeight;
			}

			double clientWidth = 0;

			double clientHeight = 0;

			if (sz != null) {

				clientWidth = sz.getX();

				clientHeight = sz.getY();
			}

			// A missing size property falls back to 225 by 112.5; a percent value (kind 5) scales
			// the client size, for example 50% of 800 gives 400; other kinds leave the bounds
			// unchanged, and a null sz makes percent sizes 0.
			if (defaultWidth == null) {

				input.setBoundsRight(225);

			} else {

				if (defaultWidth.isOfKind(5)) {

					PercentValue size = (PercentValue) defaultWidth.getStyle()
							.first();

					input.setBoundsRight((clientWidth / 100) * size
							.getDoubleValue());
				}
			}

			if (defaultHeight == null) {

				input.setBoundsBottom(112.5);

			} else {

				if (defaultHeight.isOfKind(5)) {

					PercentValue size = (PercentValue) defaultHeight.getStyle()
							.first();

					input.setBoundsBottom((clientHeight / 100) * size
							.getDoubleValue());
				}
			}
		}
	}

	public final SvgElement getRoot() {

		return this.root;
	}
	
	/**
	 * Styles a subtree with the same prepare and finish pairing as indexNodes, but without
	 * recording ids.
	 */
	public static void processTree(StyleContext2 context, SvgElement node) {

		prepareNode(context, node);

		for (SvgElement item : node.getChildren2()) {

			processTree(context, item);
		}

		finishNode(context, node);
	}

	public static void prepareNode(StyleContext2 context,
			SvgElement node) {

		// Text nodes take the fill style of their parent element
		if (node.isTextNode()) {

			PropertyList style = node.getParentElement()
					.getFillPaint();

			node.setFillPaint(style);

			return;
		}

		context.processNode(node);

		node.setStrokePaint(context.getCurrentStyle());

		if (node.getFillPaint() == null) {

			node.setFillPaint(context.getRootStyle());

		} else {

			// The node's own fill entries are added after the root style, giving a merged list
			// instead of either one alone.
			StyleSink stage = new StyleSink();

			stage.merge(context.getRootStyle());

			stage.addAll(node.getFillPaint());

			node.setFillPaint(stage.snapshot());
		}

		NodeStyler.applyRules(null, node);

		NodeStyler.finishStyles(node);
	}

	public final GraphicsState6 currentBlock() {

		// Null when no block is on the stack.
		GraphicsState6 block = null;

		if (this.scopes
				.size() > 0) {

			block = this.scopes.peek();
		}

		return block;
	}

	public final void popBlock() {

		this.scopes.pop();

		this.textLayout = null;
	}

	/**
	 * Only "hidden" and "collapse" hide an element; any other or missing visibility value counts
	 * as visible.
	 */
	public static boolean isVisible(SvgElement node) {

		boolean visibility = !node.getFillPaint()
				.isStringEqual("visibility", "hidden")
				&& !node.getFillPaint()
						.isStringEqual("visibility", "collapse");

		return visibility;
	}

	public static void finishNode(StyleContext2 context,
			SvgElement node) {

		if (!node.isTextNode()) {

			context.popStack();
		}
	}

	public final FilterStream getConfig() {
		return this.config;
	}

	public static void layoutRoot(PropertyList style,
			SvgElement root) {

		RenderContext7 snapshot = RenderContext7.getInstance();

		StyleContext2 impl = snapshot
				.createLayoutContext(new ArrayList<>());

		// The shim "g" element is processed with the given style before the tree, so the tree is
		// styled after the context has taken in that style, with no font-face rules.
		SvgElement shim = new SvgElement("g", "",

		new HashMap<>(), null);

		impl.processElement(shim, style);

		processTree(impl, root);
	}

	public StyleContext4(String baseUrl,
			ResourceLoader2 loader,
			Map<String, SvgElement> nodeIndex,
			ArrayList<RuleSet> rules,
			StyleContext2 context,
			ItemVisitor listener,
			FilterStream config) {

		this.fonts = new HashMap<>();

		this.blockStyles = new HashMap<>();

		this.sheetValues = new HashMap<>();

		this.scopes = new ReverseStack<GraphicsState6>();

		this.nodeStack = new ReverseStack<SvgElement>();

		this.listener = listener;
		
		this.config = config;

		this.baseUrl = baseUrl;

		if (loader == null) {
			loader = new ResourceLoader2();
		}
		
		this.loader = loader;

		this.nodeIndex = nodeIndex;

		// Pushes the unlinked root block so currentBlock, addItem and linked pushes have a block
		// from the start.
		pushBlock(false);

		this.fontFaceRules = rules;
		
		this.context = context;
	}
}
