package app.core;

public class FontMetricsProvider {
}
