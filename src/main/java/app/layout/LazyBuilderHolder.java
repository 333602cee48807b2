/*
 * Holds a root node and settings, and creates the series cache from the settings on first request,
 * reusing it afterwards.
 */
package app.layout;

public class LazyBuilderHolder {
    public ShapeNode5 root;
    public Item2 settings;
    public SeriesCollection cache;

    public LazyBuilderHolder(ShapeNode5 root, Item2 settings) {
        this.root = root;
        this.settings = settings;
    }

    public SeriesCollection getOrCreateCache() {
        if (cache == null) {
            this.cache = new SeriesCollection(settings);
        }
        return cache;
    }
}
