package app.core;

/**
 * The object table of a metafile being played: brushes, pens, paths, regions, images, fonts and
 * string formats, each stored by BlockCodec at the slot its object record names. A lookup gives
 * null when the slot is empty or holds an object of another kind. A new object replaces the one
 * in its slot; a replaced region is disposed.
 */
public final class PageLayout {
    /** Object records address the slots 0 to 63. */
    public static final int SLOT_COUNT = 64;

    public LayoutEngine context;
    public Object[] slots = new Object[SLOT_COUNT];

    public PageLayout(LayoutEngine context) {
        this.context = context;
    }

    public final void putGraphicsObject(int slot, GraphicsObject brush) {
        put(slot, brush);
    }

    public final void putFlaggedRef(int slot, FlaggedRef pen) {
        put(slot, pen);
    }

    public final void putDrawContext(int slot, PathNode path) {
        put(slot, path);
    }

    public final void putClipRegion(int slot, ClipRegion region) {
        put(slot, region);
    }

    public final void putLazyFontSource(int slot, LazyFontSource image) {
        put(slot, image);
    }

    public final void putLengthSpec(int slot, LengthSpec font) {
        put(slot, font);
    }

    public final void putSectionData(int slot, StringFormat format) {
        put(slot, format);
    }

    /** The brush in the slot. */
    public final GraphicsObject getObject(int slot) {
        return get(slot, GraphicsObject.class);
    }

    public final FlaggedRef getPenRef(int slot) {
        return get(slot, FlaggedRef.class);
    }

    public final PathNode getPath(int slot) {
        return get(slot, PathNode.class);
    }

    public final PathNode getPathNode(int slot) {
        return getPath(slot);
    }

    public final ClipRegion getRegion(int slot) {
        return get(slot, ClipRegion.class);
    }

    public final ClipRegion getClipRegion(int slot) {
        return getRegion(slot);
    }

    /** The image in the slot. */
    public final LazyFontSource getSource(int slot) {
        return get(slot, LazyFontSource.class);
    }

    /** The font in the slot. */
    public final LengthSpec getLengthSpec(int slot) {
        return get(slot, LengthSpec.class);
    }

    public final LengthSpec getSpec(int slot) {
        return getLengthSpec(slot);
    }

    public final StringFormat getFormat(int slot) {
        return get(slot, StringFormat.class);
    }

    /**
     * Ends the playback: disposes the regions and empties every slot, so a later record finds
     * no object left from this one.
     */
    public final void complete() {
        for (int i = 0; i < slots.length; i++) {
            release(i);
        }
    }

    private void put(int slot, Object value) {
        if (slot < 0 || slot >= SLOT_COUNT) {
            throw new IllegalArgumentException("Invalid object slot " + slot + ".");
        }
        release(slot);
        slots[slot] = value;
    }

    private void release(int slot) {
        if (slots[slot] instanceof ClipRegion) {
            ((ClipRegion) slots[slot]).dispose();
        }
        slots[slot] = null;
    }

    private <T> T get(int slot, Class<T> kind) {
        if (slot < 0 || slot >= SLOT_COUNT) {
            return null;
        }
        Object value = slots[slot];
        return kind.isInstance(value) ? kind.cast(value) : null;
    }
}
