/*
 * Gathers stream sources, with addUnique and prependUnique skipping a part whose exact class is
 * already listed. openStream opens each part in list order and adds its visitor to one
 * CompositeWriter.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class PartList implements StreamSource2 {
    public ArrayList<StreamSource2> parts = new ArrayList<>();

    public boolean isEmpty() {
        return parts.size() == 0;
    }

    public boolean containsKind(StreamSource2 part) {
        // Kinds match by exact runtime class, so a subclass counts as a different kind.
        Class<?> cls = part.getClass();
        for (StreamSource2 p : parts) {
            if (p.getClass() == cls) return true;
        }
        return false;
    }

    public void addUnique(StreamSource2 part) {
        if (containsKind(part)) return;
        ListUtils.addAndGetIndex(parts, part);
    }

    public void prependUnique(StreamSource2 part) {
        if (containsKind(part)) return;
        parts.add(0, part);
    }

    @Override
    public ElementVisitor openStream() throws Exception {
        CompositeWriter writer = new CompositeWriter();
        for (StreamSource2 p : parts) {
            writer.addChild(p.openStream());
        }
        return writer;
    }
}
