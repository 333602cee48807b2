package app.layout;

import java.util.Objects;

/**
 * A node that holds its own story of paragraphs and tables inside the text, such as a comment
 * or a footnote, and carries the run properties of its mark in the text.
 */
public abstract class ContainerElement extends ParentNode<Node5> {
    public TextProperties2 runProperties;

    public ContainerElement(Document3 document, TextProperties2 runProperties) {
        super(document);
        // The mark always has run properties, as every run-level node does.
        Objects.requireNonNull(runProperties, "runPr");
        this.runProperties = runProperties;
    }

    public final TextProperties2 getRunProperties() {
        return this.runProperties;
    }

    public final void setRunProperties(TextProperties2 value) {
        this.runProperties = value;
    }

    /**
     * The story takes the same children as a body: paragraphs, tables and the range marks
     * between them.
     */
    @Override
    public final boolean canContain(Node5 node) {
        return NodeUtils2.isSpanLike(node);
    }
}
