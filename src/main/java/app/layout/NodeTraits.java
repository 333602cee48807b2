package app.layout;

/**
 * What each node type may contain or stand for, by node type: 1 Document, 2 Section, 3 Body,
 * 4 HeaderFooter, 5 Table, 6 Row, 7 Cell, 8 Paragraph, 9 to 16 the bookmark, editable range and
 * move range marks, 17 GroupShape, 18 Shape, 19 Comment, 20 Footnote, 21 Run, 22 to 24 the field
 * characters, 25 FormField, 26 SpecialChar, 27 SmartTag, 28 StructuredDocumentTag,
 * 29 GlossaryDocument, 30 BuildingBlock, 31 and 32 the comment range marks, 33 OfficeMath,
 * 34 SubDocument.
 */
public final class NodeTraits {
    /**
     * The range marks: they take no room and may stand at every level of the tree.
     */
    private static boolean isRangeMark(int nodeType) {
        return (nodeType >= 9 && nodeType <= 16) || nodeType == 31 || nodeType == 32;
    }

    /**
     * A node that holds a story of its own, or the document itself. Searches for an enclosing
     * node stop there.
     */
    public static boolean isBoundary(Node5 node) {
        switch (node.getNodeType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 17:
            case 18:
            case 19:
            case 20:
            case 29:
            case 30:
                return true;
            default:
                return false;
        }
    }

    public static boolean canBeInline(Node5 node) {
        int type = node.getNodeType();
        return isRangeMark(type) || (type >= 17 && type <= 28) || type == 33 || type == 34;
    }

    public static boolean canBeBlock(Node5 node) {
        int type = node.getNodeType();
        return isRangeMark(type) || type == 5 || type == 8 || type == 28;
    }

    public static boolean canBeCell(Node5 node) {
        int type = node.getNodeType();
        return isRangeMark(type) || type == 7 || type == 28;
    }

    public static boolean canBeRow(Node5 node) {
        int type = node.getNodeType();
        return isRangeMark(type) || type == 6 || type == 28;
    }

    /**
     * A node that can be passed over when asking whether a node comes first: a range mark.
     */
    public static boolean isIgnorable(Node5 node) {
        return isRangeMark(node.getNodeType());
    }

    /**
     * A node that adds nothing to the content between its neighbours: a range mark.
     */
    public static boolean isInsignificant(Node5 node) {
        return isRangeMark(node.getNodeType());
    }

    /**
     * A container that only marks up its children, a smart tag or a structured document tag, so
     * walks over the tree look through it. A null container is not transparent.
     */
    public static boolean isTransparent(ParentNode container) {
        if (container == null) {
            return false;
        }
        int type = container.getNodeType();
        return type == 27 || type == 28;
    }

    /**
     * The first node at or after node in document order that is not a transparent container:
     * transparent containers are entered, and an empty one is stepped over. With keepContainers the
     * node is returned as it is.
     */
    public static Node5 unwrapForward(Node5 node, boolean keepContainers) {
        if (node == null || keepContainers || !node.isComposite() || !isTransparent((ParentNode) node)) {
            return node;
        }
        Node5 first = ((ParentNode) node).getFirstChild();
        return first != null ? unwrapForward(first, false) : node.getNextFlatSibling();
    }

    /**
     * The last node at or before node in document order that is not a transparent container; the
     * mirror of unwrapForward.
     */
    public static Node5 unwrapBackward(Node5 node, boolean keepContainers) {
        if (node == null || keepContainers || !node.isComposite() || !isTransparent((ParentNode) node)) {
            return node;
        }
        Node5 last = ((ParentNode) node).getLastChild();
        return last != null ? unwrapBackward(last, false) : node.getPreviousFlatSibling();
    }
}
