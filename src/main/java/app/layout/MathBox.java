package app.layout;

import app.core.AffineTransform;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.FontProvider;
import app.core.GraphicsState6;
import app.core.Layout;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringUtils;
import app.core.StrokeStyle;
import app.core.ValueHolder4;
import java.util.ArrayList;

/**
 * Layout box of an office math element. The base box lays its children out in a row, each one
 * moved up or down so that its axis meets this box's axis; subclasses arrange their parts in
 * other ways. The axis is the distance from the top of the box to the line the children are
 * centred on, and bounds holds the size. The drawing collects what the box and its children
 * draw; the parent moves it into place through its transform.
 */
public class MathBox {
	public ContextHolder context;
	public MathNode node;
	public TextProperties2 element;
	public MathBox parent;
	public ArrayList<MathBox> children = new ArrayList<MathBox>();
	public Rect2 bounds = new Rect2(0, 0, 0, 0);
	public GraphicsState6 drawing = new GraphicsState6();
	public float axis;
	/**
	 * The point, measured from the left edge, that a column lines up with its other rows. NaN
	 * stands for the middle of the box.
	 */
	public float stretch = Float.NaN;
	/**
	 * 0 marks a part box standing for one argument of its parent element (numerator, denominator,
	 * base): when it is empty it still keeps the height of one line. -1 marks any other box.
	 */
	public byte partKind = -1;
	public boolean laidOut;
	public Layout font;

	public MathBox(ContextHolder context, MathNode node) {
		this.context = context;
		this.node = node;
	}

	public MathBox(ContextHolder context, MathNode node, byte partKind) {
		this(context, node);
		this.partKind = partKind;
	}

	/**
	 * A box with no node of its own, such as a text run; its text properties come with it.
	 */
	public MathBox(ContextHolder context, TextProperties2 element) {
		this.context = context;
		this.element = element;
	}

	public final ContextHolder getContext() {
		return this.context;
	}

	/**
	 * The math node this box was built for; null for a text run, which takes its parent's node.
	 */
	public final MathNode getNode() {
		return this.node;
	}

	/**
	 * The text properties the box measures and draws with: its own, else its node's, else its
	 * parent's.
	 */
	public final TextProperties2 getElement() {
		if (this.element != null)
			return this.element;
		if (this.node != null)
			return this.node.getRunProperties3();
		return (this.parent == null) ? TextProperties2.defaults : this.parent.getElement();
	}

	public final MathBox getParent() {
		return this.parent;
	}

	public final ArrayList<MathBox> getChildren() {
		return this.children;
	}

	public final GraphicsState6 getDrawing() {
		return this.drawing;
	}

	public final float getAxis() {
		return this.axis;
	}

	public final void setAxis(float axis) {
		this.axis = axis;
	}

	public final float getStretch() {
		return this.stretch;
	}

	public final void setStretch(float stretch) {
		this.stretch = stretch;
	}

	/**
	 * Whether the line breaker may break inside this box, placing its children one by one.
	 */
	public boolean canStretch() {
		return true;
	}

	/**
	 * A box is visible unless its node was hidden.
	 */
	public final boolean isVisible() {
		return this.node == null || !this.node.isHidden();
	}

	public void addChild(MathBox child) {
		child.parent = this;
		this.children.add(child);
	}

	/**
	 * Lays the box out the first time it is called; later calls keep the first result.
	 */
	public final void layoutOnce() throws Exception {
		if (this.laidOut)
			return;
		this.laidOut = true;
		layout();
	}

	public void layout() throws Exception {
		layoutChildren();
	}

	/**
	 * Prepares the children, then places them left to right on this box's axis. The width is the
	 * sum of the children's widths.
	 */
	public void layoutChildren() throws Exception {
		prepareChildren();
		if (this.children.isEmpty() && this.partKind == 0) {
			// An empty argument keeps the height of one line, centred on its axis.
			float height = getFont().getFullHeight();
			this.bounds = new Rect2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), Math.max(this.bounds.getHeight(), height));
			this.axis = this.bounds.getHeight() / 2f;
		}
		float x = 0f;
		for (MathBox child : this.children) {
			this.drawing.add(child.getDrawing());
			if (child.getDrawing().getTransform() == null)
				child.getDrawing().setTransform(new AffineTransform());
			child.getDrawing().getTransform().translateWith(x, this.axis - child.getAxis(), 1);
			x += child.bounds.getWidth();
		}
		this.bounds = new Rect2(this.bounds.getX(), this.bounds.getY(), Math.max(x, this.bounds.getWidth()), this.bounds.getHeight());
		addStyleDecoration();
	}

	/**
	 * Lays out every child and takes its height into this box's.
	 */
	public void prepareChildren() throws Exception {
		for (MathBox child : this.children) {
			child.layoutOnce();
			mergeChildBounds(child);
		}
	}

	/**
	 * Grows this box so a child placed on its axis fits: the axis becomes the larger of the two
	 * parts above the axis, and the height that plus the larger of the two parts below it. For
	 * example, axis 5 and height 12 merged with a child of axis 8 and height 10 give axis 8 and
	 * height 15.
	 */
	public final void mergeChildBounds(MathBox child) {
		float above = Math.max(this.axis, child.getAxis());
		float below = Math.max(this.bounds.getHeight() - this.axis, child.bounds.getHeight() - child.getAxis());
		this.axis = above;
		this.bounds = new Rect2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), above + below);
	}

	/**
	 * Scales what the box draws, its size, axis and alignment point.
	 */
	public final void scale(float scaleX, float scaleY) {
		if (this.drawing.getTransform() == null)
			this.drawing.setTransform(new AffineTransform());
		this.drawing.getTransform().scaleWith(scaleX, scaleY, 1);
		this.bounds = new Rect2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth() * scaleX, this.bounds.getHeight() * scaleY);
		this.axis *= scaleY;
		if (!Float.isNaN(this.stretch))
			this.stretch *= scaleX;
	}

	public final void scaleUniform(float factor) {
		scale(factor, factor);
	}

	/**
	 * The factor nearest to the given one that gives a font size in whole half points. For
	 * example, 0.72 at 11 points gives 8 / 11.
	 */
	public final float roundToUnit(float factor) throws Exception {
		float size = getFont().getFontSize();
		if (size <= 0f)
			return factor;
		float scaled = Math.round(size * factor * 2f) / 2f;
		return (scaled <= 0f) ? factor : scaled / size;
	}

	/**
	 * The font family of the box's text properties.
	 */
	public final String resolveText() {
		String name = getElement().getAsciiFontName();
		return StringUtils.hasText(name) ? name : "Cambria Math";
	}

	/**
	 * The font the box measures with: its family at its size (held in half points).
	 */
	public final Layout getFont() throws Exception {
		if (this.font == null)
			this.font = getFontFactory().createLayoutFont(resolveText(), getElement().getFirstLineIndent() / 2f, 0);
		return this.font;
	}

	/**
	 * Fresh text properties of this box, for a text run the box adds.
	 */
	public final TextProperties2 getMathFont() {
		return (TextProperties2) getElement().cloneDetached();
	}

	/**
	 * The text colour, black when none is set.
	 */
	public final Color2 getColor() {
		Color2 color = getElement().getShadingColor();
		return (color == null || color == Color2.EMPTY) ? Color2.DEFAULT_COLOR : color;
	}

	public final FontProvider getFontFactory() {
		return this.context.getDocument();
	}

	public final ContentRenderer getGraphicsFactory() {
		return this.context.getCache();
	}

	public final ItemVisitor getTextMeasurer() {
		return this.context.getUserState();
	}

	/**
	 * Whether the box's node, or a math node it lies in, is of one of the style kinds. A box
	 * without a node starts at its parent's.
	 */
	public final boolean hasNodeOfType(int... kinds) {
		MathBox box = this;
		while (box != null && box.getNode() == null)
			box = box.getParent();
		Node5 current = (box == null) ? null : box.getNode();
		while (current != null) {
			MathNode math = ComponentLocator.tryCast(current, MathNode.class);
			if (math != null) {
				int kind = math.getStyle().getKind();
				for (int k : kinds) {
					if (k == kind)
						return true;
				}
			}
			current = current.getParent();
		}
		return false;
	}

	public final boolean lacksNodeOfType(int... kinds) {
		return !hasNodeOfType(kinds);
	}

	/**
	 * Draws what the node's style adds around its content: the sides and strike lines of a
	 * border box (kind 4) and the bar above or below a bar element (kind 3). Only the outermost
	 * box of a node draws them, so parts sharing the node do not repeat them.
	 */
	public final void addStyleDecoration() throws Exception {
		if (this.node == null || (this.parent != null && this.parent.getNode() == this.node))
			return;
		PropertyDefaults style = this.node.getStyle();
		float w = this.bounds.getWidth();
		float h = this.bounds.getHeight();
		switch (style.getKind()) {
			case 3:
				// Position 0 is top, 1 is bottom.
				float y = ((Integer) style.getOrDefault(15030) == 0) ? 0f : h;
				addLine(0f, y, w, y);
				break;
			case 4:
				if (!(Boolean) style.getOrDefault(15060))
					addLine(0f, 0f, w, 0f);
				if (!(Boolean) style.getOrDefault(15050))
					addLine(0f, h, w, h);
				if (!(Boolean) style.getOrDefault(15070))
					addLine(0f, 0f, 0f, h);
				if (!(Boolean) style.getOrDefault(15080))
					addLine(w, 0f, w, h);
				if ((Boolean) style.getOrDefault(15090))
					addLine(0f, h, w, 0f);
				if ((Boolean) style.getOrDefault(15100))
					addLine(0f, this.axis, w, this.axis);
				if ((Boolean) style.getOrDefault(15110))
					addLine(0f, 0f, w, h);
				if ((Boolean) style.getOrDefault(15120))
					addLine(w / 2f, 0f, w / 2f, h);
				break;
			default:
				break;
		}
	}

	/**
	 * Adds a line in the text colour, a twentieth of the font size wide.
	 */
	public final void addLine(float x1, float y1, float x2, float y2) throws Exception {
		PathNode path = new PathNode();
		path.setShape(new StrokeStyle(new ValueHolder4(getColor()), getFont().getFontSize() / 20f));
		path.add(Path2.fromLine(PointPacker.packFloats(x1, y1), PointPacker.packFloats(x2, y2)));
		this.drawing.add(path);
	}
}
