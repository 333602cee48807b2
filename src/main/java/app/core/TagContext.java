package app.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the pages of a tagged PDF record for its structure tree: the marked-content sequences of
 * each page (grouped by the page's StructParents key) and the link annotations, both found by
 * the id of the node they were made for, and the parent tree keys handed out so far.
 */
public final class TagContext {
    public final ArrayList<NoteGroup> noteGroups = new ArrayList<>();
    public final HashMap<Integer, NoteGroup> groupsByKey = new HashMap<>();
    public final HashMap<Integer, TextFragment> fragments = new HashMap<>();
    public final HashMap<Integer, LinkTarget> linkTable = new HashMap<>();
    public int nextKey;

    /** The next parent tree key: one per page (StructParents) and one per link (StructParent). */
    public final int nextKey() {
        return nextKey++;
    }

    /** The key the next entry would get, which is the parent tree's ParentTreeNextKey. */
    public final int getNextKey() {
        return nextKey;
    }

    /** Records a marked-content sequence of the page with the given key, made for node refId. */
    public final void addFragment(int refId, int pageKey, TextFragment fragment) {
        NoteGroup group = groupsByKey.get(pageKey);
        if (group == null) {
            group = new NoteGroup(pageKey);
            groupsByKey.put(pageKey, group);
            noteGroups.add(group);
        }
        group.getFragments().add(fragment);
        fragments.put(refId, fragment);
    }

    /** Records a link annotation on the page pageRef, made for the link target refId. */
    public final void addLink(int refId, LinkAnnotation link, String pageRef) {
        linkTable.put(refId, new LinkTarget(link, pageRef));
    }

    public final ArrayList<NoteGroup> getNoteGroups() {
        return noteGroups;
    }

    public final HashMap<Integer, LinkTarget> getLinkTable() {
        return linkTable;
    }

    public final TextFragment findFragment(int refId) {
        return fragments.get(refId);
    }

    public final LinkTarget findLink(int refId) {
        return linkTable.get(refId);
    }
}
