/*
 * Append-only list of style containers that iterates in insertion order and exposes its backing
 * list directly.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ParagraphList2 implements Iterable<StyleContainer> {
    public ArrayList<StyleContainer> items = new ArrayList<>();

    public final void add(StyleContainer item) {
        ListUtils.addAndGetIndex(items, item);
    }

    @Override
    public final Iterator<StyleContainer> iterator() {
        return items.iterator();
    }
}
