package app.layout;

/**
 * Represents cubic bezier path segment defined by two control points and an end point.
 */
public final class CubicBezierSegment implements ContentWriter2, Cloneable {
	/** First control point of curve */
	public LengthPair startPoint;
	/** Second control point of curve */
	public LengthPair controlPoint;
	/** Ending point of curve */
	public LengthPair endPoint;

	/**
	 * Initializes curve to cover points.
	 * @param pts The points to set.
	 */
	public CubicBezierSegment(LengthPair[] pts) {
		// pts needs at least three entries. A null entry becomes a new LengthPair, so none of the
		// fields is null after construction.
		this.startPoint = pts[0] != null ? pts[0] : new LengthPair();
		this.controlPoint = pts[1] != null ? pts[1] : new LengthPair();
		this.endPoint = pts[2] != null ? pts[2] : new LengthPair();
	}

	/**
	 * Writes element representation using specified context.
	 * @param render The rendering context to write to.
	 */
	@Override
	public final void apply(DocumentPartWriter render) {
		// Writes the points in field order: startPoint, controlPoint, endPoint.
		render.writeLabeled("a:cubicBezTo");
		render.writePoint(this.startPoint);
		render.writePoint(this.controlPoint);
		render.writePoint(this.endPoint);
		render.endElement();
	}

	@Override
	public final ContentWriter2 copy() {
		// Points are replaced by deep copies, so the copy shares no point objects with this
		// segment.
		CubicBezierSegment result = (CubicBezierSegment) this.shallowCopy();

		if (this.startPoint != null) {
			result.startPoint = this.startPoint.deepCopy();
		}
		if (this.controlPoint != null) {
			result.controlPoint = this.controlPoint.deepCopy();
		}
		if (this.endPoint != null) {
			result.endPoint = this.endPoint.deepCopy();
		}

		return result;
	}

	public final Object shallowCopy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException nce) {
			// This cannot happen while the class implements Cloneable. It is wrapped as unchecked
			// so callers need no catch.
			throw new IllegalStateException(nce);
		}
	}

	/**
	 * Adds bezier curve command representation into the path with provided box coordinate space.
	 * @param ctx The context to get points from.
	 * @param p The path to where to add bezier points.
	 */
	@Override
	public final void write(ClockSource ctx, app.core.Path2 p) {
		long start = ctx.measure(this.startPoint);
		long ctrl = ctx.measure(this.controlPoint);
		long end = ctx.measure(this.endPoint);

		// getTime is read before seek, so the curve starts at the previous position. Seeking to
		// end makes the next segment start where this one ends.
		p.addChild(new app.core.CubicBezier(ctx.getTime(), start, ctrl, end));
		ctx.seek(end);
	}
}
