package app.core;

public class FontMetric3 {
}
