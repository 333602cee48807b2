package app.core;

import java.util.ArrayList;

/**
 * A run of text laid out as a whole: the pieces it splits into and the font they share.
 */
public interface Chart {
    ArrayList<Layout2> getSiblings();

    Layout getFontSize();

    /** The vertical alignment of the text in its rectangle: 0 near, 1 center, 2 far. */
    int getDirectionCode();
}
