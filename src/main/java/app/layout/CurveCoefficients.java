/*
 * Precomputes a quadratic Bezier segment from three control points packed as longs. In each point
 * the X float sits in the low 32 bits, and the Y float is read through PointPacker.unpackY. The
 * constructor stores the points and packs the coefficient a = P0 − 2·P1 + P2 into deltaStart and b
 * = 2·(P1 − P0) into deltaEnd. evaluate can then compute a·t² + b·t + P0 separately for each
 * component.
 */
package app.layout;

import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Vertex3Buffer;

public final class CurveCoefficients {
    public long start = 0L;
    public long deltaStart = 0L;
    public long deltaEnd = 0L;
    public long mid = 0L;
    public long end = 0L;

    public CurveCoefficients(Vertex3Buffer vertexStorage, int startIdx) {
        start = vertexStorage.getComponent0(startIdx);
        mid = vertexStorage.getComponent1(startIdx);
        end = vertexStorage.getComponent2(startIdx);
        // This must run after start, mid and end are set, because both helpers read those fields.
        deltaStart = PointPacker.packFloats(secondDerivative(true), secondDerivative(false));
        deltaEnd = PointPacker.packFloats(firstDerivative(true), firstDerivative(false));
    }

    public final float firstDerivative(boolean isXComponent) {
        return -2.0F * (isXComponent
            ? Float.intBitsToFloat((int) start)
            : PointPacker.unpackY(start))
            + 2.0F * (isXComponent
            ? Float.intBitsToFloat((int) mid)
            : PointPacker.unpackY(mid));
    }

    public final float secondDerivative(boolean isXComponent) {
        return (isXComponent
            ? Float.intBitsToFloat((int) start)
            : PointPacker.unpackY(start))
            - 2.0F * (isXComponent
            ? Float.intBitsToFloat((int) mid)
            : PointPacker.unpackY(mid))
            + (isXComponent
            ? Float.intBitsToFloat((int) end)
            : PointPacker.unpackY(end));
    }

    public final float evaluate(float ratio, boolean isXComponent) {
        return (isXComponent
            ? Float.intBitsToFloat((int) deltaStart)
            : PointPacker.unpackY(deltaStart))
            * MathUtil.square(ratio)
            + ratio * (isXComponent
            ? Float.intBitsToFloat((int) deltaEnd)
            : PointPacker.unpackY(deltaEnd))
            + (isXComponent
            ? Float.intBitsToFloat((int) start)
            : PointPacker.unpackY(start));
    }

    public final long valueAt(float ratio) {
        // Ratios outside 0 to 1 yield 0L rather than extrapolating, and the exact endpoints return
        // the stored points without float rounding. Example: with P0=(0,0), P1=(1,2) and P2=(2,0),
        // a is (0,−4) and b is (2,4), so t=0.5 gives (0+1, −1+2) = (1,1).
        if ((ratio < 0.0F) || (ratio > 1.0F)) {
            return 0L;
        }
        if (ratio == 0.0F) {
            return start;
        }
        if (ratio == 1.0F) {
            return end;
        }
        float a = evaluate(ratio, true);
        float b = evaluate(ratio, false);
        return PointPacker.packFloats(a, b);
    }

    public final long getStart() {
        return start;
    }

    public final long getEnd() {
        return deltaEnd;
    }

    public final long getDeltaStart() {
        return deltaStart;
    }
}
