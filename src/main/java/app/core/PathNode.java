/*
 * A node in a drawing tree whose children are Path2 geometry. It carries an optional stroke, a
 * style, a transform, a mode value and another PathNode that getFill returns. The static factories
 * each build a node holding a single Path2 made from a line, a packed point list, a rectangle or a
 * small square around a point. copyNode copies the stroke, style, linked node and matrix deeply.
 * copyRecursive, which is used for the linked node, copies only the link, matrix, mode and
 * children, leaving shape and style null.
 */
package app.core;

public class PathNode extends CompositeNode2 implements Shaped {
	public StrokeStyle shape;
	public AffineTransform matrix;
	public GraphicsObject style;
	public PathNode parent;
	public int mode = 0;

	public PathNode() {
	}

	public PathNode(StrokeStyle shape) {
		this.shape = shape;
	}

	public static PathNode ofPoint(long position, long point) {
		PathNode path = new PathNode();
		Path2 pathData = Path2.fromLine(position, point);
		path.addChild(pathData);
		return path;
	}

	public static PathNode ofPointShaped(long point, StrokeStyle shape) {
		// Builds a 2 by 2 square centred on the point. The low 32 bits of the packed long hold x
		// as float bits and PointPacker.unpackY gives y, so the point (10,5) gives a rectangle at
		// (9,4) with width and height 2.
		PathNode path = PathNode.ofRect(new Rect2(Float.intBitsToFloat((int) point) - 1.0f, PointPacker.unpackY(point) - 1.0f, 2.0f, 2.0f));
		path.shape = shape;
		return path;
	}


	public static PathNode ofRectShaped(Rect2 bounds, StrokeStyle shape) {
		PathNode path = PathNode.ofRect(bounds);
		path.shape = shape;
		return path;
	}

	public static PathNode ofPath(LongList3 path, boolean forceMove, boolean forceClose) {
		PathNode result = new PathNode();
		Path2 path2 = Path2.fromPath(path, forceMove, forceClose);
		result.addChild(path2);
		return result;
	}

	public static PathNode ofPoints(long[] points, boolean forceMove, boolean forceClose) {
		PathNode result = new PathNode();
		Path2 pathData = Path2.fromPacked(points, forceMove, forceClose);
		result.addChild(pathData);
		return result;
	}

	public static PathNode ofRect(Rect2 bounds) {
		PathNode result = new PathNode();
		Path2 pathData = Path2.fromRect(bounds);
		result.addChild(pathData);
		return result;
	}

	public final void setMatrix(AffineTransform matrix) {
		this.matrix = matrix;
	}

	public final void setParent(PathNode parent) {
		this.parent = parent;
	}

	public final void setStyle(GraphicsObject style) {
		this.style = style;
	}

	/**
	 * Leaves shape and style null. Every child is cast to Path2, so a child of any other type
	 * throws ClassCastException. Each copy recurses into the parent chain, so that chain must end.
	 */
	public final PathNode copyRecursive() {
		PathNode p = new PathNode();
		if (parent != null) {
			p.parent = parent.copyRecursive();
		}
		if (matrix != null) {
			p.matrix = matrix.copy();
		}
		p.mode = mode;
		for (int i = 0; i < childCount(); i++) {
			p.addChild(((Path2) getChild(i)).deepCopy());
		}
		return p;
	}

	/**
	 * With copyChildren false, the result has no children but does have copies of the stroke,
	 * style, link and matrix.
	 */
	public final PathNode copyNode(boolean copyChildren) {
		PathNode p = new PathNode();
		if (shape != null) {
			p.shape = shape.deepCopy();
		}
		if (style != null) {
			p.style = style.copy();
		}
		if (parent != null) {
			p.parent = parent.copyRecursive();
		}
		if (matrix != null) {
			p.matrix = matrix.copy();
		}
		p.mode = mode;
		if (copyChildren) {
			for (int i = 0; i < childCount(); i++) {
				p.addChild(((Path2) getChild(i)).deepCopy());
			}
		}
		return p;
	}

	@Override
	public final AffineTransform getTransform() {
		return matrix;
	}

	/**
	 * True only when a last child exists and reports itself closed; an empty node gives false.
	 */
	public final boolean isLastChildValid() {
		Path2 path = (childCount() > 0) ? (Path2) getChild(childCount() - 1) : null;
		return (path != null && path.isClosed());
	}

	public final PathNode deepCopy() {
		return copyNode(true);
	}

	@Override
	public final PathNode getFill() {
		return parent;
	}

	public final int getMode() {
		return mode;
	}

	// True when the stroke paints nothing (no shape, zero scale or no brush) and the style is empty.
	public final boolean isBlank() {
		return (shape == null || MathUtil.isZero(shape.getScale()) ||
				shape.getBrush() == null || shape.getBrush().isEmpty()) &&
				(style == null || style.isEmpty());
	}

	public final void setMode(int value) {
		mode = value;
	}

	/**
	 * Transforms each child's geometry in place and leaves the matrix field unchanged, so
	 * getTransform does not reflect this call.
	 */
	public final void applyMatrix(AffineTransform matrix) {
		for (int i = 0; i < childCount(); i++) {
			((Path2) getChild(i)).transform(matrix);
		}
	}

	/**
	 * Takes the list itself as the children, so paths added to it later belong to this node too.
	 */
	@SuppressWarnings("unchecked")
	public final void setPaths(java.util.ArrayList<? extends CloneableContent> paths) {
		children = (java.util.ArrayList<CloneableContent>) paths;
	}

	public final void setShape(StrokeStyle value) {
		shape = value;
	}

	public final GraphicsObject getStyle() {
		return style;
	}

	public final StrokeStyle getShape() {
		return shape;
	}

	@Override
	public final CloneableContent copy() {
		return copyNode(true);
	}

	/**
	 * enterPathNode runs before the children and exitPathNode after them, so a visitor sees a
	 * matched pair around each subtree.
	 */
	@Override
	public final void visitChildren(DocumentVisitor2 visitor) throws Exception {
		visitor.enterPathNode(this);
		super.visitChildren(visitor);
		visitor.exitPathNode(this);
	}
}
