/*
 * Maps glyphs for a font that is written out whole, with no glyph subset. The constructor fills
 * the cache from the font's cmap entries. writeData and saveData both pick their source by
 * isBold(): when set, TrueTypeSubsetter rebuilds the font tables; otherwise the raw glyph source
 * is opened. writeData converts that sfnt data to WOFF through writeSubset, while saveData copies
 * it unchanged. Reading data and parsing glyphs are refused.
 */
package app.core;

import java.util.Map;

public final class SubsetFontProgram extends GlyphMapper {
    public SubsetFontProgram(FontInfo2 font) {
        super(font);
        mapDefaultGlyph();
        for (Insets entry : getFont().getCmapTable().getItems()) {
            // Each cmap entry maps its left value to its top value in the cache.
            getCache().put(entry.getLeft(), entry.getTop());
        }
    }

    @Override
    public final void readData(OutputPosition stream) {
        throw new UnsupportedOperationException("True Type simple subset is not supported in PostScript use True Type Compact subset instead.");
    }

    @Override
    public final void writeData(OutputPosition stream) throws Exception {
        if (getFont().isBold()) {
            ByteBuffer2 buffer = new ByteBuffer2();
            try {
                new TrueTypeSubsetter().writeFontTables(getFont(), buffer);
                // A zero long is appended after the tables before the buffer is converted.
                buffer.writeLong(0L);
                writeSubset(buffer, stream);
            } finally {
                // The buffer is closed even if writing fails.
                buffer.close();
            }
        } else {
            OutputPosition input = getFont().getGlyphSource().open();
            try {
                writeSubset(input, stream);
            } finally {
                // open() may return null here, so close is guarded.
                if (input != null) {
                    input.close();
                }
            }
        }
    }

    @Override
    public final IntMap<CacheHolder> loadGlyphs(Listener listener) {
        // Reports through the listener and returns an empty map instead of throwing.
        GlyphMapper.appendText(listener, "Parsing glyph data of full font is not supported.");
        return new IntMap<>();
    }

    @Override
    public final void saveData(OutputPosition destination) throws Exception {
        if (getFont().isBold()) {
            new TrueTypeSubsetter().writeFontTables(getFont(), destination);
        } else {
            OutputPosition source = getFont().getGlyphSource().open();
            try {
                StreamUtils2.copyStream(source, destination);
            } finally {
                if (source != null) {
                    source.close();
                }
            }
        }
    }

    @Override
    public final boolean isLoaded() {
        return true;
    }

    public static void writeSubset(OutputPosition source, OutputPosition destination) throws Exception {
        // The input is checked with ensureValid before any table is copied.
        SfntFontReader reader = new SfntFontReader(source);
        reader.ensureValid();
        WoffWriter writer = new WoffWriter(reader.getHeader().version);
        // Copies every table unchanged by its tag into the WOFF writer, which keeps the source
        // header's version.
        for (Map.Entry<String, Checksum> entry : reader.getTables()) {
            String tag = entry.getKey();
            writer.addTable(tag, reader.getTableBytes(tag));
        }
        writer.writeTo(destination);
    }

    @Override
    public final int lookupGlyph(int codepoint) {
        return codepoint;
    }
}
