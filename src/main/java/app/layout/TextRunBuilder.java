package app.layout;

import app.core.PointPacker;
import java.util.ArrayList;

/**
 * Splits a text item into one item per character, each placed where the character falls within
 * the item. DocumentRenderer draws transparent text this way, so overlapping glyphs of one word
 * are not blended with each other.
 */
public final class TextRunBuilder {
    public SubtitleLine element;

    public TextRunBuilder(SubtitleLine element) {
        this.element = element;
    }

    /**
     * The items keep the element's y; x starts at the element's x and moves by each character's
     * advance.
     */
    public final ArrayList<SubtitleLine> collectRuns() throws Exception {
        ArrayList<SubtitleLine> runs = new ArrayList<>();
        Span2 item = this.element.getItem();
        String text = this.element.text != null ? this.element.text : item.getText();
        long position = this.element.getPackedBounds();
        float x = Float.intBitsToFloat((int) position);
        float y = PointPacker.unpackY(position);
        for (String character : new TextElements(text)) {
            SubtitleLine run = new FormattedWord(this.element.getNode(), character);
            run.setPackedBounds(PointPacker.packFloats(x, y));
            app.core.ListUtils.addAndGetIndex(runs, run);
            // Measured as drawText measures leader characters; extents are in thousandths of a
            // point.
            int advance = this.element.getLayoutInfo().getAdvancePx(character.codePointAt(0));
            x += item.computeExtent(advance, 1) / 1000.0F;
        }
        return runs;
    }
}
