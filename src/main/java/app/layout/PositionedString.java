package app.layout;

import app.core.StringUtils;

/**
 * Rule that passes its text and value to a counter set.
 */
public final class PositionedString extends CounterRule {

    public String text;
    public int offset;

    /**
     * Keeps the text and offset exactly as given; accept passes both unchanged to the counter set.
     */
    public PositionedString(String text, int offset) {
        super();
        StringUtils.hasText(text);
        this.text = text;
        this.offset = offset;
    }

    @Override
    public final void accept(CounterSet vg) {
        vg.incrementBy(this.text, this.offset);
    }

}
