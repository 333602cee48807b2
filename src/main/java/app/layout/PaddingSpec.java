/*
 * Four-part shape named "padding" whose parts 1 to 4 read top, right, bottom and left padding from
 * the StyleMap on every call. Each part is wrapped in a SourceWrapper with true.
 */
package app.layout;

public final class PaddingSpec extends FourPartShape {
	public StyleMap metrics;

	@Override
	public final SourceWrapper getCorner4() {
		return new SourceWrapper(this.metrics.getPaddingLeft(), true);
	}

	@Override
	public final SourceWrapper getCorner3() {
		return new SourceWrapper(this.metrics.getPaddingBottom(), true);
	}

	@Override
	public final SourceWrapper getCorner2() {
		return new SourceWrapper(this.metrics.getPaddingRight(), true);
	}

	public PaddingSpec(StyleMap metrics) {
		super("padding");
		this.metrics = metrics;
	}

	@Override
	public final SourceWrapper getCorner1() {
		return new SourceWrapper(this.metrics.getPaddingTop(), true);
	}
}
