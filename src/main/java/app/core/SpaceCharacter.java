/*
 * A Segment standing for a single space. Its width is measured once in the constructor from the
 * segment's font, and its text is always one space whatever textLength is.
 */
package app.core;

public final class SpaceCharacter extends Segment {

    public double spaceWidth;

    public SpaceCharacter(DocumentContext provider, TextUnit textRun, int textLength) {
        super(provider, textRun, textLength);

        spaceWidth = getFont().getStringWidth(" ");
    }

    @Override
    public final double getWidth() {
        return spaceWidth;
    }

    @Override
    public final String getText() {
        return " ";
    }
}
