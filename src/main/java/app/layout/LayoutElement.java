package app.layout;

/**
 * A drawn piece of text: its text, the run that draws it and the run properties that give its
 * character spacing and scale. The position is packed as PointPacker packs points (x as float
 * bits in the low 32 bits). A reversed element holds right-to-left text, laid out last character
 * first.
 */
public abstract class LayoutElement {
    public long position;
    public boolean reversed;

    public abstract String getText();

    public abstract TextRun getRun();

    /**
     * The run properties the element is drawn with; getFontScale is its horizontal scale in
     * percent.
     */
    public abstract TextProperties2 getContext();

    /**
     * Character spacing in points. The properties hold it in twentieths, so a stored 30 reads
     * back as 1.5.
     */
    public final double getCharacterSpacing() {
        return (Integer) getContext().getOrDefault(150) / 20.0;
    }

    public final long getPosition() {
        return this.position;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final boolean isReversed() {
        return this.reversed;
    }
}
