package app.layout;

public final class FlowMetrics {
}
