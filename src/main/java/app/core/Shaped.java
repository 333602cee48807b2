package app.core;

/**
 * This type is implemented by content that has a fill and a transform
 */
public interface Shaped {
    /**
     * @return the {@link PathNode}
     */
    PathNode getFill();

    /**
     * @return the {@link AffineTransform}
     */
    AffineTransform getTransform();
}
