/*
 * Models a drawing element that holds other shapes. It reports node type 17 and sends visitors to
 * the group start and end callbacks. canContain decides which child shapes may be inserted, based
 * on markup kind, node types 17 and 18, and the kinds of both shapes' containers.
 */
package app.layout;

/**
 * Represents a shape that groups other shapes.
 */
public class GroupShape extends DrawingElement {

    public GroupShape(Document3 parent) {
        // Markup language 1 is the default, and with it canContain checks only the child's node
        // type.
        this(parent, (byte) 1);
    }

    public GroupShape(Document3 parent, byte markupLanguage) {
        super(parent, markupLanguage);
        this.setOrder(-1);
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return this.acceptVisitor(visitor);
    }

    public final int getWrapType() {
        return (Integer) this.get(1280);
    }

    @Override
    public final boolean canContain(Node5 node) {
        // The node must be a DrawingElement or the cast throws. A different kind throws instead of
        // returning false.
        if (this.getKind() != ((DrawingElement)node).getKind()) {
            throw new IllegalArgumentException(
                    "Cannot insert a Shape into a GroupShape with a different markup language");
        }

        if (this.getKind() == 1) {
            return isPlaceholderType(node);
        }

        // For kinds other than 1, the container kinds decide. Self in a kind-9 container with the
        // child in kind 12 gives true. Self in kind 12 with the child elsewhere needs the child's
        // container kind to be 6, 13 or 7.
        int pBottomSelf = this.getContainer().getKind();
        int pBottomOther = ((DrawingElement)node).getContainer().getKind();

        if (pBottomSelf != 12 && pBottomOther != 12) {
            return GroupShape.isPlaceholderType(node);
        }

        if (pBottomOther == 12) {
            return pBottomSelf == 9 ||
                    pBottomSelf == 3 ||
                    pBottomSelf == 5 ||
                    pBottomSelf == 6 ||
                    pBottomSelf == 13;
        }

        return pBottomOther == 6 ||
                pBottomOther == 13 ||
                pBottomOther == 7;
    }

    @Override
    public final int visitEnter(DocumentVisitor visitor) throws Exception {
        return visitor.visitGroupShapeStart(this);
    }

    @Override
    public final int visitDecision(DocumentVisitor visitor) throws Exception {
        return visitor.visitGroupShapeEnd(this);
    }

    @Override
    public int getNodeType() {
        return 17;
    }

    @Override
    public final boolean isEnabledFor() {
        return this.isKindZero() && this.getKind() != 1;
    }

    public static boolean isPlaceholderType(Node5 node) {
        int type = node.getNodeType();

        // Types 17 and 18 pass, so another group shape (type 17) is accepted as a child.
        return type == 17 || type == 18;
    }
}
