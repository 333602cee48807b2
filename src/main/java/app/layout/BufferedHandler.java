/*
 * Collects copies of incoming curve and subpath items into two Path2 buffers, each registered on
 * the top border, and picks the buffer for each item by the order in which it arrives. onCurve and
 * onSubpath both pass their item to checkIndex, which advances updateCount once per item, so the
 * masks address items by call ordinal.
 */
package app.layout;

import app.core.AbstractPreparedPaint;
import app.core.CubicBezier;
import app.core.IntList;
import app.core.Path2;
import app.core.Subpath;

public abstract class BufferedHandler extends BorderSetHolder {
	public int updateCount;
	public Path2[] buffers;
	/**
	 * Subclasses must fill each entry before the first callback, because checkIndex reads
	 * primaryMasks without a null check; secondaryMasks entries may stay null.
	 */
	public IntList[] primaryMasks;
	public IntList[] secondaryMasks;

	public BufferedHandler() {
		this.buffers = new Path2[2];
		for (int index = 0; index < this.buffers.length; ++index) {
			this.buffers[index] = new Path2();
			this.getTopBorder().add(this.buffers[index]);
		}
		this.primaryMasks = new IntList[2];
		this.secondaryMasks = new IntList[2];
	}

	@Override
	public final void onCurve(final int index, final CubicBezier segment, final int flags) {
		this.checkIndex(segment);
	}

	@Override
	public final void onSubpath(final int index, final Subpath subpath) {
		this.checkIndex(subpath);
	}

	public final void checkIndex(final AbstractPreparedPaint paint) {
		// For buffer i, an ordinal in primaryMasks[i] appends a plain copy, and otherwise an
		// ordinal in secondaryMasks[i] puts a prepared copy at the front. For example,
		// primaryMasks[0] = {0, 2} sends the first and third items to buffer 0.
		for (int index = 0; index < 2; ++index) {
			if (this.primaryMasks[index].contains(this.updateCount)) {
				this.buffers[index].addChild(paint.copy());
			} else if (this.secondaryMasks[index] != null && this.secondaryMasks[index].contains(this.updateCount)) {
				final AbstractPreparedPaint copy = (AbstractPreparedPaint) paint.copy();
				copy.prepare();
				this.buffers[index].insertChild(0, copy);
			}
		}
		++this.updateCount;
	}
}
