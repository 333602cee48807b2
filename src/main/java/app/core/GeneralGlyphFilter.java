package app.core;

/**
 * The last glyph lookup every font gets: characters that stand for a space or a hyphen and that a
 * font often has no glyph of its own for are looked up as the plain space or hyphen-minus.
 */
public class GeneralGlyphFilter extends CodeFilter {
    public static final CharMap equivalents = new CharMap();

    static {
        // No-break, en, em, thin, hair, figure and narrow spaces, and the ideographic space.
        equivalents.put(0x00A0, 0x0020);
        for (int c = 0x2000; c <= 0x200A; c++) {
            equivalents.put(c, 0x0020);
        }
        equivalents.put(0x202F, 0x0020);
        equivalents.put(0x3000, 0x0020);
        // Soft, plain and non-breaking hyphens, and the minus sign.
        equivalents.put(0x00AD, 0x002D);
        equivalents.put(0x2010, 0x002D);
        equivalents.put(0x2011, 0x002D);
        equivalents.put(0x2212, 0x002D);
    }

    public GeneralGlyphFilter() {
        super(equivalents);
    }
}
