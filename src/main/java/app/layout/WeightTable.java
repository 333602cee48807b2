/*
 * Holds per-node weights and one shared scale that turns a weight into a value. Until calibrate is
 * called the scale is infinite and getValue returns positive infinity for every node. calibrate
 * sets the scale so that one node maps to a given value. propagate copies another table's weights
 * in, multiplied by this table's weight for a node and by a factor.
 */
package app.layout;

import app.core.HashDictionary;
import java.util.Iterator;

public final class WeightTable
{
    public WeightTable()
    {
        this.scale = Float.POSITIVE_INFINITY;
        this.weights = new HashDictionary<LayoutNode12>();
    }

    public final HashDictionary<LayoutNode12> getWeights()
    {
        return this.weights;
    }

    public final float getValue(final LayoutNode12 node)
    {
        // A node without an entry uses the dictionary's default weight.
        final float weight = (float)this.weights.getValueOrDefault(node);
        float positiveInfinity;
        if (Float.isInfinite(this.scale))
        {
            positiveInfinity = Float.POSITIVE_INFINITY;
        }
        else
        {
            positiveInfinity = this.scale * weight;
        }
        return positiveInfinity;
    }

    public final void calibrate(final float value, final LayoutNode12 node)
    {
        // Value 30 on a node of weight 3 sets the scale to 10, so a node of weight 5 then gets 50.
        // Under float division a zero weight gives an infinite or NaN scale.
        this.scale = value / (float)this.weights.getValueOrDefault(node);
    }

    public final void propagate(final LayoutNode12 node, final WeightTable weightTable, final double factor)
    {
        final double ownWeight = this.weights.getValueOrDefault(node);
        final Iterator<LayoutNode12> iterator = weightTable.weights.keys().iterator();
        while (iterator.hasNext())
        {
            final LayoutNode12 otherNode = iterator.next();
            final double otherWeight = weightTable.weights.getValueOrDefault(otherNode);
            // Existing entries are kept, and only new nodes get ownWeight * factor * otherWeight,
            // e.g. 2 * 0.5 * 4 = 4. Every visited node, new or not, has this table set as its
            // solver variable.
            if (!this.weights.containsKey(otherNode))
            {
                this.weights.addStrict(otherNode, ownWeight * factor * otherWeight);
            }
            otherNode.setSolverVariable(this);
        }
    }

    public HashDictionary<LayoutNode12> weights;

    public float scale;
}
