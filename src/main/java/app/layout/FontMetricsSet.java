package app.layout;

public final class FontMetricsSet {
}
