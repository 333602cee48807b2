package app.core;

/**
 * A font of a printer document: either one the printer has built in (standard), selected by name
 * alone, or one downloaded from a font file, whose glyph mapper records the glyphs the text uses.
 */
public class FontFace {
    public final String name;
    public final FontInfo2 font;
    public final MapperSource mapper;

    /** A built-in printer font. */
    public FontFace(String name) {
        this(name, null);
    }

    /** A font downloaded from font, or a built-in one when font is null. */
    public FontFace(String name, FontInfo2 font) {
        this.name = name;
        this.font = font;
        this.mapper = font == null ? null : new MapperSource(font);
    }

    public final String getName() {
        return name;
    }

    public final boolean isStandard() {
        return font == null;
    }

    public final FontInfo2 getFont() {
        return font;
    }

    /** The source of the glyph mapper of a downloaded font; null for a built-in one. */
    public final MapperSource getMapper() {
        return mapper;
    }

    /** Makes the font's glyph mapper on first use and keeps it, so every run adds to the same one. */
    public static final class MapperSource {
        public final FontInfo2 font;
        public GlyphMapper mapper;

        public MapperSource(FontInfo2 font) {
            this.font = font;
        }

        /** The mapper, made with or without subsetting the first time it is asked for. */
        public final GlyphMapper fetch(boolean subsetting) {
            if (mapper == null) {
                mapper = font.openStream(subsetting);
            }
            return mapper;
        }
    }
}
