/*
 * Caches the fonts and XObjects a PDF document uses so each is created once and reused. getXObject
 * finds an XObject by data and margins, creating it and registering it by name on a miss; getFont
 * maps a font cache key to a FontFace, falling back to the writer's default font and then Arial
 * and logging the substitution. nextImageName builds the next image name from the registered
 * XObject count.
 */
package app.core;

/**
 * Manages resources in PDF document.
 */
public final class ResourceManager
{
    public IndexedMap<FontFace> fontsByName;
    public KeyedCache<ContentWriter> xObjectsByKey;
    public IndexedMap<ContentWriter> xObjectsByName;

    /**
     * Slot 0 is empty; slot 1 supplies the font prefix "F" and slot 2 the image prefix "I".
     */
    public static NameValuePair2[] resourcePrefixes = new NameValuePair2[]
            {
                    null,
                    new NameValuePair2("Font", "F"),
                    new NameValuePair2("Image", "I")
            };

    public PdfContext context;

    /**
     * Constructs a resource manager.
     *
     * @param context PDF document context.
     */
    public ResourceManager(PdfContext context)
    {
        this.fontsByName = new IndexedMap<>();
        this.xObjectsByName = new IndexedMap<>();
        this.xObjectsByKey = new KeyedCache<>();

        this.context = context;
    }

    public final String nextImageName()
    {
        // With three XObjects registered this gives "I4": the image prefix plus count plus one.
        return Text2.format("{0}{1}", resourcePrefixes[2].value, xObjectsByName.getCount() + 1);
    }

    public final ContentWriter getXObject(DataNode rect) throws Exception
    {
        ContentWriter xObject = xObjectsByKey.getByKey(rect.getData(), rect.getMargins());
        if (xObject == null)
        {
            xObject = new ContentWriter(this.context, rect);

            // Registered in both maps so lookups by key and by name reach the same writer.
            xObjectsByKey.putByKey(rect.getData(), rect.getMargins(), xObject);
            xObjectsByName.put(xObject.getName(), xObject);
        }

        return xObject;
    }

    public final FontFace getFont(Layout run)
    {
        String cacheKey = run.getFont().getCacheKey();
        FontFace font = CacheUtil.lookup(fontsByName, cacheKey);
        if (font == null)
        {
            // First choice is the family the run asks for.
            font = context.getResourceWriter().findFont(run.getFont().getFamilyName());
            if (font == null)
            {
                font = context.getResourceWriter().findFont(context.getWriter().getFontName());
                if (font == null)
                    font = context.getResourceWriter().findFont("Arial");
                // Reached only when the requested family, the writer's default font and Arial are
                // all missing.
                if (font == null)
                    throw new IllegalStateException("Arial font is not found");
                context.logError(3, Text2.format("Font {0} is substituted with {1}", run.getFontName(), font.getName()));
            }
            // Stored under the original key even when substituted, so later runs with that font
            // skip the search and the log entry.
            fontsByName.put(cacheKey, font);
        }
        return font;
    }
}
