/*
 * Combines the styles of several sub-parts into one property list by matching them against a
 * sequence of input objects. buildResult walks the objects from left to right, and at each
 * position every still-unused part tries to claim items. A part that claims items is removed, so
 * each part matches at most once. Parts left over at the end either add their primary style or,
 * when enabled, make the whole result fail.
 */
package app.layout;
import app.core.IntHolder;

import java.util.ArrayList;
import app.core.ListUtils;

public abstract class ChainedNodeConverter extends CompositeFilter {

    public ChainedNodeConverter(String prefix, boolean keepAll) {
        super(prefix, keepAll);
    }

    @Override
    public PropertyList buildResult(ElementList2 objects, boolean ensureColumn) {
        if (objects.getCount() == 0) {
            return null;
        }

        StyleSink style = new StyleSink();
        // A working copy, so that removing matched parts leaves the parts returned by getParts
        // untouched.
        ArrayList<SourceWrapper> parts = ListUtils.toArrayList(getParts());
        int position = 0;
        while (position < objects.getCount()) {
            boolean matched = false;
            for (int i = 0; i < parts.size() && !matched; i++) {
                SourceWrapper part = parts.get(i);
                IntHolder idx = new IntHolder(0);
                PropertyList partStyle = part.createFormatted(objects, position, ensureColumn, idx);
                int consumed = idx.get();
                if (partStyle != null) {
                    style.addAll(partStyle);
                    // Removing the part also ends the loop when a part consumes zero items:
                    // position stays where it is, but the list keeps shrinking until nothing is
                    // left to match, which returns null.
                    parts.remove(i);
                    position += consumed;
                    matched = true;
                }
            }
            if (!matched) {
                return null;
            }
        }

        if (style.getCount() == 0) {
            return null;
        }

        // An enabled part that matched nothing rejects the whole input; a disabled part adds its
        // primary style, if it has one.
        for (SourceWrapper part : parts) {
            if (part.isEnabled()) {
                return null;
            }
            PropertyList partStyle = part.createPrimary(ensureColumn);
            if (partStyle != null) {
                style.addAll(partStyle);
            }
        }

        return style.snapshot();
    }
}
