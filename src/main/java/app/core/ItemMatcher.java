package app.core;

public final class ItemMatcher {
    /**
     * Determines whether a glyph is contained in a FontInfo2.
     *
     * @param gid Glyph identifier
     * @param f   FontInfo set to search
     * @return True if glyph is covered
     */
    public static boolean hasEntry(int gid, FontInfo2 f) {
        return f.containsGlyph(gid);
    }

    /**
     * Checks whether a character is missing from a font: its cmap has no entry for it, or maps it
     * to the default glyph.
     */
    public static boolean isGlyphMissing(int gid, FontInfo2 f) throws Exception {
        if (f == null) {
            return false;
        }

        if (gid == 0) {
            return false;
        }

        Insets e = f.getCmapTable().findByKey(gid);
        return e == null || e.getTop() == f.getCmapTable().getDefault().getTop();
    }

    public static boolean isAnyGlyphMissing(String ptr, FontInfo2 fallback) throws Exception {
        CodePointIterator ui = new CodePointIterator(ptr);

        for (Integer unicodeID : ui) {
            if (isGlyphMissing(unicodeID, fallback)) {
                return true;
            }
        }
        return false;
    }
}
