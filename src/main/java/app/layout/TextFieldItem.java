/*
 * A ListValue built with the fixed second constructor argument 3, whose stored items are read as
 * strings. Its height and weight come from its index, and fit turns a position into a text block
 * or a numeric fallback.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;

public final class TextFieldItem extends ListValue
{
    public TextFieldItem(final int index) {
        super(index, 3);
    }
    
    @Override
    public final boolean isEmpty() {
        return false;
    }
    
    @Override
    public final float getHeight() {
        // Height and weight are both index + 1, so index 2 gives 3.0.
        return (float)(this.getIndex() + 1);
    }
    
    @Override
    public final double getWeight() {
        return (float)(this.getIndex() + 1);
    }
    
    @Override
    public final String getText() {
        return (String) this.getItems().get(0);
    }
    
    @Override
    public final TextBlock fit(final int position) {
        // positions without a text fall back to the item's number
        if (position < 0 || position >= this.getCount() || this.getItems().get(position) == null) {
            // The fallback measure carries the index and index + 1, matching getHeight.
            return new DoubleMeasure(this.getIndex(), (float)(this.getIndex() + 1));
        }
        return new IndexedListItem(this.getIndex(), (String) this.getItems().get(position));
    }
    
    @Override
    public final TextLabel rasterize(final int position) {
        final ArrayList<String> list = new ArrayList<String>();
        // Every stored item is cast to String and added in order.
        for (final Object value : this.getItems()) {
            ListUtils.addAndGetIndex(list, (String) value);
        }
        return PointFactory.fromLines(list);
    }
}
