package app.core;

/**
 * A path element that can be mapped through a transform in place.
 */
public interface Transformable {
	void transform(AffineTransform transform);
}
