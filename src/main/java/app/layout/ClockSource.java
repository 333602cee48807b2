/*
 * Declares a time source that can be started, seeked, ranged and rate-scaled, with conversion and
 * measurement helpers and factories for a graphics session and a stroke stream.
 */
package app.layout;

import app.core.GraphicsObject;
import app.core.PathNode;
import app.core.StrokeStyle;

public interface ClockSource {
    GraphicsObject createSession(RenderContext4 context, PathNode node) throws Exception;

    long getTime();

    boolean isRunning();

    StrokeStyle openStream() throws Exception;

    void setRange(double start, double end);

    void seek(long time);

    long measure(LengthPair lengthPair);

    double getScale();

    double convert(DecimalValue assignExpr, boolean z);

    NumericLookup getState();

    double getRate();

}
