/*
 * Carries the drawing state for one shape's layout: a stack of GraphicsState6 containers, a fixed
 * array of lazily created layer states, a byte-array pool and packed position bits. The
 * constructor seeds the stack with a root state, so peekTop works before any push. pushAndAdd and
 * insert attach a state under the current top and then make it the top. popAndMerge pops the top,
 * appends it to the new top, and drops it again when it is empty. setMode fixes a rectangle once,
 * and matchesMode tests points against it.
 */
package app.layout;

import app.core.CompositeNode2;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.PointPacker;
import app.core.IntMap;
import app.core.Rect2;
import app.core.ReverseStack;
import app.core.UnitConverter2;

public final class LayoutContext4
{
	public Rect2 mode;
	public static int maxDepth;
	public IntMap<byte[]> pool;
	public ShapeNode5 owner;
	public LazyRegistry helper;
	public DocumentContext rect;
	public GraphicsState6[] slots;
	public long flags;
	public ReverseStack<GraphicsState6> stack;
	public int depthCache;

	public LayoutContext4(final ShapeNode5 owner, final LayoutFrame layoutFrame) {
		this.mode = Rect2.EMPTY;
		this.flags = 0L;
		this.stack = new ReverseStack<GraphicsState6>();
		this.pool = new IntMap<byte[]>();
		this.owner = owner;
		this.helper = new LazyRegistry(this);
		this.rect = layoutFrame.getParent();
		// Packs the frame position's low and high floats, each converted by UnitConverter2.toEmu.
		// getScale and getHeight read the low half.
		this.flags = FloatBits.packFloats(UnitConverter2.toEmu(Float.intBitsToFloat((int)layoutFrame.getPosition())), UnitConverter2.toEmu(FloatBits.unpackHighFloat(layoutFrame.getPosition())));
		this.stack.push(new GraphicsState6());
		// Sized by maxDepth (25), so slot and addElement accept indices 0 to 24 only.
		this.slots = new GraphicsState6[LayoutContext4.maxDepth];
	}

	public final int getOwnerLimit() {
		return this.owner.getLevel();
	}

	public final void setMode(final Rect2 rect2) {
		// Only replaces an empty mode, so the first non-empty rectangle sticks for this context's
		// lifetime.
		if (this.mode.isEmpty()) {
			this.mode = rect2;
		}
	}

	public final long getFlags() {
		return this.flags;
	}

	public final MathRunFactory getMatrix() {
		return this.rect.getLists();
	}

	public final DocumentContext getRect() {
		return this.rect;
	}

	public final LazyRegistry getHelper() {
		return this.helper;
	}

	public final ShapeNode5 getOwner() {
		return this.owner;
	}

	public final Rect2 getMode() {
		return this.mode;
	}

	public final GraphicsState6[] getSlots() {
		return this.slots;
	}

	public final IntMap<byte[]> getPool() {
		return this.pool;
	}

	public final int computeMaxDepth() {
		// Zero means not yet computed. If the result is itself 0, the scan reruns on every call.
		if (this.depthCache == 0) {
			for (final Item2 item : this.owner.getOwner().getLayoutContext().getChildren()) {
				if (item.getSeries().size() == 0) {
					continue;
				}
				// Types 7, 8, 9 and 12 take the largest value count across their series. Other
				// types take the series count minus one, so 3 series give 2. Items with no series
				// are skipped.
				switch (item.getChartType()) {
					default: {
						this.depthCache = Math.max(item.getSeries().size() - 1, this.depthCache);
						continue;
					}
					case 7:
					case 8:
					case 9:
					case 12: {
						for (final ChartModel series : item.getSeries()) {
							this.depthCache = Math.max(series.getValueCount(), this.depthCache);
						}
						continue;
					}
				}
			}
		}
		return this.depthCache;
	}

	public final float getScale() {
		// Half of the low packed float; for example, 12.0 gives 6.0.
		return Float.intBitsToFloat((int)this.flags) / 2.0f;
	}

	public final void pushAndAdd(final GraphicsState6 graphicsState6) {
		this.peekTop().addChild(graphicsState6);
		this.push(graphicsState6);
	}

	public final GraphicsState6 slot(final int n) {
		// Creates the layer state on first use and returns the same instance afterwards.
		if (this.slots[n] == null) {
			this.slots[n] = new GraphicsState6();
		}
		return this.slots[n];
	}

	public final void push(final GraphicsState6 graphicsState6) {
		this.stack.push(graphicsState6);
	}

	public final void insert(final int n, final GraphicsState6 graphicsState6) {
		// An index at or past the child count appends instead of inserting; either way the new
		// state becomes the top.
		if (n >= this.peekTop().childCount()) {
			this.pushAndAdd(graphicsState6);
			return;
		}
		this.peekTop().insertChild(n, graphicsState6);
		this.stack.push(graphicsState6);
	}

	public final GraphicsState6 peekTop() {
		return this.stack.peek();
	}

	/**
	 * Adds a new state to layer n (see slot) and returns it; trendline paths are drawn in layer 24.
	 */
	public final GraphicsState6 addElement(final int n) {
		final GraphicsState6 element = new GraphicsState6();
		this.slot(n).addChild(element);
		return element;
	}

	/**
	 * Inserts the paths into the current state from index n on, in list order; an index at or past
	 * the child count appends, as insert does. A pie segment hands its two side strokes here.
	 */
	public final void insertPaths(final int n, final java.util.List<app.core.PathNode> paths) {
		int index = n;
		for (final app.core.PathNode path : paths) {
			if (index >= this.peekTop().childCount()) {
				this.peekTop().add(path);
			} else {
				this.peekTop().insertChild(index, path);
			}
			index++;
		}
	}

	public final void popAndMerge() {
		final CompositeNode2 previous = this.peekTop();
		this.stack.pop();
		final int index = this.peekTop().add(previous);
		// An empty popped state is removed again, unless it landed at index 0.
		if (previous.childCount() == 0 && index > 0) {
			this.peekTop().removeAt(index);
		}
	}

	public final boolean matchesMode(final long point) {
		if (!this.mode.isEmpty()) {
			final Rect2 mode = this.mode;
			final int x = (int)point;
			// Bounds are inclusive on all sides. x comes from the point's low 32 bits as a float,
			// and y comes from PointPacker.unpackY.
			if (!(Float.intBitsToFloat(x) >= mode.getLeft() && Float.intBitsToFloat(x) <= mode.getRight() && PointPacker.unpackY(point) >= mode.getTop() && PointPacker.unpackY(point) <= mode.getBottom())) {
				return false;
			}
		}
		return true;
	}

	public final float getHeight() {
		// The low packed float divided by 5, plus twice the helper's default spacing. For example,
		// 10 with spacing 1 gives 2 + 2 = 4.
		return Float.intBitsToFloat((int)this.flags) / 5.0f + this.helper.defaultSpacing * 2.0f;
	}

	static {
		LayoutContext4.maxDepth = 25;
	}
}
