/*
 * Pulls negative horizontal margins of block elements back into the page and records what was
 * changed. trimNode walks the tree depth-first and pushes a style context on each element. It
 * opens a MarginFrame for paragraphs, headings, list items, tables and order 4/5 elements, and
 * each frame keeps the most negative start and end reach found under it. Finished frames go to
 * frameList, inner ones first. trim then visits that list and rewrites each element's
 * margin-left/margin-right in its style attribute. The context push/pop pairs and the frames stack
 * must stay balanced through the walk.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.CharUtil;
import app.core.ReverseStack;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class MarginTrimmer
{

	public MarginTrimmer(Collection sheets, SaveOptions2 options, ItemVisitor warnings)
	{
		frames = new ReverseStack<MarginFrame>();
		frameList = new ArrayList<MarginFrame>();
		// State value 0 selects page type 2; any other value selects 0.
		int pageType = options.getStateValue() == 0 ? 2 : 0;
		RenderContext7 styleFactory = new RenderContext7(pageType);
		context = styleFactory.createLayoutContext(sheets);
		styleResolver = styleFactory.createDiagnostics();
		this.warnings = warnings;
	}

	public static void trim(XmlElement2 root, Collection styleRules, SaveOptions2 options, ItemVisitor warnings)
	{
		MarginTrimmer tracker = new MarginTrimmer(styleRules, options, warnings);
		tracker.frames.size();
		tracker.frameList.size();
		// The walk starts with zero margins and indent, and with first-paragraph mode off.
		tracker.trimNode(root, 0.0D, 0.0D, 0.0D, false);
		tracker.frames.size();
		// Frames are in pop order, so a child frame is trimmed before its parent; each gets its
		// start edge, then its end edge.
		for (Iterator iter = tracker.frameList.iterator(); iter.hasNext();)
		{
			MarginFrame frame = (MarginFrame)iter.next();
			tracker.trimMargin(frame, true);
			tracker.trimMargin(frame, false);
		}

		tracker.frameList.clear();
	}

	/**
	 * A missing value comes back as -Double.MAX_VALUE and is read as 0, so an unset margin adds
	 * nothing to the sums.
	 */
	public static double getLength(PropertyList style, String propertyName)
	{
		double result = style.getNumberValue(propertyName);
		if (result == -1.7976931348623157E+308D)
			result = 0.0;
		return result;
	}

	public final void trimNode(XmlElement2 node, double marginLeft, double marginRight, double firstLineIndent, boolean includeFirstParagraph)
	{
		// Returns before processElement, so no popStack is owed for head and nothing inside it is
		// visited.
		if ("head".equals(node.getTagName()))
			return;
		context.processElement(node, null);
		// Once set, first-paragraph mode is passed to every descendant.
		boolean root = isRoot(node);
		if (root)
			includeFirstParagraph = true;
		// A new frame opens only at the top level or directly under a table/list frame, so a
		// paragraph nested in another paragraph frame shares its parent's frame.
		if ((currentFrame() == null || currentFrame().isTableOrList()) && (node.getOrder() == 5 || node.getOrder() == 4 || "table".equals(node.getTagName()) ||

		"p".equals(node.getTagName()) || "h1".equals(node.getTagName()) || "h2".equals(node.getTagName()) || "h3".equals(node.getTagName()) || "h4".equals(node.getTagName()) || "h5".equals(node.getTagName()) || "h6".equals(node.getTagName()) || "li".equals(node.getTagName())))
		{
			boolean trimVertical = "table".equals(node.getTagName()) || "li".equals(node.getTagName());
			// A frame closed by a cell gets no children, so frames inside cells have parentless
			// edges and are measured from zero.
			MarginFrame parentFrame = currentFrame() == null || !currentFrame().isOpen() ? null : currentFrame();
			frames.push(new MarginFrame(node, parentFrame, trimVertical));
		}
		// Cell content is measured from the cell edge: the frame is closed and the accumulated
		// margins are reset.
		if ("td".equals(node.getTagName()))
		{
			if (currentFrame() != null)
				currentFrame().close();
			marginLeft = 0.0;
			marginRight = 0.0;
		}
		PropertyList style = context.getRootStyle();
		boolean absPositioned = "absolute".equals(style.getFontFamily("position"));
		double textIndent = 0.0;
		// In first-paragraph mode, inline-level or absolutely positioned nodes are measured;
		// otherwise only the element that owns the current frame is.
		boolean trimHorizontal = includeFirstParagraph ? ElementDisplay.isInlineLevel(node, style) || absPositioned : currentFrame() != null && currentFrame().getElement() == node;
		if (trimHorizontal)
		{
			double frameLeftMargin = getLength(style, "margin-left");
			double frameRightMargin = getLength(style, "margin-right");
			double frameLeftPadding = getLength(style, "padding-left");
			double frameRightPadding = getLength(style, "padding-right");
			double frameTextIndent = getLength(style, "text-indent");
			boolean isRTLText = "rtl".equals(style.getFontFamily("direction"));
			if (currentFrame() != null)
			{
				// E.g. inherited 10 plus margin-left -30 gives -20; with text-indent 5 the
				// indented line is at -15, so for left-to-right text the start minimum is -20.
				double newLeftMargin = marginLeft + frameLeftMargin;
				if (absPositioned)
					newLeftMargin += firstLineIndent;
				double newRightMargin = marginRight + frameRightMargin;
				// the first line is indented from the start edge of the text direction
				double indentedMargin = isRTLText ? newRightMargin + frameTextIndent : newLeftMargin + frameTextIndent;
				// Minimums start from 0, so an edge only records overhang and its value never
				// rises above 0.
				double minimum = Math.min(0.0, newLeftMargin);
				if (!isRTLText)
				{
					minimum = Math.min(minimum, indentedMargin);
					if ("li".equals(node.getTagName()))
						minimum = Math.min(minimum, -node.getScale());
				}
				double maximum = Math.min(0.0, newRightMargin);
				if (isRTLText)
				{
					maximum = Math.min(maximum, indentedMargin);
					if ("li".equals(node.getTagName()))
						maximum = Math.min(maximum, -node.getScale());
				}
				// Edges keep the lowest value seen across every node measured under the frame.
				currentFrame().getStartEdge().value = Math.min(currentFrame().getStartEdge().value, minimum);
				currentFrame().getEndEdge().value = Math.min(currentFrame().getEndEdge().value, maximum);
			}
			// Children receive margins plus padding; text-indent goes down as firstLineIndent,
			// which a child adds only when it is absolutely positioned.
			marginLeft += frameLeftMargin + frameLeftPadding;
			marginRight += frameRightMargin + frameRightPadding;
			textIndent = frameTextIndent;
		}
		if (node.getChildren3().getCount() > 0)
		{
			for (Iterator iter = node.getChildren3().iterator(); iter.hasNext();)
			{
				TreeNode2 item = (TreeNode2)iter.next();
				XmlElement2 childElement = ComponentLocator.tryCast(item, XmlElement2.class);
				if (childElement != null)
					trimNode(childElement, marginLeft, marginRight, textIndent, includeFirstParagraph);
			}
		}

		// Pops the context pushed by processElement, after all children are done.
		context.popStack();
		if (currentFrame() != null && currentFrame().getElement() == node)
		{
			MarginFrame styleSection = currentFrame();
			// Original and trimmed margins are recorded only when an edge overhangs; otherwise
			// they stay 0.
			if (!(styleSection.getStartEdge().value >= 0.0D) || !(styleSection.getEndEdge().value >= 0.0D))
			{
				PropertyList contentStyle = style;
				NamedEntry attr = node.getAttributes().findByName("style");
				// trimmedValue comes from styling the element again without its inline style; the
				// attribute is then put back, and processNode is matched by its own popStack.
				if (attr != null)
				{
					node.getAttributes().removeByName("style");
					context.processNode(node);
					contentStyle = context.getRootStyle();
					context.popStack();
					node.getAttributes().addIfAbsent(attr);
				}
				styleSection.getStartEdge().originalValue = getLength(style, "margin-left");
				styleSection.getEndEdge().originalValue = getLength(style, "margin-right");
				styleSection.getStartEdge().trimmedValue = getLength(contentStyle, "margin-left");
				styleSection.getEndEdge().trimmedValue = getLength(contentStyle, "margin-right");
			}
			// The element owns the top frame here, so the popped frame is this node's own.
			MarginFrame frame = frames.pop();
			ListUtils.addAndGetIndex(frameList, frame);
		}
	}

	/**
	 * Whether the element of order 2 holds a single paragraph, with at most one node of order 3
	 * before it and one after it.
	 */
	private static boolean isRoot(XmlElement2 node)
	{
		if (node.getOrder() != 2)
			return false;
		boolean paragraph = false;
		boolean leadingNode = false;
		boolean trailingNode = false;
		for (Iterator iter = node.getChildren3().iterator(); iter.hasNext();)
		{
			TreeNode2 item = (TreeNode2)iter.next();
			XmlElement2 childElement = ComponentLocator.tryCast(item, XmlElement2.class);
			// Any non-element child, such as text, rules the node out.
			if (childElement == null)
				return false;
			if (childElement.getOrder() == 3)
				if (!leadingNode && !paragraph)
					leadingNode = true;
				else
				if (!trailingNode && paragraph)
					trailingNode = true;
				else
					return false;
			else
			if ("p".equals(childElement.getTagName()) && !paragraph)
				paragraph = true;
			else
				return false;
		}

		return paragraph;
	}

	/**
	 * Rewrites one margin of the frame's element from its edge, measured relative to the parent
	 * edge; a negligible value changes nothing.
	 */
	public final void trimMargin(MarginFrame frame, boolean start)
	{
		MarginEdge edge = start ? frame.getStartEdge() : frame.getEndEdge();
		double value = edge.relativeValue();
		if (MathUtil.isNegligible(value))
			return;
		String propName = start ? "margin-left" : "margin-right";
		StyleSink styleSet = new StyleSink(frame.getElement().getStructure());
		styleSet.register(propName);
		// E.g. original -30 with a relative value of -10 gives -20; it is written only if it
		// differs from the margin the element has without inline style.
		double difference = edge.originalValue - value;
		if (!MathUtil.areEqual(difference, edge.trimmedValue))
			styleSet.add(new StringStyleProperty(propName, new PropertyValueList(new AbsoluteLength(difference, 4))));
		// The element's whole style attribute is replaced by the sink's snapshot.
		frame.getElement().getAttributes().removeByName("style");
		frame.getElement().getAttributes().addIfAbsent(new StyleAttribute(styleSet.snapshot()));
		double location = edge.originalValue;
		if (warnings != null)
		{
			String message = (start ? "Left" : "Right") + " margin of an element was trimmed. The original value was " + CharUtil.formatNumber(location);
			warnings.visitItem(new WarningInfo(0x10000, 16, message));
		}
	}

	/**
	 * Returns null when no frame is open.
	 */
	public final MarginFrame currentFrame()
	{
		if (frames.size() > 0)
			return frames.peek();
		else
			return null;
	}

	public ElementDisplay styleResolver;
	public StyleContext2 context;
	public ItemVisitor warnings;
	/**
	 * Frames for the elements currently being walked, innermost on top.
	 */
	public ReverseStack<MarginFrame> frames;
	/**
	 * Frames whose elements are finished, in completion order.
	 */
	public ArrayList<MarginFrame> frameList;

	public static final class MarginEdge
	{
		/**
		 * E.g. value -30 under a parent edge at -20 gives -10; a parentless edge returns its own
		 * value.
		 */
		public final double relativeValue()
		{
			double result = value;
			if (parent != null)
				result -= parent.value;
			return result;
		}

		/**
		 * Lowest reach found so far; starts at 0 and only decreases.
		 */
		public double value;
		public double originalValue;
		public double trimmedValue;
		public MarginEdge parent;

		public MarginEdge(MarginEdge parent)
		{
			this.parent = parent;
		}
	}

	public static final class MarginFrame
	{
		public final void close()
		{
			open = false;
		}

		public final boolean isOpen()
		{
			return open;
		}

		public final MarginEdge getEndEdge()
		{
			return endEdge;
		}

		public final MarginEdge getStartEdge()
		{
			return startEdge;
		}

		public final boolean isTableOrList()
		{
			return tableOrList;
		}

		public final XmlElement2 getElement()
		{
			return element;
		}

		public XmlElement2 element;
		public MarginEdge startEdge;
		public MarginEdge endEdge;
		public boolean tableOrList;
		/**
		 * Cleared by close; a closed frame stays on the stack but is never used as a parent.
		 */
		public boolean open;

		public MarginFrame(XmlElement2 element, MarginFrame parent, boolean tableOrList)
		{
			open = true;
			this.element = element;
			this.tableOrList = tableOrList;
			// Each edge links to the matching edge of the parent frame, or has no parent when
			// there is none.
			startEdge = new MarginEdge(parent != null ? parent.startEdge : null);
			endEdge = new MarginEdge(parent != null ? parent.endEdge : null);
		}
	}

}
