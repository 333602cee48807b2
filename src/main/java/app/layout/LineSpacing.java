package app.layout;

/**
 * Paragraph line spacing (attribute 1650): a value and the rule that says how to read it. Rule 2
 * (auto) counts in 240ths of a line, so 240 is single spacing; rules 0 (at least) and 1 (exactly)
 * count in twentieths of a point.
 */
public final class LineSpacing implements Duplicable, Cloneable {
    public int value;
    public int rule;

    public LineSpacing(int value, int rule) {
        this.value = value;
        this.rule = rule;
    }

    /**
     * Single spacing, the default of a paragraph.
     */
    public static LineSpacing create() {
        return new LineSpacing(240, 2);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final int getRule() {
        return this.rule;
    }

    public final void setRule(int rule) {
        this.rule = rule;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final Duplicable copy() {
        try {
            return (Duplicable) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LineSpacing)) {
            return false;
        }
        LineSpacing other = (LineSpacing) obj;
        return this.value == other.value && this.rule == other.rule;
    }

    @Override
    public int hashCode() {
        return this.value * 31 + this.rule;
    }
}
