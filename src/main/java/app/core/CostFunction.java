package app.core;

/**
 * Measures text segments for line breaking: the width a segment advances, and the extra width
 * each of its code points takes.
 */
public interface CostFunction {
    double advance(Segment seg) throws Exception;

    double kerningCost(Segment seg) throws Exception;
}
