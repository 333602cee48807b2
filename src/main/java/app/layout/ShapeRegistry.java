/*
 * Holds package parts keyed by their own name: add files a part under getName, get looks one up by
 * name, and iteration walks the stored parts.
 */
package app.layout;

import app.core.StringKeyMap;
import java.util.Iterator;

public final class ShapeRegistry implements Iterable<PackagePart2> {
    public StringKeyMap<PackagePart2> map = new StringKeyMap<PackagePart2>(false);

    public final PackagePart2 get(String name) {
        return this.map.get(name);
    }

    public final void add(PackagePart2 part) {
        this.map.add(part.getName(), part);
    }

    @Override
    public final Iterator<PackagePart2> iterator() {
        return this.map.values().iterator();
    }
}
