/*
 * Holds one layout quantity whose raw value comes from a WeightTable solver variable. Every read
 * caps that value by an optional limit and by every target ratio. Both getStart and
 * getResolvedValue start from this minimum and apply rounding, but only for two type codes.
 * getResolvedValue also turns an infinite minimum into 0, and updateValue passes a new value back
 * to the solver for calibration.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;

public class LayoutNode12 implements Bounds5 {
    public ArrayList<ScaledLength> connections;
    public ScaleProvider endAnchor;
    public FlaggedElement parentGroup;
    public ScaleProvider startAnchor;
    public WeightTable solverVariable;
    public ArrayList<ScaledLength> targets;
    public ScaleProvider limit;
    public int type;

    public LayoutNode12(int type) {
        ArrayList<ScaledLength> arrayList = new ArrayList<>();
        this.connections = arrayList;
        this.targets = new ArrayList<>();
        this.type = type;
        this.solverVariable = new WeightTable();
        // The new solver variable starts with this node at weight 1.0, and getEnd reads this
        // node's value from it. Replacing it through setSolverVariable changes what getEnd
        // returns.
        this.solverVariable.getWeights().add(this, 1.0d);
    }

    @Override // app.layout.Bounds5
    public float getStart() {
        return applyRounding(computeValue());
    }

    @Override // app.layout.Bounds5
    public float getEnd() {
        return this.solverVariable.getValue(this);
    }

    public FlaggedElement getGroup() {
        return this.parentGroup;
    }

    public ScaleProvider getEndAnchor() {
        return this.endAnchor;
    }

    public ScaleProvider getStartAnchor() {
        return this.startAnchor;
    }

    /**
     * Takes the smallest of the solver value, the limit's ratio (infinity when no limit is set)
     * and each target's ratio. A value of 10, limit 8 and targets 12 and 6 give 6; with no limit
     * and no targets, the solver value itself is returned.
     */
    public final float computeMin() {
        float min = getEnd();
        ScaleProvider limit = this.limit;
        float min2 = limit != null ? limit.getRatio() : Float.POSITIVE_INFINITY;
        Iterator<ScaledLength> it = this.targets.iterator();
        while (it.hasNext()) {
            ScaledLength target = it.next();
            min2 = Math.min(min2, target.getRatio());
        }
        return Math.min(min, min2);
    }

    /**
     * Overridable hook used by getStart; by default it is computeMin.
     */
    public float computeValue() {
        return computeMin();
    }

    public final int getType() {
        return this.type;
    }

    public float computeFinal() {
        float min = computeMin();
        // Either infinity becomes 0 here; getStart does no such mapping itself.
        if (Float.isInfinite(min)) {
            return 0.0f;
        }
        return min;
    }

    public final float getResolvedValue() {
        return applyRounding(computeFinal());
    }

    public final ArrayList<ScaledLength> getTargets() {
        return this.targets;
    }

    public final ScaleProvider getLimit() {
        return this.limit;
    }

    public final WeightTable getSolverVariable() {
        return this.solverVariable;
    }

    public final ArrayList<ScaledLength> getConnections() {
        return this.connections;
    }

    public final void setLimit(ScaleProvider limit) {
        this.limit = limit;
    }

    public final void setEndAnchor(ScaleProvider ratioRef) {
        this.endAnchor = ratioRef;
    }

    public final void setSolverVariable(WeightTable weightTable) {
        this.solverVariable = weightTable;
    }

    public final void setGroup(FlaggedElement group) {
        this.parentGroup = group;
    }

    public final void setStartAnchor(ScaleProvider ratioRef) {
        this.startAnchor = ratioRef;
    }

    public final float applyRounding(float value) {
        // Only type 22 and type 27 nodes pass through CompatibilityUtil.clamp; every other type
        // keeps the value unchanged.
        boolean hasRounding = this.type == 22 || this.type == 27;
        if (!hasRounding) {
            return value;
        }
        return CompatibilityUtil.clamp(value);
    }

    public final void updateValue(float value) {
        this.solverVariable.calibrate(value, this);
    }
}
