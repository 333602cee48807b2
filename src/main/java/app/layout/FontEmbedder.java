/*
 * Collects the fonts a document uses and builds font table entries that carry embedded font data.
 * collectFontData runs an instance as a document visitor. visitDocumentStart sets fontTable,
 * output and layoutCallback, which later visits rely on, and processFont records each font and
 * style, with the characters it must cover, in subsetCache. Each cached GlyphMapper then becomes a
 * RunProperties4 that either reuses existing uncompressed data or gets freshly saved data.
 * collectEmbeddedFonts uses the document settings to choose between this and a plain table update,
 * and collectAllFonts adds whole-font data for listed fonts that still lack data at style index 0.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.FontInfo2;
import app.core.FontUtils;
import app.core.GlyphMapper;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;

public final class FontEmbedder extends DocumentVisitor implements ElementHandler3 {
    /**
     * Keyed by style index plus font name, so bold italic Arial gives "3+Arial"; each key holds
     * one GlyphMapper.
     */
    public StringKeyMap<GlyphMapper> subsetCache = new StringKeyMap<GlyphMapper>();
    public boolean subsetEmbed;
    public FontResolver fontTable;
    public boolean embedSystemFonts;
    public TextRunWriter layoutCallback;
    /**
     * visitDataRecord raises this and visitSegmentNode lowers it for node types 68 and 36. While
     * it is above 0, processFont requests full fonts.
     */
    public int fieldDepth;
    public ItemVisitor output;

    public FontEmbedder(boolean subsetEmbed, boolean embedSystemFonts) {
        // Holds the negation of the argument. Passing true leaves the field false, so full fonts
        // are requested only inside fields. Passing false requests a full font for any font of at
        // most 0x400000 bytes.
        this.subsetEmbed = !subsetEmbed;
        this.embedSystemFonts = embedSystemFonts;
    }

    /**
     * When embedTrueTypeFonts is off, only updateAll runs, and a warning is sent if either of the
     * other two embedding options is on.
     */
    public static FontTable3 collectEmbeddedFonts(Document3 document) throws Exception {
        DocumentSettings2 flags = document.getLists();
        FontTable3 usedFonts = document.getAttributes();
        if (flags.embedTrueTypeFonts) {
            if (flags.saveSubsetFonts) {
                // With saveSubsetFonts on, embedded entries are added to the table returned by
                // copyAndSync rather than to the document's own table object.
                usedFonts = document.getAttributes().copyAndSync();
            }
            FontTable3 embeddedFonts = FontEmbedder.collectFontData(document, flags.saveSubsetFonts, flags.embedSystemFonts);
            usedFonts.addAll(embeddedFonts);
        } else {
            usedFonts.updateAll();
            if (flags.embedSystemFonts || flags.saveSubsetFonts) {
                FontEmbedder.warnOnce(document.getFontSettings(), "Fonts are not embedded, despite either 'EmbedSystemFonts' or 'SaveSubsetFonts' is set to 'true' " + "due to 'EmbedTrueTypeFonts' option is set to 'false'.");
            }
        }
        return usedFonts;
    }

    /**
     * Returns false when the resolved family differs from the requested name, ignoring case, and
     * also for CFF fonts; for example, "arial" matches a family named "Arial".
     */
    public static boolean isEmbeddable(String fontName, FontInfo2 fontInfo) {
        if (!StringUtils.equalsIgnoreCase(fontName, fontInfo.getFamilyName())) {
            return false;
        }
        return !fontInfo.isCff();
    }

    public static FontTable3 collectFontData(Document3 document, boolean embedSubset, boolean embedSystem) throws Exception {
        FontEmbedder visitor = new FontEmbedder(embedSubset, embedSystem);
        document.accept(visitor);
        FontTable3 result = new FontTable3();
        for (GlyphMapper info : visitor.subsetCache.values()) {
            RunProperties4 embeddedFont = document.getAttributes().findFont(info.getLabel());
            RunProperties4 testFont = embeddedFont != null ? embeddedFont.copy() : new RunProperties4(info.getLabel());
            // true while the existing embedded data can be reused
            boolean reuseEmbedded = embeddedFont != null;
            if (embeddedFont != null) {
                // The copy starts with no extensions. Only the existing data for the cached style
                // is put back here, or new data is added below.
                testFont.clearExtensions();
                // A subset request for an entry that is not fully loaded needs freshly saved data.
                if (embedSubset && !info.isLoaded()) {
                    reuseEmbedded = false;
                } else {
                    FontData fontData = embeddedFont.findExtension(FontResolver.styleFlagsToIndex(info.getBaseline()));
                    // Data for that style index that is missing or compressed cannot be reused, so
                    // it is saved again.
                    if (fontData == null || fontData.isCompressed()) {
                        reuseEmbedded = false;
                    } else {
                        testFont.addExtensionItem(fontData);
                    }
                }
            }
            if (!reuseEmbedded) {
                // The stream is closed in finally even if saveData or toBytes throws. The last
                // addExtension argument is true exactly when the entry is not loaded.
                ByteBuffer2 stream = new ByteBuffer2();
                try {
                    info.saveData(stream);
                    byte[] data = stream.toBytes();
                    int index = FontResolver.styleFlagsToIndex(info.getBaseline());
                    testFont.addExtension(data, 1, index, !info.isLoaded());
                }
                finally {
                    stream.close();
                }
            }
            result.addFont(testFont);
        }
        return result;
    }

    public static FontTable3 collectAllFonts(Document3 document, boolean embedSubset, boolean embedSystem) throws Exception {
        // Runs collectFontData first, then adds its entries to the table returned by copyAndSync.
        FontTable3 fontTable = FontEmbedder.collectFontData(document, embedSubset, embedSystem);
        FontTable3 allFonts = document.getAttributes().copyAndSync();
        allFonts.addAll(fontTable);
        // The whole-font pass runs only when subsetting is off. It skips fonts with data at style
        // index 0, and standard fonts when embedSystem is off. It merges data from the document's
        // table when that table has some; otherwise it reads the resolved regular-style font file
        // whole.
        if (!embedSubset) {
            for (RunProperties4 documentFont : allFonts) {
                int index = FontResolver.styleFlagsToIndex(0);
                if (documentFont.hasExtension(index) || !embedSystem && FontUtils.isStandardFont(documentFont.getName())) continue;
                RunProperties4 fontTableFont = document.getAttributes().findFont(documentFont.getName());
                if (fontTableFont != null && fontTableFont.hasExtension(index)) {
                    documentFont.mergeFrom(fontTableFont);
                    continue;
                }
                FontInfo2 fontInfo = document.getSettings().resolveFont(documentFont.getName(), 0);
                String fontFamily = fontInfo.getFamilyName();
                if (!embedSystem && FontUtils.isStandardFont(fontFamily)) continue;
                if (!FontEmbedder.isEmbeddable(documentFont.getName(), fontInfo)) continue;
                // A font over 0x400000 bytes (4,194,304) is left unembedded and a warning is sent.
                if (fontInfo.getGlyphSource().count() > 0x400000L) {
                    String warning = Text2.format("Font '{0}' is not embedded due to exceeding the maximum allowed size of {1:N0} bytes.", fontFamily, 0x400000);
                    FontEmbedder.warnOnce(document.getFontSettings(), warning);
                    continue;
                }
                OutputPosition s = fontInfo.getGlyphSource().open();
                try {
                    byte[] data = StreamUtils2.toByteArray(s);
                    // The data is stored under the index derived from the resolved font's own
                    // flags, which can differ from index 0 checked above.
                    documentFont.addExtension(data, 1, FontResolver.styleFlagsToIndex(fontInfo.getFlags()), false);
                }
                finally {
                    if (s != null) {
                        s.close();
                    }
                }
            }
        }
        return allFonts;
    }

    public static GlyphMapper newFontEntry(FontInfo2 fontInfo, int styleIndex, String fontFamily, boolean embedFull) {
        GlyphMapper newFont = fontInfo.openStream(embedFull);
        newFont.setBaseline(styleIndex);
        newFont.setLabel(fontFamily);
        return newFont;
    }

    /**
     * Each call sends one WarningInfo, and nothing records earlier ones; a null callback drops the
     * warning.
     */
    public static void warnOnce(ItemVisitor callback, String warningText) {
        if (callback == null) {
            return;
        }
        callback.visitItem(new WarningInfo(524288 >> 1, 0, warningText));
    }

    @Override
    public final void beginDocument() {
    }

    @Override
    public final void endDocument() {
    }

    public final void processFont(CharacterFormat2 cf, String text, int textVersion) {
        String fontName = cf.getFontName(textVersion);
        boolean isBold;
        boolean isItalic;
        // For textVersion 1, or textVersion 0 when raw property 400 equals 1, bold and italic come
        // from the double-strike and spec-vanish flags. Other versions use the bold and
        // bold-complex flags.
        if (textVersion == 1 || textVersion == 0 && (Integer)cf.getRawProperty(400) == 1) {
            isBold = cf.isDoubleStrikeFlag();
            isItalic = cf.isSpecVanishFlag();
        } else {
            isBold = cf.isBoldFlag();
            isItalic = cf.isBoldComplexFlag();
        }
        // The style index is 0 for plain, 1 for bold, 2 for italic and 3 for bold italic.
        int n = isBold ? (isItalic ? 3 : 1) : (isItalic ? 2 : 0);
        FontInfo2 fontInfo = this.fontTable.resolveFont(fontName, n);
        // A font is not recorded if it fails isEmbeddable, or if it is a standard font while
        // embedSystemFonts is off.
        if (!FontEmbedder.isEmbeddable(fontName, fontInfo)) {
            return;
        }
        if (!this.embedSystemFonts && FontUtils.isStandardFont(fontInfo.getFamilyName())) {
            return;
        }
        String key = Text2.format("{0}+{1}", n, fontName);
        GlyphMapper fontEntry = this.subsetCache.get(key);
        if (fontEntry == null) {
            // A full entry is requested inside a field, or when subsetEmbed is true and the font
            // is at most 0x400000 bytes. A larger font with subsetEmbed true gets a subset entry
            // and a warning.
            boolean isMono = fontInfo.getGlyphSource().count() <= 0x400000 && this.subsetEmbed;
            if (!isMono && this.subsetEmbed) {
                String warning = Text2.format("Font subset embedded for font '{0}' due to exceeding the maximum allowed size of {1:N0} bytes.", fontName, 0x400000);
                FontEmbedder.warnOnce(this.output, warning);
            }
            fontEntry = FontEmbedder.newFontEntry(fontInfo, n, fontName, this.isInsideField() | isMono);
            this.subsetCache.add(key, fontEntry);
        }
        // Inside a field, a cached entry that is not loaded is replaced in the cache by a full
        // one.
        if (this.isInsideField() && !fontEntry.isLoaded()) {
            this.subsetCache.put(key, FontEmbedder.newFontEntry(fontInfo, n, fontName, true));
        }
        // Characters from the text are mapped only into entries that are not loaded.
        if (!fontEntry.isLoaded()) {
            fontEntry.mapAllChars(text);
        }
    }

    public final boolean isInsideField() {
        return this.fieldDepth > 0;
    }

    @Override
    public final void visitPicture(CharacterFormat2 cf) {
    }

    @Override
    public final int visitSegmentNode(SegmentNode segmentNode) {
        // Pairs with visitDataRecord, so fieldDepth returns to its earlier value once the node
        // ends.
        if (segmentNode.getNodeType() == 68 || segmentNode.getNodeType() == 36) {
            --this.fieldDepth;
        }
        return 0;
    }

    @Override
    public final int visitDocumentStart(Document2 docRef) {
        // The writer receives this embedder; visitTextRun and visitDocumentElementEnd pass their
        // text through it.
        this.layoutCallback = new TextRunWriter(this, docRef.getLayoutOptions(), 1);
        this.fontTable = docRef.getSettings();
        this.output = docRef.getFontSettings();
        return 0;
    }

    @Override
    public final int visitDataRecord(DataRecord2 record) {
        if (record.getNodeType() == 68 || record.getNodeType() == 36) {
            ++this.fieldDepth;
        }
        return 0;
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement element) throws Exception {
        if (element.isTrailingEnabled()) {
            this.layoutCallback.processText(element.getBorderTracker().getSecondaryName(), element.getBorderTracker().getLabelHelper());
        }
        return 0;
    }

    @Override
    public final void visitShapeStart(CharacterFormat2 cf) {
        // Shapes register the soft hyphen U+00AD under textVersion 3, so the embedded font covers
        // that glyph.
        this.processFont(cf, "\u00ad", 3);
    }

    @Override
    public final void visitTextBox(CharacterFormat2 cf) {
        // Text boxes register the non-breaking hyphen U+2011 in the same way.
        this.processFont(cf, "\u2011", 3);
    }

    @Override
    public final void visitGroup(CharacterFormat2 cf, boolean groupEnd) {
    }

    @Override
    public final void visitField(CharacterFormat2 cf) {
    }

    @Override
    public final void visitLink(CharacterFormat2 cf, String text, int textVersion) {
        this.processFont(cf, text, textVersion);
    }

    @Override
    public final int visitTextRun(TextRun6 run) throws Exception {
        // Empty runs are not passed to the writer.
        if (run.getText().length() != 0) {
            this.layoutCallback.processText(run.getText(), run.getLayoutCache());
        }
        return 0;
    }

    @Override
    public final void finishStream() {
    }

    @Override
    public final void flush() {
    }
}
