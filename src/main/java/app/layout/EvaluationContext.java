package app.layout;

/**
 * A resource about to be loaded, handed to an Evaluator. The evaluator may supply the resource's
 * bytes itself through setData.
 */
public final class EvaluationContext {
    public String resolvedPath;
    public String source;
    public int contentType;
    public byte[] data;

    /**
     * @param resolvedPath the path the resource would be read from
     * @param source the path as the document names it
     * @param contentType the kind of resource; 0 for an image
     */
    public EvaluationContext(String resolvedPath, String source, int contentType) {
        this.resolvedPath = resolvedPath;
        this.source = source;
        this.contentType = contentType;
    }

    public final String getResolvedPath() {
        return this.resolvedPath;
    }

    public final String getSource() {
        return this.source;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    /**
     * True while the evaluator has supplied no bytes, so a caller asked to take them has nothing
     * to load.
     */
    public final boolean isSkipped() {
        return this.data == null;
    }
}
