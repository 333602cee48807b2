package app.core;

import java.util.ArrayList;

/**
 * A line block made of words: its natural width is the sum of the words' widths, which is also
 * its width until the layout sets one, and its metrics cover those of every word. The content draws the words one after another from the block's
 * offset.
 */
public abstract class LineContainer implements LineBlock, ItemList {
    public final ArrayList<Word> items = new ArrayList<Word>();
    /** The width set by the layout; NaN until then, when the block is as wide as its words. */
    public double value = Double.NaN;
    public double offset;

    @Override
    public final ArrayList<Word> getItems() {
        return items;
    }

    @Override
    public final void addItem(Word item) {
        items.add(item);
    }

    @Override
    public final double getValue() {
        return Double.isNaN(value) ? getBaseWidth() : value;
    }

    @Override
    public final void setValue(double value) {
        this.value = value;
    }

    @Override
    public final double getOffset() {
        return offset;
    }

    @Override
    public final void setOffset(double offset) {
        this.offset = offset;
    }

    /** Words are the content themselves; they keep no separate source. */
    @Override
    public final LineSource getSource() {
        return null;
    }

    @Override
    public final double getBaseWidth() {
        double width = 0.0;
        for (Word word : items) {
            width += word.getWidth();
        }
        return width;
    }

    @Override
    public final LineMetrics2 getMetrics() {
        MutableLineMetrics metrics = new MutableLineMetrics();
        for (Word word : items) {
            metrics.include(word.getMetrics());
        }
        return metrics;
    }

    /**
     * The words' content side by side, each moved right by the widths of the words before it;
     * a stretched block spreads the extra width evenly over its words.
     */
    @Override
    public final GraphicsState6 getTarget() throws Exception {
        GraphicsState6 content = new GraphicsState6();
        double base = getBaseWidth();
        double extra = items.isEmpty() ? 0.0 : (getValue() - base) / items.size();
        double x = 0.0;
        for (Word word : items) {
            GraphicsState6 placed = new GraphicsState6();
            placed.addChild(word.createContent());
            placed.setTransform(new AffineTransform());
            placed.getTransform().translate((float) x, 0f);
            content.addChild(placed);
            x += word.getWidth() + (getType() == 1 ? extra : 0.0);
        }
        content.setTransform(new AffineTransform());
        content.getTransform().translate((float) offset, 0f);
        return content;
    }
}
