package app.layout;

public final class DocumentTreeNode {
}
