package app.core;

/// <summary>
/// Represents an open type font, including metrics.
/// </summary>
public final class FontInfo2 {
    public int xMin;
    public int yMin;
    public int xMax;
    public int yMax;
    public int advanceWidth;
    public int leftBearing;
    public int rightBearing;
    public FontMetric3 winMetrics;
    public FontMetric3 typoMetrics;
    public FontMetric3 lineMetrics;
    public short widthClass;
    public short weightClass;
    public String familyName;
    public String subfamilyName;
    public String fullName;
    public int capHeight;
    public int xHeight;
    public int unitsPerEm;
    public int maxWidth;
    public int minWidth;
    public int flags;

    // derived variables/characteristics
    public float scaleFactor;
    public int stemWidth;

    public String cacheKey;
    public ChainedLookup cmapTable;

    public CmapTable2 metricsSource;

    /**
     * Gets or sets a value indicating whether the font is a subset font.
     *
     * @value true if subset; otherwise, false.
     */
    public boolean subset;

    public String postScriptName;
    public boolean hasOutlines;
    public boolean bold;
    public boolean cff;
    public boolean eastAsian;
    public boolean embeddable;
    public boolean fixedPitch;
    public boolean useTypoMetrics;
    /**
     * Hinting stays on unless it is turned off through setAutoHint.
     */
    public boolean autoHint = true;
    public boolean vertical;

    // mark: indicates which glyphs this font implements
    public CodePointMask charMapper;
    public IntMap<Integer> indexMap;

    public Source glyphSource;
    public OrderedDictionary<GridPosition> glyphList;

    /**
     * Represents an open type font, including metrics.
     */
    public FontInfo2() {
    }

    public final void markCff() {
        // The flag can only be set; nothing in this class clears it again.
        if (!cff) {
            cff = true;
        }
    }

    public final void setWinMetrics(FontMetric3 metrics) {
        winMetrics = metrics;
    }

    public final boolean isVertical() {
        return vertical;
    }

    public final void setGlyphSource(Source source) {
        glyphSource = source;
    }

    public final ChainedLookup getCmapTable() {
        return cmapTable;
    }

    public final int getStemWidth() {
        return stemWidth;
    }

    public final void setMetricsSource(CmapTable2 src) {
        metricsSource = src;
    }

    public final int getCapHeight() {
        return capHeight;
    }

    public final void setScaleFactor(float factor) {
        scaleFactor = factor;
    }

    public final int getAdvanceWidth() {
        return advanceWidth;
    }

    public final int getRightBearing() {
        return rightBearing;
    }

    public final int getLeftBearing() {
        return leftBearing;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    /**
     * Gets the name of the font.
     *
     * @value The name of the font.
     */
    public final String getFullName() {
        return fullName;
    }

    public final boolean isFixedPitch() {
        return fixedPitch;
    }

    public final float getScaleFactor() {
        return scaleFactor;
    }

    public final int getXHeight() {
        return xHeight;
    }

    public final boolean isCff() {
        return cff;
    }

    public final boolean isBold() {
        return bold;
    }

    public final boolean isUseTypoMetrics() {
        return useTypoMetrics;
    }

    public final void setWidthClass(short value) {
        widthClass = value;
    }

    public final int getLineSpacing() {
        // These three need lineMetrics set first, or they throw NullPointerException.
        return lineMetrics.getLeft();
    }

    public final int getDescent() {
        return lineMetrics.getBottom();
    }

    public final int getAscent() {
        return lineMetrics.getRight();
    }

    public final float scaleToEm(float unitSize, float targetSize) {
        int bbx = unitsPerEm;
        // Converts design units to the target size as unitSize * targetSize / unitsPerEm. For
        // example, 500 units at 1000 per em and size 12 give 6. Because float division is used,
        // unitsPerEm 0 gives an infinite or NaN result instead of an exception.
        return unitSize / ((float) bbx / targetSize);
    }

    public final void setWeightClass(short weightClass) {
        this.weightClass = weightClass;
    }

    public final boolean isEastAsian() {
        return eastAsian;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final void setIndexMap(IntMap<Integer> map) {
        indexMap = map;
    }

    public final void setGlyphList(OrderedDictionary<GridPosition> glyphs) {
        glyphList = glyphs;
    }

    /**
     * Gets the filename of the font.
     *
     * @value The filename of the font.
     */
    public final String getFileName() {
        // Returns null when no glyph source is set, and the source text for a StringSource.
        if (glyphSource == null) {
            return null;
        }

        if (glyphSource instanceof StringSource) {
            // This is a string
            return ((StringSource) glyphSource).getText();
        }

        // This is a generated filename
        byte[] id = new byte[16];
        // The generated name needs familyName and postScriptName set. The family hash, flags and
        // PostScript hash fill bytes 0 to 11 little-endian. Hash collisions can give two fonts the
        // same name.
        ArrayUtils.writeIntLE(familyName.hashCode(), id, 0 * 4);
        ArrayUtils.writeIntLE(flags, id, 1 * 4);
        ArrayUtils.writeIntLE(postScriptName.hashCode(), id, 2 * 4);
        ClassId guid = new ClassId(id);
        // The extension follows the cff flag: otf for CFF outlines, ttf otherwise.
        return Text2.format("{0}.{1}", new Object[]{guid.toString("D"), cff ? "otf" : "ttf"});
    }

    /**
     * True when the font data did not come from a font file (no StringSource), e.g. a font
     * embedded in a document.
     */
    public final boolean isExternal() {
        return !(glyphSource instanceof StringSource);
    }

    /**
     * True when getFileName names an existing file, so a platform typeface can be made from it.
     */
    public final boolean isInstalled() {
        String fileName = getFileName();
        return fileName != null && FileImageFactory.isExistingFile(fileName);
    }

    public final boolean containsGlyph(int c) {
        // charMapper must be set before glyphs can be checked.
        return charMapper.containsCodePoint(c);
    }

    public final String getPostScriptName() {
        return postScriptName;
    }

    public final void setStemWidth(int stemWidth) {
        this.stemWidth = stemWidth;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public final boolean hasBoldFlag() {
        return (flags & 1) != 0;
    }

    public final void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public final boolean hasItalicFlag() {
        return (flags & 2) != 0;
    }

    public final void setAdvanceWidth(int advanceWidth) {
        this.advanceWidth = advanceWidth;
    }

    public final void setRightBearing(int rightBearing) {
        this.rightBearing = rightBearing;
    }

    public final void setUseTypoMetrics(boolean useTypoMetrics) {
        this.useTypoMetrics = useTypoMetrics;
    }

    public final void setLeftBearing(int leftBearing) {
        this.leftBearing = leftBearing;
    }

    public final void setEastAsian(boolean eastAsian) {
        this.eastAsian = eastAsian;
    }

    public final void setYMin(int yMin) {
        this.yMin = yMin;
    }

    public final void setAutoHint(boolean autoHint) {
        this.autoHint = autoHint;
    }

    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public final void setHasOutlines(boolean hasOutlines) {
        this.hasOutlines = hasOutlines;
    }

    public final void setYMax(int yMax) {
        this.yMax = yMax;
    }

    public final void setEmbeddable(boolean embeddable) {
        this.embeddable = embeddable;
    }

    public final void setXMax(int xMax) {
        this.xMax = xMax;
    }

    public final void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public final void setXMin(int xMin) {
        this.xMin = xMin;
    }

    public final GlyphMapper openDefaultStream() {
        if (cff) {
            // Unlike openStream(false), the non-CFF default here is a TrueTypeFontProgram, not a
            // CachingLayer.
            return new CffFontProgram(this, false);
        }
        return new TrueTypeFontProgram(this);
    }

    public final void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    /**
     * Gets the width class of the font.
     *
     * @value The width class of the font.
     */
    public final short getWidthClass() {
        return widthClass;
    }

    public final float getScaledLeftSide(int glyph, float targetSize) {
        // cmapTable must be set.
        return scaleToEm(cmapTable.getOrDefault(glyph).getRight(), targetSize);
    }

    /**
     * Gets the weight class of the font.
     *
     * @value The weight class of the font.
     */
    public final short getWeightClass() {
        return weightClass;
    }

    /**
     * Marks this as a subset font.
     */
    public final void markSubset() {
        subset = true;
    }

    /**
     * Gets or sets a value indicating whether this instance is Embeddable.
     *
     * @value <c>true</c> if this instance is Embeddable; otherwise, <c>false</c>.
     */
    public final boolean isEmbeddable() {
        return embeddable;
    }

    /**
     * The metrics the font's lines use, in design units: typoMetrics or winMetrics.
     *
     * @value The typo metrics if the font asks for them and is not CFF, else the Win metrics.
     */
    public final FontMetric3 getLineMetrics() {
        return lineMetrics;
    }

    public final float getScaledRightSide(int glyph, float targetSize) {
        return scaleToEm(cmapTable.getOrDefault(glyph).getLeft(), targetSize);
    }

    public final FontMetric3 getTypoMetrics() {
        return typoMetrics;
    }

    public final void setLineMetrics(FontMetric3 metrics) {
        lineMetrics = metrics;
    }

    public final FontMetric3 getWinMetrics() {
        return winMetrics;
    }

    public final void setTypoMetrics(FontMetric3 metrics) {
        typoMetrics = metrics;
    }

    public final void markFixedPitch() {
        fixedPitch = true;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /** True for the bundled last-resort font (FontUtils.loadFanwoodFont), used when no requested font is found. */
    public boolean fallbackFont;

    public final boolean isFallbackFont() {
        return fallbackFont;
    }

    public final void setFallbackFont(boolean fallbackFont) {
        this.fallbackFont = fallbackFont;
    }

    public final boolean isAutoHint() {
        return autoHint;
    }

    public final String mapCodePoints(String text) {
        var cid = new StringBuilder();

        CodePointIterator copyUTF16 = new CodePointIterator(text);
        while (copyUTF16.hasNext()) {
            // hasNext has already advanced, so a surrogate pair arrives as one code point.
            int num = copyUTF16.getCurrentCodePoint();
            // A code point that has a lookup entry is replaced by that entry's left value; other
            // code points pass through unchanged.
            Insets value = cmapTable.lookup(num);
            if (value != null) {
                num = value.getLeft();
            }

            Formatter.appendNonNull(cid, Utf16.codePointToString(num));
        }

        return cid.toString();
    }

    /**
     * Generates a key value suitable for a unique identifier for this font.
     *
     * @value The generated cache key
     */
    public final String getCacheKey() {
        // The key is built once and kept, so later changes to the names or flags do not alter it.
        // A null or empty key is rebuilt from the PostScript name, family name and flags.
        if (!StringUtils.hasText(cacheKey)) {
            var parts = new String[]{postScriptName, familyName, CharUtil.flagsToString(flags)};
            cacheKey = joinWithDashes(parts);
        }
        return cacheKey;
    }

    public final GlyphMapper openStream(boolean enableSubsetting) {
        return openStreamWithOptions(enableSubsetting, false, false);
    }

    public final GlyphMapper openStreamWithOptions(boolean enableSubsetting, boolean charCode, boolean carryOver) {
        GlyphMapper retval;
        // Subsetting takes precedence over the CFF check. charCode only affects the CFF program,
        // and carryOver only the CachingLayer.
        if (enableSubsetting) {
            retval = new SubsetFontProgram(this);
        } else if (cff) {
            retval = new CffFontProgram(this, charCode);
        } else {
            retval = new CachingLayer(this, carryOver);
        }

        return retval;
    }

    public final boolean hasOutlines() {
        return hasOutlines;
    }

    public final void setCmapTable(ChainedLookup tuple) {
        cmapTable = tuple;
    }

    public final Source getGlyphSource() {
        return glyphSource;
    }

    public final void loadNames(NameTable names) {
        familyName = names.getFamilyName();
        subfamilyName = names.getSubfamilyName();
        postScriptName = names.getPostScriptName();
        // The full name falls back to the PostScript name when the name table has no text for it.
        fullName = StringUtils.hasText(names.getFullName()) ? names.getFullName() : names.getPostScriptName();
    }

    public static String joinWithDashes(String[] parts) {
        var stringBuilder = new StringBuilder();
        int index = 0;

        // Dashes go only between parts, so {"a", "b"} gives "a-b" and an empty array gives an
        // empty string.
        while (index < parts.length) {
            Formatter.appendNonNull(stringBuilder, parts[index]);
            if (index < parts.length - 1) {
                Formatter.appendNonNull(stringBuilder, "-");
            }

            index++;
        }

        return stringBuilder.toString();
    }

    public final IntMap<Integer> getIndexMap() {
        return indexMap;
    }

    /**
     * The glyph-to-CID map is set only for CID-keyed CFF fonts.
     */
    public final boolean hasCidMap() {
        return indexMap != null;
    }

    public final void setCharMapper(CodePointMask mapper) {
        charMapper = mapper;
    }
}
