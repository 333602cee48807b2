/*
 * Keeps a TiffDirectory as a ColorInterpolator; interpolate is not supported and always throws
 * UnsupportedOperationException.
 */
package app.core;

/**
 * Wraps a <code>TiffDirectory</code>.
 */
public final class ColorWrapper extends ColorInterpolator {
	public ColorWrapper(TiffDirectory d) {
		super();
		
		delegate = d;
	}
	
	@Override
	public final void interpolate(float from, float to, float num,
			float[] result) {
		throw new UnsupportedOperationException();
	}
	
	public final TiffDirectory delegate;
}
