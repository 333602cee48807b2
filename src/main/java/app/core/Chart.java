package app.core;

import java.util.ArrayList;

/**
 * A run of text laid out as a whole: the pieces it splits into and the font they share.
 */
public interface Chart {
    ArrayList<Layout2> getSiblings();

    Layout getFontSize();
}
