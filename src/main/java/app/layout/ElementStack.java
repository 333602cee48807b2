/*
 * Keeps LayoutState2 entries in a list used as a stack whose last element is the top. push, peek
 * and pop work on that end, and iteration runs from bottom to top.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ElementStack implements Iterable<LayoutState2> {
    public ArrayList<LayoutState2> items = new ArrayList<>();

    public final void push(LayoutState2 element) {
        ListUtils.addAndGetIndex(this.items, element);
    }

    public final LayoutState2 peek() {
        return this.items.size() > 0 ? this.items.get(this.items.size() - 1) : null;
    }

    public final String[] getAncestorNames() {
        ArrayList names = new ArrayList();

        // Stops before the top entry, so a stack of three yields two names, and a stack of one or
        // none yields an empty array.
        for (int i = 0; i < this.items.size() - 1; ++i) {
            ListUtils.addAndGetIndex(names, CharUtil.toText(this.items.get(i).getRangeEnd()));
        }

        return (String[]) names.toArray(new String[0]);
    }

    public final void pop() {
        this.items.remove(this.items.size() - 1);
    }

    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Iterator<LayoutState2> iterator() {
        return this.items.iterator();
    }
}
