/*
 * Run reader that hands tables to TableElementReader and comments to AnnotationReader, builds
 * footnotes itself and takes no unknown element. All other reading comes from AbstractRunReader.
 */
package app.layout;

public final class FrameFactory extends AbstractRunReader
{
    public FrameFactory(final TraversalListener traversalListener, final RunPropertiesParser runPropertiesParser, final ParagraphHandler paragraphHandler, final NeverMatchingRule neverMatchingRule, final FieldBuilder fieldBuilder, final HyperlinkHandler hyperlinkHandler, final RunCollector runCollector) {
        super(traversalListener, runPropertiesParser, paragraphHandler, neverMatchingRule, fieldBuilder, hyperlinkHandler, runCollector);
    }

    @Override
    public final void readTable(final AbstractDocumentBuilder abstractDocumentBuilder) throws Exception {
        TableElementReader.readTable(abstractDocumentBuilder);
    }

    @Override
    public final Comment readComment(final AbstractDocumentBuilder abstractDocumentBuilder, final TextProperties2 textProperties2) throws Exception {
        return AnnotationReader.readComment(textProperties2, abstractDocumentBuilder);
    }

    @Override
    public final Footnote createFootnote(final AbstractDocumentBuilder abstractDocumentBuilder, final int n, final int n2, final TextProperties2 textProperties2) throws Exception {
        // Only n2 and the run properties reach the Footnote constructor. The footnote goes through
        // runWithNode on the builder before it is returned.
        final Footnote footnote = new Footnote(abstractDocumentBuilder.getStyles(), n2, true, null, textProperties2);
        ServiceRegistry.getStyleResolver();
        abstractDocumentBuilder.runWithNode(footnote);
        return footnote;
    }

    @Override
    public final boolean readUnknownElement(final String s, final AbstractDocumentBuilder abstractDocumentBuilder, final TextProperties2 textProperties2) {
        return false;
    }
}
