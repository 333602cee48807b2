package app.layout;

public class ShapeStoryPart extends StoryNode {


    @Override
    public final LayoutNode9 resolveContainer(Parent partFrame) throws Exception {

        Parent gc = partFrame;
        // Only part types 8 and 32 are accepted; any other type throws. The container returned
        // inside the switch is not used.
        switch (gc.getPartType()) {
            case 8:
            case 32:
                gc.getParentContainer();
                break;
            default:
                throw new IllegalStateException("Unexpected part type.");

        }
        // A following part takes precedence, and its container is returned as is.
        Parent dec = gc.nextPart;
        if (dec != null) {
            return dec.getParentContainer();
        }

        // Otherwise the layout child at index 2 must be a DocumentPart. The segment built from it is
        // finished before it is returned.
        DocumentPart box = (DocumentPart) getLayout().findPartOfType(2);
        DrawingNode para = ((PageLayoutBase) getStory()).buildSegment(box, true);
        para.updateLayout();

        para.getFirstChild();

        return para;

    }

    @Override
    public final void insertChild(LayoutNode4 node) throws Exception {
        super.insertChild(node);
        clearLayout();
    }

    @Override
    public final Parent getFirstChild() {
        return getStartPart().getFirstChild();
    }

    @Override
    public final Parent getLastChild() {
        return getEndPart().getLastChild();
    }

    /**
     * The part the story starts in (the lead part StoryNode keeps); its first child is the
     * story's first child.
     */
    public final LayoutNode6 getStartPart() {
        return (LayoutNode6) this.leadPart;
    }

    /**
     * The part the story ends in (the trail part StoryNode keeps); its last child is the story's
     * last child.
     */
    public final LayoutNode6 getEndPart() {
        return (LayoutNode6) this.trailPart;
    }

    public final Span2 getStoryPart() {
        return getLayout();
    }

    public static Span2 findStoryPart(Parent partFrame) {
        // The part must be owned, and its parts are told the layout changed, before its story node
        // (node type 2) is read; that node must be a ShapeStoryPart, or the cast throws.
        partFrame.getOwnerNode();
        partFrame.onLayoutChanged();
        return ((ShapeStoryPart)partFrame.getOwnerNode().findAncestorWithFlag(2)).getLayout();
    }

    public static DocumentPart findStoryAncestor(DocumentPart anchor,int anchorDirection) {

        // Direction 2 searches forward through nextPart for a trailing edge. Direction 3 searches
        // backward through previousInRow for a leading edge. Both return null if none is found,
        // and any other direction throws.
        switch (anchorDirection) {
            case 2:
                for (DocumentPart box = ((DocumentPart)anchor.nextPart); box != null; box = (DocumentPart)(box.nextPart)) {
                    if (box.getTrailingEdge() != null) {
                        return box;
                    }
                }
                break;
            case 3:
                while (true) {
                    anchor = anchor.previousInRow();
                    if (anchor == null) {
                        break;
                    }
                    if (anchor.getLeadingEdge() != null) {
                        return anchor;
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unexpected story type.");

        }

        return null;

    }
}
