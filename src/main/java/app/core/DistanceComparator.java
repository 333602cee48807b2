/*
 * Orders chart elements for sorting. Two elements of the same kind group, both primary or both
 * secondary, are ordered by index, any remaining tie by type code, and a last tie by the smallest
 * straight-line distance from any of their contour points to origin. Those distances are computed
 * once per element and kept in distanceCache, which is never cleared, so a cached value reflects
 * origin as it was when first measured.
 */
package app.core;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {
    public Point3D origin;
    public HashDictionary<ChartElement> distanceCache;

    public DistanceComparator(Point3D point3d) {
        this.origin = point3d;
        this.distanceCache = new HashDictionary<>();
    }

    public float minDistance(ChartElement chartElement) {
        // A hit returns the distance stored by an earlier call for this element.
        if (this.distanceCache.containsKey(chartElement)) {
            return (float) this.distanceCache.getValueOrDefault(chartElement);
        }
        // An element with no contour points keeps Float.MAX_VALUE as its distance.
        float min = Float.MAX_VALUE;
        for (int i = 0; i < chartElement.size4(); i++) {
            Contour contour = chartElement.get3(i);
            for (int i2 = 0; i2 < contour.size4(); i2++) {
                Point3D point3d = contour.get3(i2);
                Point3D point3d2 = this.origin;
                float fSqrt = (float) Math.sqrt(MathUtil.square(point3d.getX() - point3d2.getX()) + MathUtil.square(point3d.getY() - point3d2.getY()) + MathUtil.square(point3d.getZ() - point3d2.getZ()));
                if (fSqrt < min) {
                    min = fSqrt;
                }
            }
        }
        this.distanceCache.addStrict(chartElement, min);
        return min;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        ChartElement chartElement = (ChartElement) obj;
        ChartElement chartElement2 = (ChartElement) obj2;
        int result;
        // Index difference counts only when both are the same kind; mixed kinds go straight to the
        // type comparison.
        if ((ElementKinds.isPrimaryKind(chartElement.getType()) && ElementKinds.isPrimaryKind(chartElement2.getType()))
                || (ElementKinds.isSecondaryKind(chartElement.getType()) && ElementKinds.isSecondaryKind(chartElement2.getType()))) {
            result = chartElement.getIndex() - chartElement2.getIndex();
        } else {
            result = 0;
        }
        if (result == 0) {
            // The type difference decides mixed-kind pairs and also same-kind pairs with equal
            // index.
            result = chartElement.getType() - chartElement2.getType();
        }
        if (result != 0) {
            return result;
        }
        return MathUtils.signum(minDistance(chartElement) - minDistance(chartElement2));
    }
}
