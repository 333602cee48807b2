package app.core;

/**
 * Interface for document elements that accept visitors following the visitor pattern.
 */
public interface Visitable {
    void visit(NodeVisitor visitor);

    void accept(Visitable other);
}
