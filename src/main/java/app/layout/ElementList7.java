/*
 * Wraps an ArrayList of CSS tokens with indexed access, appending, clearing, and removal at the
 * front or of trailing tokens.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class ElementList7 implements Iterable<CssToken> {
    public ArrayList<CssToken> elements;

    public final CssToken get(int i) {
        return elements.get(i);
    }

    public final void add(CssToken item) {
        ListUtils.addAndGetIndex(elements, item);
    }

    public final void removeTrailingBreaks() {
        // Pops type 18 tokens off the end until the last token has another type or the list is
        // empty. Type 18 tokens earlier in the list stay.
        while (this.elements.size() > 0 && this.get(this.elements.size() - 1).getType() == 18) {
            this.elements.remove(this.elements.size() - 1);
        }
    }

    public final void clear() {
        elements.clear();
    }

    public final void removeFirst() {
        // On an empty list this throws, because ArrayList.remove(0) has no element to remove.
        elements.remove(0);
    }

    public final int getCount() {
        return elements.size();
    }

    @Override
    public Iterator<CssToken> iterator() {
        return elements.iterator();
    }

    public ElementList7(ElementList7 elements) {
        this.elements = ListUtils.toList(elements);
    }

    public ElementList7() {
        this.elements = new ArrayList<>();
    }
}
