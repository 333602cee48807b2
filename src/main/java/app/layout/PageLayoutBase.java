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
}
