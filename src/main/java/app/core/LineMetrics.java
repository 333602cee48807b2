package app.core;

public final class LineMetrics {
}
