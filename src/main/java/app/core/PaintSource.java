package app.core;

/**
 * A linear gradient brush: the gradient runs across the bounds from the fill color at the left
 * edge to the border color at the right edge, mapped by the transform and repeated as the wrap
 * mode says (0 tile, 1 flip x, 2 flip y, 3 flip both, 4 clamp).
 */
public interface PaintSource {
	int getFlags();

	Rect2 getBounds();

	Color2 getFillStyle();

	Color2 getBorderStyle();

	int getMode();

	AffineTransform getTransform();

	void setTransform(AffineTransform transform);
}
