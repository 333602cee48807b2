/*
 * Builds shape transforms from typed values and returns them sorted by their order number. Null
 * results and transforms with order 0 are dropped. When two transforms share an order, a later
 * value of type 11 replaces the earlier one; any other type is skipped, so the first one stays.
 */
package app.layout;

import app.core.SortedArrayMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class OrderedShapeCollector {
    public static Collection<BaseShapeTransform> collectOrdered(ArrayList<TypedValue4> arrayList, TableLookup tableLookup) {
        // A null or empty input returns a new empty list instead of null.
        if (arrayList == null || arrayList.size() == 0) {
            return new ArrayList<>();
        }
        SortedArrayMap sortedArrayMap = new SortedArrayMap<>();
        Iterator<TypedValue4> it = arrayList.iterator();
        while (it.hasNext()) {
            TypedValue4 next = it.next();
            BaseShapeTransform create = PartFactory.create(next, tableLookup);
            if (create != null && create.getOrder() != 0) {
                // The remove before addUnique is what lets a type-11 entry replace an existing
                // key.
                if (sortedArrayMap.containsKey(create.getOrder())) {
                    if (next.getType() != 11) {
                        continue;
                    } else {
                        sortedArrayMap.remove(create.getOrder());
                    }
                }
                sortedArrayMap.addUnique(create.getOrder(), create);
            }
        }
        return sortedArrayMap.valueList();
    }
}
