package app.layout;

/**
 * Corners 1 to 4 map to top, right, bottom and left padding. Each call reads the metrics afresh.
 */
public final class PaddingSpec extends BorderWidthBase {
	public BorderStyleSource metrics;

	@Override
	public final LengthValue getCorner4() {
		return new LengthValue(this.metrics.getPaddingLeft(), true);
	}

	@Override
	public final LengthValue getCorner3() {
		return new LengthValue(this.metrics.getPaddingBottom(), true);
	}

	@Override
	public final LengthValue getCorner2() {
		return new LengthValue(this.metrics.getPaddingRight(), true);
	}

	public PaddingSpec(BorderStyleSource metrics) {
		super("padding");
		this.metrics = metrics;
	}

	@Override
	public final LengthValue getCorner1() {
		return new LengthValue(this.metrics.getPaddingTop(), true);
	}
}
