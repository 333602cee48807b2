/*
 * Mutable holder of line ascent, descent and leading. Values are set directly through the public
 * fields or setters. include grows each one to the larger of its own and another metric's, so one
 * instance can collect the tallest extents of several runs.
 */
package app.core;

public final class MutableLineMetrics implements LineMetrics2
{
	public double ascent;
	public double descent;
	public double leading;
	
	@Override
	public double getLeading() {
		return leading;
	}

	@Override
	public double getAscent() {
		return ascent;
	}

	@Override
	public double getHeight() {
		// Leading is not part of the height: ascent 10 and descent 3 give 13, whatever the leading
		// is.
		return ascent + descent;
	}

	@Override
	public double getDescent() {
		return descent;
	}

	public void setLeading(double leading) {
		this.leading = leading;
	}

	public void setDescent(double descent) {
		this.descent = descent;
	}

	public void setAscent(double ascent) {
		this.ascent = ascent;
	}
	
	/**
	 * Each field is merged on its own. With ascent 10, descent 3 and other ascent 8, descent 4,
	 * the result is ascent 10, descent 4. A null argument leaves everything unchanged.
	 */
	public void include(LineMetrics2 other) {
		if (other == null) {
			return;
		}
		
		this.ascent = Math.max(this.ascent, other.getAscent());
		this.descent = Math.max(this.descent, other.getDescent());
		this.leading = Math.max(this.leading, other.getLeading());
	}
}
