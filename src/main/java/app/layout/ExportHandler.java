/*
 * Callbacks that visit paragraphs and sections, decide whether a node is skipped, transform shapes
 * against a document and expose a node-to-node map.
 */
package app.layout;

import java.util.HashMap;

public interface ExportHandler
{
    void visitParagraph(DrawingElement node) throws Exception;

    boolean shouldSkip(DrawingElement node, boolean isNewPart) throws Exception;

    void visitSection(ListCollection item) throws Exception;

    DrawingShape transform(Document3 doc, DrawingShape shape) throws Exception;

    HashMap<Node5, Node5> getMapping();
}
