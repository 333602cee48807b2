/*
 * Span whose type is fixed at construction, with a weight of 1 and sizes derived from its parent
 * container.
 */
package app.layout;

public abstract class SizedNode extends Span2 {
    public int typeId;

    public SizedNode(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Reports the typeId given to the constructor.
     */
    @Override
    public final int getType() {
        return this.typeId;
    }

    @Override
    public final int getPreferredHeight() throws Exception {
        // Example: a measured size of 1000 gives 820; with a parent index of 1000 the result is
        // 180, and any negative result becomes 0.
        byte padding = 82;
        int height = this.getMeasuredSize() * padding / 100;
        int available = ((LayoutBox) this.getParentContainer()).getIndex() - height;
        int result = Math.max(0, available);
        return result;
    }

    @Override
    public final int getMeasuredSize() throws Exception {
        this.getParentContainer().getMeasuredSize();
        // The parent's measured size is capped at 13050.
        return Math.min(this.getParentContainer().getMeasuredSize(), 13050);
    }

    @Override
    public final int measureSize() throws Exception {
        return this.getMeasuredSize();
    }

    @Override
    public final int getWeight() {
        return 1;
    }
}
