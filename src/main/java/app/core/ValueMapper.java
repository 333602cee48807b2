package app.core;

/**
 * Transforms LineMetrics2 values and evaluates a Layout2 to a double, which may throw.
 */
public interface ValueMapper {
	LineMetrics2 transform(LineMetrics2 metrics);

	double evaluate(Layout2 layout) throws Exception;
}
