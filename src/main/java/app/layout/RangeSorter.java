/*
 * Turns keyed values of cells or elements into Token3 ranges and passes them to a CellHandler's
 * emit, sorted when a comparator is given. collectFlags gathers, for one element, each distinct
 * value found under six handler-resolved keys, together with the combined flag bits that led to
 * it. writeGrouped then finds runs of equal values across a cell list for each mask. writeSortedBy
 * emits one zero-length token per value of a single element.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.OrderedDictionary;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class RangeSorter {
    public static Comparator<Token3> defaultComparator;

    static {
        defaultComparator = new ZOrderComparator();
    }

    public static OrderedDictionary<Object> collectFlags(ElementNode4 element, int baseKey, CellHandler handler) {
        OrderedDictionary<Object> flags = new OrderedDictionary<>();
        // The call order fixes the order in which new values are added to the dictionary.
        addFlag(flags, element, baseKey, 2, handler);
        addFlag(flags, element, baseKey, 8, handler);
        addFlag(flags, element, baseKey, 1, handler);
        addFlag(flags, element, baseKey, 4, handler);
        addFlag(flags, element, baseKey, 32, handler);
        addFlag(flags, element, baseKey, 16, handler);
        return flags;
    }

    // Merges the flag into the entry of the element's value for the resolved key
    public static void addFlag(OrderedDictionary<Object> flags, ElementNode4 element, int key, int flag, CellHandler handler) {
        // If flags 2 and 8 both resolve to keys holding the same value V, V ends up stored with
        // 10. A null value adds nothing, and a missing entry counts as 0.
        key = handler.resolve(key, flag);
        Object value = element.getLocal(key);
        if (value != null) {
            int existing = flags.get4(value);
            if (OrderedDictionary.isMissing(existing)) {
                existing = 0;
            }

            flags.add(value, existing | flag);
        }

    }

    public static void writeGroupedDefault(CellList2 cells, CellHandler handler) throws Exception {
        writeGrouped(cells, 54834, handler, defaultComparator);
    }

    public static void writeGrouped(CellList2 cells, int baseKey, CellHandler handler, Comparator<Token3> comparator) throws Exception {
        ArrayList<TextProperties2> attributes = new ArrayList<>();
        int start = 0;
        int allFlags = 0;

        for(int index = 0; index < cells.getCount(); ++index) {
            OrderedDictionary<Object> flags = collectFlags(cells.getCell(index), baseKey, handler);
            TextProperties2 properties = new TextProperties2();
            OrderedDictionary<Object>.Enumerator enumerator = flags.getEnumerator();

            while(enumerator.moveNext()) {
                // Each cell's properties map the combined mask to its value, and allFlags gathers
                // every mask bit seen across all cells.
                properties.put(enumerator.currentIndex(), enumerator.current());
                allFlags |= enumerator.currentIndex();
            }

            ListUtils.addAndGetIndex(attributes, properties);
        }

        ArrayList<Token3> ranges = new ArrayList<>();

        // Every integer from 0 to allFlags is tried as a key, including masks no cell holds. Those
        // give only null runs and add no ranges.
        for(int flag = start; flag <= allFlags; ++flag) {
            groupRanges(ranges, attributes, flag);
        }

        emitRanges(ranges, baseKey, handler, comparator);
    }

    // Collects runs of consecutive items that share the same non-null value for the key
    public static <T extends LayeredAttributes> void groupRanges(ArrayList<Token3> ranges, Iterable<T> items, int key) {
        // list.get(0) requires at least one item. Values A, A, null, B yield ranges [0,2) for A
        // and [3,4) for B: each range ends at the first differing index, and null runs are
        // dropped.
        ArrayList<T> list = ListUtils.toList(items);
        int runStart = 0;
        Object current = list.get(0)
                .getRaw(key);

        for(int index = 1; index < list.size(); ++index) {
            Object next = list.get(index)
                    .getRaw(key);
            if (!ObjectUtils.equalsSafe(current, next)) {
                if (current != null) {
                    ranges.add(new Token3(runStart, index, key, current));
                }

                runStart = index;
                current = next;
            }
        }

        if (current != null) {
            ranges.add(new Token3(runStart, list.size(), key, current));
        }

    }

    public static void writeSorted(ElementNode4 element, CellHandler handler) throws Exception {
        writeSortedBy(element, handler, defaultComparator);
    }

    public static void writeSortedBy(ElementNode4 element, CellHandler handler, Comparator<Token3> comparator) throws Exception {
        OrderedDictionary<Object> flags = collectFlags(element, 54836, handler);
        ArrayList<Token3> ranges = new ArrayList<>();
        OrderedDictionary<Object>.Enumerator enumerator = flags.getEnumerator();

        while(enumerator.moveNext()) {
            // Start and end are both 0; only the mask and the value vary between tokens.
            ListUtils.addAndGetIndex(ranges, new Token3(0, 0, enumerator.currentIndex(), enumerator.current()));
        }

        emitRanges(ranges, 54836, handler, comparator);
    }

    public static void writeSingle(CellList2 cells, int key, int emitKey, CellHandler handler) throws Exception {
        ArrayList<Token3> ranges = new ArrayList<>();
        groupRanges(ranges, cells, key);
        // A null comparator keeps the ranges in the order groupRanges produced them.
        emitRanges(ranges, emitKey, handler, null);
    }

    public static void emitRanges(ArrayList<Token3> ranges, int key, CellHandler handler, Comparator<Token3> comparator) throws Exception {
        if (comparator != null) {
            // Sorts the caller's list in place.
            Collections.sort(ranges, comparator);
        }

        for(Token3 range : ranges) {
            handler.emit(key, range.getStart(), range.getEnd(), range.getDepth(), range.getValue());
        }

    }
}
