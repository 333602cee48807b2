package app.layout;

/**
 * A chart element that can carry a title (the chart itself or one of its axes). Under manual
 * layout a hidden element keeps its full offset.
 */
public interface TitledNode {
    boolean isHidden();

    /**
     * The nesting depth of the element's title; 0 for an element that has none of its own.
     */
    default int getDepth() {
        return 0;
    }
}
