/*
 * One list in a document: an id referring to a list definition, looked up through the owner
 * document's relationships and cached, plus per-level overrides read from the source. Level
 * queries check the overrides first and fall back to the definition. Instances sort by listIndex
 * alone but are equal by structure: matching definitions, linked styles and overrides.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.IntCompare;
import app.core.ObjectUtils;
import app.core.Pair;

public class ListInstance implements Cloneable, Comparable {

    public Document3 owner;
    public int refId;
    public int listIndex;
    public ElementList5 overrides = new ElementList5();
    /**
     * Cache for resolveList; copyWith clears it so the copy looks its id up in the new document.
     */
    public ListDefinition resolved;

    public ListInstance(ListDefinition resolved, int index) {
        this.resolved = resolved;
        this.owner = resolved.getOwner();
        this.refId = resolved.getSortKey();
        this.listIndex = index;
    }

    /**
     * Leaves refId at 0 and resolved null, so resolveList looks up id 0 unless setRefId or
     * setDefinition runs first.
     */
    public ListInstance(Document3 owner, int index) {
        this.owner = owner;
        this.listIndex = index;
    }

    public Document3 getOwner() {
        return owner;
    }

    public int getListIndex() {
        return listIndex;
    }

    public ItemList getStyleProps() {
        return resolveList().findRootStyle().getProperties();
    }

    @Override
    public int compareTo(Object o) {
        return IntCompare.compare(getListIndex(), ((ListInstance)o).getListIndex());
    }

    public Style2 getParagraphFormat() {
        return resolveList().getStyleId() != 12 ? resolveList().findLinkedCharStyle() : null;
    }

    public boolean hasOverrides() {
        return resolveList().isOwnLinkedStyle();
    }

    public boolean isNumbered() {
        return resolveList().isLinkedElsewhere();
    }

    public boolean hasListLevel() {
        return resolveList().getOutlineLevel() != 0;
    }

    public Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public final ParagraphProperties6 findLevelStyle(int key) {
        // Without an outline level every key is matched against override level 0, yet the fallback
        // still uses key: key 3 searches the overrides for level 0, then falls back to
        // getClamped(3). The first override with a format wins.
        int level = hasListLevel() ? key : 0;
        ListLevelProps o = null;
        for (ListLevelProps candidate : overrides) {
            if (candidate.getLevelData().getLevelCount() == level && candidate.hasFormat) {
                o = candidate;
                break;
            }
        }
        if (o != null) {
            return o.getLevelData();
        }
        else {
            return getStyleProps().getClamped(key);
        }
    }

    public final int getLevelStart(int key) {
        ListLevelProps r = findOverride(key);
        if (r != null) {
            // With both flags the start comes from the override's level data; with hasStart alone
            // it is the number stored in level, e.g. by \levelstartat in ListOverrideDestination.
            if (r.hasStart && r.hasFormat) {
                return r.getLevelData().getLineSpacing();
            }
            return r.level;
        }
        else {
            return resolveList().getEffectiveProperties().get(key).getLineSpacing();
        }
    }

    public final boolean hasOverride(int a) {
        return findOverride(a) != null;
    }

    public final ListLevelProps findOverride(int a) {
        ListLevelProps k = null;
        // When several overrides share a level, the first in list order is returned; the result is
        // null when none has hasStart.
        for (ListLevelProps candidate : overrides) {
            if (candidate.getLevelData().getLevelCount() == a && candidate.hasStart) {
                k = candidate;
                break;
            }
        }
        return k;
    }

    public final void setRefId(int value) {
        refId = value;
        changed = true;
    }

    /**
     * Set when the list is pointed at another definition (setRefId, setDefinition), so the
     * numbering cursors counting it are rebuilt; the cursor clears it once updated.
     */
    public boolean changed;

    public final boolean isChanged() {
        return changed;
    }

    public final void setChanged(boolean value) {
        changed = value;
    }

    public final void setListIndex(int k) {
        listIndex = k;
    }

    public final ListInstance copyWith(Document3 doc, int k) {
        // Overrides go into a new collection filled from copyWithStyle(doc) instead of sharing
        // this instance's collection; refId is kept.
        ListInstance copy = (ListInstance)cloneObject();
        copy.owner = doc;
        copy.listIndex = k;
        copy.resolved = null;
        copy.overrides = new ElementList5();
        for (ListLevelProps ov : overrides) {
            copy.overrides.add(ov.copyWithStyle(doc));
        }
        return copy;
    }

    public final boolean isEquivalent(ListInstance other, IdentitySet<Pair> ctx) {
        if (other == null) {
            return false;
        }
        ListDefinition thisList = this.resolveList();
        ListDefinition otherList = other.resolveList();
        // Definitions must agree on outline level, level count and both link flags before styles
        // and levels are compared; a null other definition fails.
        boolean same = (otherList != null && thisList.getOutlineLevel() == otherList.getOutlineLevel() && thisList.getProperties().getCount() == otherList.getProperties().getCount() && thisList.isOwnLinkedStyle() == otherList.isOwnLinkedStyle() && thisList.isLinkedElsewhere() == otherList.isLinkedElsewhere());
        if (same) {
            Style2 a = thisList.findLinkedCharStyle();
            // If this definition has no linked character style, the check passes whatever the
            // other has.
            boolean linked = a == null || a.equivalentTo(otherList.findLinkedCharStyle(), ctx);
            if (linked) {
                for (int j = 0; j < thisList.getProperties().getCount(); j++) {
                    if (!thisList.getProperties().get(j).contentEquals(otherList.getProperties().get(j), ctx)) {
                        same = false;
                        break;
                    }
                }
            }
            else {
                same = false;
            }
        }
        if (!same) {
            return false;
        }
        if (!overrides.matches(other.overrides, ctx)) {
            return false;
        }
        return true;
    }

    public final int getRefId() {
        return refId;
    }

    public final ListDefinition resolveList() {
        // A null lookup result is not cached, so the next call looks it up again.
        if (resolved == null) {
            resolved = owner.getRelationships().findLevel(refId);
        }
        return resolved;
    }

    /**
     * Points this list at another definition; the cached definition and its id change together.
     */
    public final void setDefinition(ListDefinition definition) {
        this.resolved = definition;
        this.refId = definition.getSortKey();
        this.changed = true;
    }

    public final ElementList5 getOverrides() {
        return overrides;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal, the same reference always is, and only an exact ListInstance class
        // is compared, with a fresh IdentitySet on each call.
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        if (ListInstance.class != obj.getClass()) {
            return false;
        }
        ListInstance other = (ListInstance)obj;
        return isEquivalent(other, new IdentitySet<Pair>());
    }
}
