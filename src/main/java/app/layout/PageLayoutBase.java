package app.layout;

/**
 * Layout of a story kind whose parts are laid out line by line. Each part gets an edge segment
 * that buildSegment creates on demand and layoutLine clears.
 */
public abstract class PageLayoutBase extends AbstractParser {
    public PageLayoutBase(DocumentLayout owner) {
        super(owner);
    }

    public abstract void layoutLine(DocumentPart part) throws Exception;

    public abstract DrawingNode buildSegment(DocumentPart part, boolean create) throws Exception;

    /**
     * Whether a part of this layout may be split across pages.
     */
    public abstract boolean canSplit();

    /**
     * The nodes a new edge of part goes between, as {after, before} for insertNode. The nearest
     * part that already has an edge here is found with ShapeStoryPart.findStoryAncestor in this
     * layout's direction: kind 2 searches forward, so the new edge goes right before that part's
     * edge, or last when there is none; kind 3 searches backward, so it goes right after that
     * part's edge, or first.
     */
    public final DrawingNode[] findNeighbors(DocumentPart part) throws Exception {
        DocumentPart neighbour = ShapeStoryPart.findStoryAncestor(part, this.getKind());
        DrawingNode edge = neighbour == null ? null : this.buildSegment(neighbour, false);
        if (this.getKind() == 2) {
            return edge != null ? new DrawingNode[] { edge, null } : new DrawingNode[] { null, (DrawingNode) this.getLastChild() };
        }
        return edge != null ? new DrawingNode[] { null, edge } : new DrawingNode[] { (DrawingNode) this.getFirstChild(), null };
    }
}
