/*
 * Finds the closest pair of points between two curves by comparing every point of the first with
 * every point of the second. The constructor runs the search once and keeps the result in public
 * fields. algorithmId and spinCount are only stored for their getters.
 */
package app.layout;

import app.core.BoundsEncoder;

public final class ClosestPairFinder {
    public int algorithmId;
    public int spinCount;
    public float minDistance = Float.MAX_VALUE;
    public int bestIndex1;
    public int bestIndex2;

    public ClosestPairFinder(CurvePath curve1, CurvePath curve2, int algorithmId, int spinCount) {
        this.algorithmId = algorithmId;
        this.spinCount = spinCount;
        this.findClosestPair(curve1, curve2);
    }

    public final void findClosestPair(CurvePath curve1, CurvePath curve2) {
        for (int i1 = 0; i1 < curve1.pointCount(); ++i1) {
            for (int i2 = 0; i2 < curve2.pointCount(); ++i2) {
                float dist = BoundsEncoder.distance(curve1.getPoint(i1).getValue(), curve2.getPoint(i2).getValue());
                // Strict less-than keeps the first pair found on ties and never picks a NaN
                // distance. If either curve is empty, the indices stay 0 and minDistance stays
                // Float.MAX_VALUE. A second call continues from the stored minimum instead of
                // resetting it.
                if (!(dist < this.minDistance)) continue;
                this.minDistance = dist;
                this.bestIndex1 = i1;
                this.bestIndex2 = i2;
            }
        }
    }

    public final int getAlgorithmId() {
        return this.algorithmId;
    }

    public final int getBestIndex2() {
        return this.bestIndex2;
    }

    public final int getBestIndex1() {
        return this.bestIndex1;
    }

    public final int getSpinCount() {
        return this.spinCount;
    }

    public final float getMinDistance() {
        return this.minDistance;
    }
}
