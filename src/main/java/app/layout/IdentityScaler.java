package app.layout;

import app.core.Rect2;

/**
 * Identity scaler that returns the rectangle unchanged.
 */
public final class IdentityScaler extends Scaler
{
	/**
	 * Returns the rectangle unchanged (identity transformation).
	 *
	 * @param rect the rectangle to process
	 * @param scale the scale factor (ignored in this implementation)
	 * @return the unchanged rectangle
	 */
	@Override
	public final Rect2 scaleBy(final Rect2 rect, float scale)
	{
		// Returns the same instance, so callers that change the result also change the argument;
		// scale has no effect.
		return rect;
	}
}
