/*
 * Walks the children of a GraphicsState6 tree and records a NodeGroup of name and bounds for each
 * text item with a brush and each graphics state with a paint, grouped by nesting depth. Entering
 * a graphics state adds its bounds to every recorded group at that depth or shallower. While an
 * anchor (a painted state) is open, this pauses until that state exits. collect returns the groups
 * in reverse of their recorded order.
 */
package app.layout;

import app.core.ContentRenderer;
import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.SortedArrayMap;
import app.core.TextItem;
import app.core.TypedName;
import java.util.ArrayList;

public final class PositionCollector extends DocumentVisitor2 {
	public GraphicsState6 current;
	public SortedArrayMap<Integer, ArrayList<NodeGroup>> groupsByDepth;
	public int depth;
	public int anchorDepth;

	public PositionCollector(final GraphicsState6 root) {
		this.current = root;
		this.groupsByDepth = new SortedArrayMap<Integer, ArrayList<NodeGroup>>();
		// Depth starts at -1 so that children entered directly under the root sit at depth 0. An
		// anchorDepth of -1 means no anchor is open.
		this.depth = -1;
		this.anchorDepth = -1;
	}

	public static ArrayList<NodeGroup> collect(final GraphicsState6 root) throws Exception {
		final PositionCollector collector = new PositionCollector(root);
		root.visitChildren(collector);
		final ArrayList<NodeGroup> result = new ArrayList<NodeGroup>();
		// Buckets are read from the last index to the first, and each bucket from its last group
		// to its first.
		for (int index = collector.groupsByDepth.getCount() - 1; index >= 0; --index) {
			final ArrayList<NodeGroup> groups = collector.groupsByDepth.valueList().get(index);
			for (int groupIndex = groups.size() - 1; groupIndex >= 0; --groupIndex) {
				ListUtils.addAndGetIndex(result, groups.get(groupIndex));
			}
		}
		return result;
	}

	public static Rect2 computeBounds(final CloneableContent node, final CloneableContent stopAt) throws Exception {
		// Bounds come from rendering the node alone. Each GraphicsState6 owner below stopAt then
		// adds its translation only, not scale or rotation. For example, bounds at (10, 5) under
		// one owner translated by (3, 4) give (13, 9). stopAt itself is not applied, and if it is
		// not an ancestor the walk goes all the way up.
		final Rect2 bounds = new ContentRenderer().renderContent(node);
		// x is kept as float bits in the low 32 bits and read back with intBitsToFloat on the int
		// cast; unpackY reads y.
		long offset = PointPacker.packFloats(bounds.getX(), bounds.getY());
		for (CloneableContent parent = node.getOwner(); parent != null && parent != stopAt; parent = parent
				.getOwner()) {
			if (parent instanceof GraphicsState6) {
				final GraphicsState6 transformNode = (GraphicsState6) parent;
				if (transformNode.getTransform() != null) {
					final AffineTransform transform = transformNode.getTransform();
					offset = PointPacker.packFloats(Float.intBitsToFloat((int) offset) + transform.getTranslateX(),
							PointPacker.unpackY(offset) + transform.getTranslateY());
				}
			}
		}
		return new Rect2(Float.intBitsToFloat((int) offset), PointPacker.unpackY(offset), bounds.getWidth(),
				bounds.getHeight());
	}

	@Override
	public final void visitTextItem(final TextItem item) throws Exception {
		// A text item counts as one level deeper than its container, and its group is recorded at
		// that depth.
		++this.depth;
		super.visitTextItem(item);
		if (item.getBrush() != null) {
			final Rect2 bounds = computeBounds(item, this.current);
			this.addGroup(item, bounds);
		}
		--this.depth;
	}

	public final void addGroup(final CloneableContent node, final Rect2 bounds) {
		final int currentDepth = this.depth;
		ArrayList<NodeGroup> groups;
		if (this.groupsByDepth.containsKey(currentDepth)) {
			groups = this.groupsByDepth.get(this.depth);
		} else {
			groups = new ArrayList<NodeGroup>();
			this.groupsByDepth.addUnique(currentDepth, groups);
		}
		TypedName name = null;
		if (node instanceof TextItem) {
			final TextItem item = (TextItem) node;
			name = item.getBrush();
		} else if (node instanceof GraphicsState6) {
			final GraphicsState6 state = (GraphicsState6) node;
			name = state.getPaint();
		}
		if (name == null) {
			return;
		}
		groups.add(new NodeGroup(name.getName(), bounds));
	}

	@Override
	public final void exitGraphicsState(final GraphicsState6 state) throws Exception {
		int currentDepth = this.depth;
		// Leaving the state at the anchor depth ends the pause, so later states add their bounds
		// again.
		if (currentDepth == this.anchorDepth) {
			this.anchorDepth = -1;
		}
		--currentDepth;
		this.depth = currentDepth;
		super.exitGraphicsState(state);
	}

	@Override
	public final void exitPathNode(final PathNode path) throws Exception {
		super.exitPathNode(path);
		--this.depth;
	}

	public final boolean isScanning() {
		return this.anchorDepth >= 0;
	}

	@Override
	public final void enterGraphicsState(final GraphicsState6 state) throws Exception {
		++this.depth;
		super.enterGraphicsState(state);
		final Rect2 bounds = computeBounds(state, this.current);
		// This runs before the state's own group is added, so a painted state does not add its
		// bounds to its own group here.
		if (!this.isScanning()) {
			for (int index = 0; index < this.groupsByDepth.getCount(); ++index) {
				final int key = this.groupsByDepth.keyList().get(index);
				if (key <= this.depth) {
					for (final NodeGroup group : this.groupsByDepth.get(key)) {
						group.addBounds(bounds);
					}
				}
			}
		}
		if (state.getPaint() == null) {
			return;
		}
		this.addGroup(state, bounds);
		// Only the outermost painted state sets the anchor. Nested painted states still add groups
		// but leave the anchor alone.
		if (!this.isScanning()) {
			this.anchorDepth = this.depth;
		}
	}

	@Override
	public final void enterPathNode(final PathNode path) throws Exception {
		// Path nodes make later items deeper without creating a group themselves.
		super.enterPathNode(path);
		++this.depth;
	}
}
