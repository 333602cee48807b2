package app.layout;

public final class FontMetricsInfo {
}
