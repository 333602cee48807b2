package app.layout;

/**
 * A chart element that can carry a title (the chart itself or one of its axes). Under manual
 * layout a hidden element keeps its full offset.
 */
public interface TitledNode {
    boolean isHidden();

    boolean isLocked();

    /** The element's title, or null when it has none. */
    StyleProperties getTitle();

    void setTitle(StyleProperties title);

    /** The title text: the title's own text, or the default text the element shows, or null without a title. */
    TextLabel createRow(LayoutContext4 context);

    /**
     * The nesting depth of the element's title; 0 for an element that has none of its own.
     */
    default int getDepth() {
        return 0;
    }
}
