/*
 * Holds one colour stop of a gradient: a position, a tie-break index and a colour, which
 * createStop resolves into a core Stop for drawing. Sorting uses position and then index, while
 * equals and hashCode use only the colour and the position, so the index takes part in ordering
 * alone. The colour getter also supplies a default colour, which the other methods rely on.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.DoubleHash;
import app.core.IntCompare;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.Stop;

public class GradientStop implements Comparable
{

    public final double getPosition()
    {
        return position;
    }

    public final void setPosition(double value)
    {
        position = value;
    }

    public final void setIndex(int value)
    {
        this.index = value;
    }



    // Orders stops by position, then by index. Throws for null and for
    // objects that are not gradient stops.
    @Override
    public int compareTo(Object obj)
    {
        if (obj == null)
            throw new NullPointerException("obj");

        GradientStop dmlGradientStop = ComponentLocator.tryCast(obj, GradientStop.class);
        if(dmlGradientStop == null)
            throw new IllegalArgumentException("Object is not DmlGradientStop.");

        // Double.compare orders by numeric value and places NaN after every other position, so a
        // NaN stop sorts last.
        int num = Double.compare(this.position, dmlGradientStop.position);
        if (num == 0)
            return IntCompare.compare(this.index, dmlGradientStop.index);
        else
            return num;
    }


    public GradientStop()
    {

    }

    /**
     * The index keeps its default of 0 until setIndex is called, so stops built here tie on index
     * and compare by position only.
     */
    public GradientStop(
        double position,
        Paint2 dmlColor)
    {
        this.position = position;
        this.color = dmlColor;
    }



    /**
     * The new stop takes the position argument, not the stored position field, and getColor swaps
     * in a default colour before resolve is called.
     */
    public final Stop createStop(
        float position,
        TableLookup graphicContext,
        RenderContext4 stylist)
    {
        Stop gradientStop = new Stop(
            getColor().resolve(
                graphicContext,
                stylist),
            position);

        return gradientStop;
    }

    public final void setColor(Paint2 value)
    {
        this.color = value;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
            return true;

        // The cast below relies on this check passing only when the other object has the same
        // class and hash as this one.
        if (!ArgChecks.haveSameClassAndHash(this, other))
            return false;

        GradientStop otherStop = (GradientStop) other;

        return
            ObjectUtils.equalsSafe(otherStop.getColor(), this.getColor()) &&
                MathUtil.areEqual(
                    otherStop.position,
                    this.position);
    }

    public final Paint2 getColor()
    {
        // A null colour is replaced by a new TextValue3 and kept, so this never returns null.
        // equals and hashCode call it instead of reading the field.
        if (color == null)
            color = new TextValue3();

        return color;
    }

    @Override
    public int hashCode()
    {
        // Mixes the colour's hash with DoubleHash of the position and leaves the index out, in
        // line with equals.
        return getColor().hashCode() ^
            0 ^
            DoubleHash.hash(position);
    }

    /**
     * The fields are public, and compareTo and equals read them directly on the other stop.
     */
    public int index;
    public double position;
    public Paint2 color;
}
