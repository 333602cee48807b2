/*
 * Caches one LabelPositioner per story type, in six slots for story types 6 through 11, and
 * creates an entry lazily when asked. findFactory walks a chain of sibling sections and asks each
 * owner table's cache in turn, stopping at the first non-null result.
 */
package app.layout;

public final class StoryTypeCache
{
    public LabelPositioner[] storyTypeCache;
    
    public StoryTypeCache() {
        this.storyTypeCache = new LabelPositioner[6];
    }
    
    /**
     * Sections without an owner table are skipped. Because null is passed as the document,
     * getOrCreate never creates an entry here, whatever createIfMissing is. The result is null
     * when no section along the chain has one cached.
     */
    public static LabelPositioner findFactory(GridSection parent, final int storyType, final boolean createIfMissing) throws Exception {
        LabelPositioner factory = null;
        while (parent != null && factory == null) {
            if (parent.getOwnerTable() != null) {
                factory = parent.getOwnerTable().getOrCreate(null, storyType, createIfMissing);
            }
            parent = (GridSection)parent.getNextSibling();
        }
        return factory;
    }
    
    public final LabelPositioner getOrCreate(final DocumentLayout doc, final int storyType, final boolean autoCreate) {
        // Story types 6 to 11 map to slots 0 to 5; for example, type 8 uses slot 2. Any type
        // outside that range throws.
        final int index = storyType - 6;
        if (index < 0 || index >= this.storyTypeCache.length) {
            throw new IllegalArgumentException("Parameter name: storyType");
        }
        LabelPositioner factory = this.storyTypeCache[index];
        // Creation needs both a document and autoCreate. Without either, an empty slot simply
        // returns null and stays empty.
        if (factory == null && doc != null && autoCreate) {
            factory = new LabelPositioner(doc, storyType);
            this.storyTypeCache[index] = factory;
        }
        return factory;
    }
}
