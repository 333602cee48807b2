package app.core;

/**
 * A font used by a PostScript document: it maps the characters shown with it to glyphs of an
 * embedded subset, and writes that subset as a Type 42 font, defined under the resource name
 * "AW" + getName() that the text operators select.
 */
public final class FontCacheEntry {
    public final FontInfo2 font;
    public final GlyphMapper mapper;
    public final String name;

    public FontCacheEntry(FontInfo2 font) {
        this.font = font;
        this.mapper = font.openStream(false);
        this.name = toName(font.getPostScriptName() != null ? font.getPostScriptName() : font.getFullName());
    }

    /** The letters and digits of the font's name, which make a valid PostScript name. */
    public static String toName(String fontName) {
        StringBuilder sb = new StringBuilder();
        if (fontName != null) {
            for (int i = 0; i < fontName.length(); i++) {
                char c = fontName.charAt(i);
                if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                    sb.append(c);
                }
            }
        }
        return sb.length() == 0 ? "Font" : sb.toString();
    }

    public final String getName() {
        return name;
    }

    /**
     * Maps every character of text into the subset and returns the text to show: one byte per
     * character, so characters beyond Latin-1 become '?'.
     */
    public final String encode(String text) {
        mapper.mapAllChars(text);
        StringBuilder sb = new StringBuilder(text.length());
        for (Integer codePoint : new CodePointIterator(text)) {
            int c = codePoint.intValue();
            sb.append(c <= 0xFF ? (char) c : '?');
        }
        return sb.toString();
    }

    /** Writes the subset font, then defines it again under the name the text operators select. */
    public final void write(OutputPosition stream) throws Exception {
        mapper.readData(stream);
        Output output = new Output(stream);
        output.writeLine(Text2.format("/AW{0} ({1}) cvn findfont definefont pop", name, font.getFullName()));
        output.finish();
    }
}
