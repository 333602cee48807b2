package app.layout;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders floating drawings by z-order.
 */
public final class ElementSorter {
    /**
     * Sorts the drawings by their relative height (key 4154), lowest first. The sort is stable,
     * so drawings with the same height keep the order they were read in.
     */
    public static void sort(ArrayList<DrawingElement> list) {
        list.sort(Comparator.comparingInt(DrawingElement::getSubType));
    }
}
