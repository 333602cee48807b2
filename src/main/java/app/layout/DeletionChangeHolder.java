package app.layout;

import java.util.ArrayList;

/**
 * A tracked deletion read from an ODF changed region: its change info (author and date) and the
 * deleted paragraphs, lists and tables in document order.
 */
public final class DeletionChangeHolder extends ValueHolder3 {
    public ArrayList<Node5> elements = new ArrayList<Node5>();

    public final ArrayList<Node5> getElements() {
        return this.elements;
    }
}
