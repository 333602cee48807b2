package app.core;

import java.util.ArrayList;

/**
 * One entry of the parent tree of a tagged PDF: the key a page or object carries as its
 * /StructParents, and the marked-content fragments in it, each of which names the structure
 * element it belongs to.
 */
public class NoteGroup {
    public final int key;
    public final ArrayList<TextFragment> fragments = new ArrayList<>();

    public NoteGroup(int key) {
        this.key = key;
    }

    /** The parent tree key. */
    public final int getKey() {
        return key;
    }

    public final ArrayList<TextFragment> getFragments() {
        return fragments;
    }
}
