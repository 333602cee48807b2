package app.core;

/**
 * Marks a text item that takes part in cell layout as a unit of its own.
 */
public interface CellMetrics {
}
