package app.layout;

/**
 * Exports a node as text through a {@link TextExtractor}.
 */
public final class TextResolver implements NodeExporter {
    public RenderState2 settings = new RenderState2();

    @Override
    public final String exportNode(Node5 node) throws Exception {
        // Shares one settings instance across calls; a new extractor per node.
        return new TextExtractor().extractText(node, settings);
    }
}
