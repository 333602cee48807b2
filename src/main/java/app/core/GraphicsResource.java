package app.core;

/**
 * A pattern a page's resources name: written as its own object, referred to by its indirect
 * reference, and reused for another fill when it matches that fill under the current transform.
 */
public interface GraphicsResource {
    /** The indirect reference the resource dictionary gives for this resource, e.g. "7 0 R". */
    String getReference();

    default String getType() {
        return getReference();
    }

    boolean matches(GraphicsObject fill, AffineTransform transform);

    void write(Processor processor) throws Exception;
}
