/*
 * Renders embedded metafile data into a graphics tree and caches the result by byte content and by
 * a render key. load derives the key either from the data size or, when a transform is given for a
 * simple-header metafile in a dirty context, from the target size in pixels. On a miss it renders,
 * optionally shrinks oversized content, and stores the result. It then wraps a copy of the cached
 * state in a new node that is clipped and transformed onto the store's placement rectangle.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class CachedImageLoader {
    public GraphicsState context;
    /**
     * When set, rendered content is scaled down so its largest absolute coordinate stays below
     * maxHeight; the two-argument constructor leaves it off.
     */
    public boolean limitSize;
    /**
     * Maps data bytes to a list of entries that differ only by render key; load searches each list
     * linearly.
     */
    public ObjectHashMap<ArrayList<CacheEntry>> cache = new ObjectHashMap<ArrayList<CacheEntry>>();
    public float maxHeight;
    public SourceProvider resources;

    public CachedImageLoader(final GraphicsState drawContext, final SourceProvider resourceOwner) {
        this(drawContext, false, 0.0f, resourceOwner);
    }

    public CachedImageLoader(final GraphicsState drawContext, final boolean limitSize, final float maxHeight, final SourceProvider resourceOwner) {
        context = drawContext;
        this.limitSize = limitSize;
        this.maxHeight = maxHeight;
        resources = resourceOwner;
    }

    public final GraphicsState6 load(final DataNode binaryStore, final AffineTransform matrixValue) throws Exception {
        final MetafileReader2 metafileReader2 = new MetafileReader2(binaryStore.getData());
        final long packPoints = binaryStore.getEnd();
        final Margins margins = binaryStore.getMargins();
        long key;
        // Only the last branch makes the key size-dependent; in the other three cases the data
        // size alone is the key, so one rendering serves every placement of the same bytes.
        if (!metafileReader2.hasSimpleHeader()) {
            key = metafileReader2.getDataSize();
        } else if (!context.isDirty()) {
            key = metafileReader2.getDataSize();
        } else if (matrixValue == null) {
            key = metafileReader2.getDataSize();
        } else {
            // The store's end value holds the placement width in its low float and the height in
            // its high float; each is multiplied by the absolute value of the first or second
            // number from matrixValue.decompose().
            float[] decompose = matrixValue.decompose();
            float scaledWidth = Float.intBitsToFloat((int) packPoints) * Math.abs(decompose[0]);
            float scaledHeight = FloatBits.unpackHighFloat(packPoints) * Math.abs(decompose[1]);
            // points to pixels at 96 dpi
            double pixelWidth = scaledWidth / 72.0 * 96.0;
            double pixelHeight = scaledHeight / 72.0 * 96.0;
            // Margins enlarge the pixel size: a width of 72 points at scale 1 gives 72/72*96 = 96
            // pixels, and two margin values of 0.1 each turn that into 96/0.8 = 120.
            if (!Margins.isNullOrEmpty(margins)) {
                pixelWidth /= 1.0 - margins.getBottom() - margins.getLeft();
                pixelHeight /= 1.0 - margins.getTop() - margins.getRight();
            }
            // The rounded pixel sizes packed into one long form the key, which is also passed to
            // the renderer as its offset below.
            key = LongPacker.packLongs(MathUtil.roundToLong(pixelWidth), MathUtil.roundToLong(pixelHeight));
        }

        final ByteArrayKey dataKey = new ByteArrayKey(binaryStore.getData());
        // A fresh list is registered before searching so that a miss can append to it.
        ArrayList<CacheEntry> entries = cache.get(dataKey);
        if (entries == null) {
            entries = new ArrayList<CacheEntry>();
            cache.put(dataKey, entries);
        }
        CacheEntry cacheEntry = null;
        final Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            final CacheEntry candidate = (CacheEntry) iterator.next();
            if (LongPacker.isEqual(candidate.getKey(), key)) {
                cacheEntry = candidate;
                break;
            }
        }
        // On a miss the metafile is rendered into a 1000 by 1000 target, and the color-converted
        // result is used when the drawing context is locked.
        if (cacheEntry == null) {
            final StreamContext context = new StreamContext(this.context.getSource(), resources);
            context.setOffset(key);
            final GraphicsState6 render = MetafileRenderer.create(metafileReader2, context).renderWithOffset(FloatBits.packFloats(1000.0f, 1000.0f), this.context);
            GraphicsState6 loadedContext;
            if (this.context.isLocked()) {
                loadedContext = ColorValueFormat.convertColor(render);
            } else {
                loadedContext = render;
            }
            // The shrink factor is the smaller of two limits: coordinates must end up below
            // maxHeight and line widths at most 1296. A maximum coordinate of 2000 with maxHeight
            // 1001 gives 1000/2000 = 0.5, a line width of 648 gives 1, so the factor is 0.5.
            if (limitSize && loadedContext != null) {
                final ExtentCollector extentCollector = new ExtentCollector();
                extentCollector.collect(loadedContext);
                final float min = Math.min((extentCollector.getMaxAbsCoordinate() >= maxHeight) ? ((maxHeight - 1.0f) / extentCollector.getMaxAbsCoordinate()) : 1.0f, (extentCollector.getMaxLineWidth() >= 1296.0f) ? (1296.0f / extentCollector.getMaxLineWidth()) : 1.0f);
                // Content is scaled by the factor, and the node's transform, created if absent, is
                // scaled by its reciprocal, 2 in that example.
                if (!(min >= 1.0f)) {
                    new ScaleTransformVisitor().applyScale(loadedContext, min);
                    if (loadedContext.getTransform() == null) {
                        loadedContext.setTransform(new AffineTransform());
                    }
                    loadedContext.getTransform().scaleWith(1.0f / min, 1.0f / min, 1);
                }
            }
            // A null rendering is cached too, so later calls with the same bytes and key return
            // null without rendering again.
            cacheEntry = new CacheEntry(key, loadedContext);
            ListUtils.addAndGetIndex(cache.get(dataKey), cacheEntry);
        }
        final GraphicsState6 cached = cacheEntry.getValue();
        if (cached == null) {
            return null;
        }
        // The caller receives a copy() of the cached state inside a new parent node, not the
        // cached object itself.
        final GraphicsState6 copy = (GraphicsState6) cached.copy();
        final GraphicsState6 result = new GraphicsState6();
        result.addChild(copy);
        // The clip rectangle matches the 1000 by 1000 render target and is widened by the store's
        // margins when present.
        Rect2 bounds = new Rect2(0.0f, 0.0f, 1000.0f, 1000.0f);
        if (!Margins.isNullOrEmpty(binaryStore.getMargins())) {
            bounds = binaryStore.getMargins().expandRect(bounds);
        }
        result.setPath(PathNode.ofRect(bounds));
        result.setTransform(new AffineTransform());
        // Translates to the store's start, scales the clip bounds to the store's size, then shifts
        // by the bounds origin; with size (100, 50) and no margins the scale factors are 100/1000
        // = 0.1 and 50/1000 = 0.05.
        result.getTransform().translateWith(Float.intBitsToFloat((int) binaryStore.getStart()), PointPacker.unpackY((binaryStore.getStart())), 0);
        result.getTransform().scaleWith(Float.intBitsToFloat((int) binaryStore.getEnd()) / bounds.getWidth(), FloatBits.unpackHighFloat(binaryStore.getEnd()) / bounds.getHeight(), 0);
        result.getTransform().translateWith(-bounds.getX(), -bounds.getY(), 0);
        return result;
    }

    /**
     * Pairs a render key with its rendering, which may be null.
     */
    public static final class CacheEntry {
        public GraphicsState6 value;
        public long key;

        public CacheEntry(final long key, final GraphicsState6 value) {
            this.key = 0L;
            this.key = key;
            this.value = value;
        }

        public final GraphicsState6 getValue() {
            return this.value;
        }

        public final long getKey() {
            return this.key;
        }
    }
}
