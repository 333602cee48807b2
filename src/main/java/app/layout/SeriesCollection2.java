/*
 * An ordered list of package parts. copy builds a new collection from each part's own copy, and
 * iteration follows insertion order.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class SeriesCollection2  implements Iterable<PackagePart> {
    public ArrayList<PackagePart> series = new ArrayList<>();

    public void addSeries(PackagePart entry) {
        ListUtils.addAndGetIndex(series, entry);
    }

    public SeriesCollection2 copy() {
        final SeriesCollection2 copy = new SeriesCollection2();
        for (final PackagePart series : this.series) {
            copy.addSeries(series.copy());
        }
        return copy;
    }

    @Override
    public Iterator<PackagePart> iterator() {
        return series.iterator();
    }
}
