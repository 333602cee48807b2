package app.core;

import java.util.List;
import java.util.Objects;

/** Helpers over lists: appending, and comparing two lists item by item. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** Appends the item and returns its index. */
    public static <T> int add(List<T> list, T item) {
        list.add(item);
        return list.size() - 1;
    }

    /** True when both are null, or both hold equal items in the same order. */
    public static boolean listEquals(List<?> first, List<?> second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (!Objects.equals(first.get(i), second.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsContent(List<?> first, List<?> second) {
        return listEquals(first, second);
    }

    public static boolean equalsCollections(List<?> first, List<?> second) {
        return listEquals(first, second);
    }
}
