package app.layout;

/**
 * A shape's style reference: the theme's format scheme and the entry of its effect style list
 * that the shape names. Resolving it gives the effect style, whose 3-D scene and 3-D shape
 * format fill in what the shape's own formatting leaves out.
 */
public final class ShapeReference {
    public StyleSet2 scheme;
    public TableLookup key;

    public ShapeReference(StyleSet2 scheme, TableLookup key) {
        this.scheme = scheme;
        this.key = key;
    }

    /**
     * A new holder on each call, so a later change of the scheme is seen.
     */
    public final SourceHolder resolve() {
        return new SourceHolder(this.scheme, this.key);
    }
}
