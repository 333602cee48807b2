/*
 * Lays out a document part as one box that is never split (canSplit is false): layoutLine drops
 * the part's trailing node, and buildSegment lazily recreates it as a FieldLayout placed between
 * the neighbors found for the part.
 */
package app.layout;

public final class BoxLayout extends PageLayoutBase {
    public BoxLayout(DocumentLayout pageBody) {
        super(pageBody);
    }

    @Override
    public void layoutLine(DocumentPart om) {
        om.setTrailingEdge(null);
    }

    @Override
    public DrawingNode buildSegment(DocumentPart om, boolean flag) throws Exception {
        if (om.getTrailingEdge() == null && flag) {
            om.setTrailingEdge(new FieldLayout());
            DrawingNode[] srs = findNeighbors(om);
            insertNode(srs[0], srs[1], om.getTrailingEdge(), false);
        }
        return om.getTrailingEdge();
    }

    @Override
    public boolean canSplit() {
        return false;
    }

    @Override
    public int getKind() {
        return 2;
    }
}
