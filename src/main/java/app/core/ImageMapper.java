package app.core;

import java.util.HashMap;

/**
 * Shares one image among equal rasterized patterns: the first blob seen with given bytes and
 * tiling is kept, and later equal blobs map to it, so the document stores the image once.
 */
public class ImageMapper {
    public final HashMap<ByteArrayKey4, ByteBlob> images = new HashMap<>();

    public ImageMapper() {
    }

    /** The blob first mapped with the same bytes, or this one when it is the first. */
    public final ByteBlob map(ByteBlob blob) {
        if (blob == null || blob.getData() == null) {
            return blob;
        }
        ByteArrayKey4 key = new ByteArrayKey4(blob.getData());
        ByteBlob existing = images.get(key);
        // A blob tiled differently is not shared, and the newer one is kept for later lookups.
        if (existing != null && Rect2.areEqual(existing.getMode(), blob.getMode())) {
            return existing;
        }
        images.put(key, blob);
        return blob;
    }
}
