/*
 * Layout node over a LayoutBox5 element. It reports its position in thousandths, measured against
 * the preferred size of the outermost wrapper. It renders its rows as TableCellLayout instances
 * between the onValue and onText callbacks.
 */
package app.layout;

import app.core.LongBits;

public final class TimedMediaNode extends LayoutNode3 {
    public long cachedRange;
    public boolean preset;

    public TimedMediaNode(Parent part) {
        super(part);
        // Both halves start at Integer.MIN_VALUE, which getRange treats as not yet computed.
        this.cachedRange = LongBits.pack(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public TimedMediaNode(Parent part, byte marker) {
        this(part);
        // The marker byte is not read. This constructor only sets preset, which is passed to every
        // TableCellLayout.
        this.preset = true;
    }

    @Override
    public final void render(Listener listener) throws Exception {
        boolean hasRows = !((LayoutBox5)this.element).isEmpty();
        listener.onValue(this);
        // onValue and onText are sent even when the element has no rows; only the cell rendering
        // is skipped.
        if (hasRows) {
            DocumentWriterState state = DocumentWriterState.create((LayoutBox5)this.element);

            while(state.isComplete()) {
                (new TableCellLayout((FlowBlock) state.getActiveContext(), this.preset)).render(listener);
            }
        }

        listener.onText(this);
    }

    @Override
    public final float getX() throws Exception {
        // Subtracts the low 32 bits of the range from the element's preferred width. For example,
        // 15000 minus 5000 over 1000 gives 10.0.
        return (float)(((LayoutBox5)this.element).getPreferredWidth() - (int)this.getRange()) / 1000.0F;
    }

    @Override
    public final float getY() throws Exception {
        // Subtracts the high 32 bits of the range and adds the element's effective level before
        // dividing by 1000.
        return (float)(((LayoutBox5)this.element).getPreferredHeight() - (int)(this.getRange() >> 32) + ((LayoutBox5)this.element).getEffectiveLevel()) / 1000.0F;
    }

    public final long getRange() throws Exception {
        // Only the low half is checked against the marker value. The wrapper is looked up once and
        // its size is cached.
        if ((int)this.cachedRange == Integer.MIN_VALUE) {
            Parent wrapper = ((LayoutBox5)this.element).getOutermostWrapper();
            this.cachedRange = LongBits.pack(wrapper.getPreferredWidth(), wrapper.getPreferredHeight());
        }

        return this.cachedRange;
    }
}
