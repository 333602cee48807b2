/*
 * Takes a snapshot of an element's default line metrics. top is the leading, bottom is the end
 * minus the leading, delta is the leading minus offset and extra space, and spacing is delta
 * clamped at zero. The has flags record whether top and bottom are defined.
 */
package app.layout;

import app.core.MathUtil;

public final class TextMetrics3 {
	public double top;
	public boolean hasTop;
	public double bottom;
	public boolean hasBottom;
	public double spacing;
	public boolean hasSpacing;
	public double delta;

	public static TextMetrics3 measure(DocumentElement element) {
		TextMetrics2 metrics = TextMetrics2.buildDefault(element);
		TextMetrics3 result = new TextMetrics3();
		// hasTop is false when the leading is undefined by MathUtil.isUndefined.
		result.hasTop = !MathUtil.isUndefined(result.top = metrics.getLeading());
		result.delta = metrics.getLeading() - metrics.getOffset() - metrics.getExtraSpace();
		// For leading 12, offset 3 and extra 2, delta is 7 and spacing is 7. With offset 11, delta
		// is -1 and spacing is 0. A NaN delta fails the comparison, so spacing becomes 0.
		result.spacing = result.delta > 0 ? result.delta : 0;
		// hasSpacing is set to true whatever the metrics are.
		result.hasSpacing = true;
		result.hasBottom = !MathUtil.isUndefined(result.bottom = metrics.getEnd() - metrics.getLeading());
		return result;
	}

	public final boolean hasBottom() {
		return hasBottom;
	}

	public final double getBottom() {
		return bottom;
	}

	public final boolean hasSpacing() {
		return hasSpacing;
	}

	public final double getSpacing() {
		return spacing;
	}

	public final double getTop() {
		return top;
	}

	public final double getDelta() {
		return delta;
	}

}
