/*
 * Turns a single node into an HTML string. It rejects glossary documents and their children, runs
 * a style visitor over the owning document, and renders the node (or its mapped substitute) into a
 * byte buffer with an HTML writer. It then restores the document's font settings and decodes the
 * buffer with the options' encoder, and the buffer is closed in every case.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ReaderSource;
import app.core.OutputPosition;
import app.core.StringEncoder;

public final class FragmentSerializer implements NodeExporter
{
    public SaveOptions2 options;

    public FragmentSerializer()
    {
        this.options = SaveOptions2.createDefault();
    }

    @Override
    public final String exportNode(Node5 node)
        throws Exception
    {
        Document2 doc;
        ItemVisitor oldVisitor;

        node.getDocument2();
        // 29 is the glossary document node type
        if (node.getNodeType() == 29) {
            throw new IllegalStateException("GlossaryDocument isn't supported!");
        }

        // A node whose owning document has type 29 is rejected as well.
        if (node.getDocument2().getNodeType() == 29) {
            throw new IllegalStateException("Children nodes of GlossaryDocument aren't supported!");
        }

        OutputPosition buffer = new ByteBuffer2();

        String html;
        try {
            node.getDocument2();
            doc = (Document2) node.getDocument2();
            // The current font settings are kept here and put back after rendering.
            oldVisitor = doc.getFontSettings();

            ElementLayout ctx = new ElementLayout(doc, buffer, null, options);
            OoxmlExportVisitor styleVisitor = new OoxmlExportVisitor();
            styleVisitor.save(ctx);

            Node5 renderNode = node;
            // If the visitor's shared map holds a substitute for this node, the substitute is
            // rendered instead; math nodes are also looked up in the style map.
            if (styleVisitor.getSharedMap().containsKey(node)) {
                renderNode = styleVisitor.getSharedMap().get(node);
            } else if ((node instanceof MathNode) && styleVisitor.getStyleMap().containsKey((MathNode)node)) {
                renderNode = (Node5) styleVisitor.getStyleMap().get((MathNode) node);
            }

            new HtmlDocumentWriter(doc, buffer, null, options, ctx, null, null).saveNode(renderNode);

            styleVisitor.finishSave();
            doc.setFontSettings(oldVisitor);

            buffer.writeLong(0L);
            // With options set, options.getStateObject supplies the encoder for decoding. Without
            // options, the default encoder is used.
            StringEncoder enc = options != null ? options.getStateObject() : StringEncoder.getDefault();
            ReaderSource reader = new ReaderSource(buffer, enc);
            try {
                html = reader.readToEnd();
            } finally {
                reader.close();
            }
        } finally {
            buffer.close();
        }

        return html;
    }
}
