/*
 * Wraps a chart node as a value. The constructor lays the node out into a box once, and packs that
 * box's width and height as two floats into cachedValue. setOwner repacks the same pair from that
 * box. getDoubleValue and getNumber each read one half back, and getLabelMode turns an integer
 * style property into a label mode.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.FloatBits;

/* Value backed by a node; the size of the node's laid-out box
 * is packed into the cached value.
 */
public class ChartDataSource extends NodeValue {
	public MathNode chartSource;
	public MathBox layout;

	public ChartDataSource(MathNode chart) throws Exception {
		chartSource = chart;
		layout = new BoxBuilder().buildBox(chartSource);
		// Width is packed first and height second. getDoubleValue reads the high float through
		// FloatBits, and getNumber reinterprets the low 32 bits. Which dimension each one returns
		// therefore depends on how packFloats lays out the two floats.
		cachedValue = FloatBits.packFloats(layout.bounds.getWidth(), layout.bounds.getHeight());
	}

	public final int getLabelMode() {
		IntPropertyNode showDynamicAxisProp = ComponentLocator.find(chartSource.getStyle(), IntPropertyNode.class);

		// A missing property counts as level 1. Level 3 gives mode 0, level 4 gives mode 2, and
		// any other level gives mode 1.
		switch (showDynamicAxisProp == null ? 1 : showDynamicAxisProp.getLevel()) {
			case 3:
				return 0;
			case 4:
				return 2;
			default:
				return 1;
		}
	}

	@Override
	public final Node5 getNode() {
		return chartSource;
	}

	public final MathBox getLayout() {
		return layout;
	}


	@Override
	public final boolean isFlagged() {
		return true;
	}

	@Override
	public final double getDoubleValue() {
		return FloatBits.unpackHighFloat(cachedValue);
	}

	@Override
	public final double getNumber() {
		return Float.intBitsToFloat((int) cachedValue);
	}

	@Override
	public final void setOwner(LayoutNode5 owner) {
		// Repacks from the box built in the constructor. The node is not laid out again, so
		// changes made to it after construction are not picked up here.
		if (layout != null) {
			cachedValue = FloatBits.packFloats(layout.bounds.getWidth(), layout.bounds.getHeight());
		}
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final String getKind() {
		return "";
	}

	@Override
	public final boolean isReference() {
		return false;
	}

	@Override
	public final boolean isComposite() {
		return false;
	}

	@Override
	public final boolean isTransparent() {
		return false;
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final boolean isRoot() {
		return false;
	}
}
