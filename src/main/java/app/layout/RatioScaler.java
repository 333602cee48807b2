/*
 * Forces two nodes' resolved values into h1 = ratio × h2 in a single merge step.
 */
package app.layout;

// Keeps the values of two nodes within a fixed ratio.
public final class RatioScaler extends MergeStep {
    public float ratio;

    public RatioScaler(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public final void merge(LayoutNode12 node1, LayoutNode12 node2) {
        float h1, h2;
        h1 = node1.getResolvedValue();
        h2 = node2.getResolvedValue();

        // Only one node changes. With ratio 2, h1 10 and h2 4, node1 drops to 8. With h1 6 and h2
        // 4, node2 becomes 3.
        if (h1 > ratio * h2) {
            node1.updateValue(ratio * h2);
        } else {
            node2.updateValue(h1 / ratio);
        }
    }

    @Override
    public final boolean isDone() {
        return true;
    }
}
