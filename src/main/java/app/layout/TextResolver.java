package app.layout;

/**
 * Exports a node as text through a {@link TextExtractor}.
 */
public final class TextResolver implements NodeExporter {
    public RenderState settings = new RenderState();

    @Override
    public final String exportNode(Node5 node) throws Exception {
        // Shares one settings instance across calls; a new extractor per node.
        return new TextExtractor().extract(node, settings);
    }
}
