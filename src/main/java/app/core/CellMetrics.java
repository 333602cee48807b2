package app.core;

/**
 * A node of a laid-out text seen as a paragraph or as a run.
 */
public interface CellMetrics {
    Layout2 asLayout();

    TextUnit asUnit();
}
