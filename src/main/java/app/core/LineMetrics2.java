package app.core;

public interface LineMetrics2 {
}
