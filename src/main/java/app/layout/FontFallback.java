/*
 * Splits a text run into pieces whose characters all fall in the same fallback code-point range,
 * or in none, and then adjusts the properties of each piece that falls in a range. For such a
 * piece, applyFallbackFont may mark the run as complex script and copy its size, bold and italic
 * values into the complex counterparts, set a language id, and switch the font when the current
 * font does not cover the piece's first character. Range lookup scans the static list in order,
 * and the first match wins.
 */
package app.layout;

import app.core.CodePointMask;
import app.core.FontInfo2;
import app.core.Text2;
import java.util.ArrayList;

/**
 * Additional fallback fonts for missing chars.
 */

public final class FontFallback {
    /**
     * Each range's start and end are inclusive. The list is scanned in insertion order and the
     * first entry containing a character is used, so the order of entries matters.
     */
    public static ArrayList<FontRange> fallbackRanges = new ArrayList<FontRange>();

    static {
        // Entries with the complex flag and a language id also switch the run to complex-script
        // handling; entries with id 0 and no complex flag change only the font name.
        fallbackRanges.add(new FontRange(0xD80, 0xDFF, 0x45b, "Iskoola Pota", true));
        fallbackRanges.add(new FontRange(0xE00, 0xE7F, 0x41e, "Angsana New", true));
        fallbackRanges.add(new FontRange(0x1200, 0x137F, 0x45e, "Nyala", true));
        fallbackRanges.add(new FontRange(0x1800, 0x18FF, 0x850, "Mongolian Baiti", true));

        fallbackRanges.add(new FontRange(0x1200, 0x137F, 0, "Nyala", false));
        fallbackRanges.add(new FontRange(0x16A0, 0x16FF, 0, "Segoe UI Historic", false));
        fallbackRanges.add(new FontRange(0x1780, 0x17FF, 0, "DaunPenh", false));
        fallbackRanges.add(new FontRange(0x2060, 0x2060, 0, "Segoe UI Symbol", false));
    }

    public static void applyFallbackFonts(TextRun6 run) {
        FontRange range = null;
        // When the range changes at index i, splitHead(i) detaches the first i characters as their
        // own run, which receives the old range's font, and the loop restarts on the remainder.
        // Example: for "aa" followed by a Thai letter, index 2 splits off "aa" with no range, i
        // becomes 0 and then 1, the loop ends, and the Thai letter keeps its range for the final
        // call.
        for (int i = 0; i < run.getTextLength(); ++i) {
            char c = run.getText().charAt(i);
            FontRange currentRange = null;
            for (FontRange fontRang : fallbackRanges) {
                if (fontRang.getStart() <= c && c <= fontRang.getEnd()) {
                    currentRange = fontRang;
                    break;
                }
            }
            // Ranges are compared by reference, which works because every FontRange comes from the
            // single static list.
            if (range != currentRange) {
                TextRun6 previous = run.splitHead(i);
                if (range != null) {
                    applyFallbackFont(previous, range);
                }
                // The character at the new index 0 is not checked again, because range is set to
                // its currentRange just below and ++i moves on.
                i = 0;
            }
            range = currentRange;

        }
        // The last piece (or the whole run, when no split happened) is handled here.
        if (range != null) {
            applyFallbackFont(run, range);
        }
    }

    public static void applyFallbackFont(TextRun6 run, FontRange range) {
        // Captured before slot 268 is set below, so the font choice at the end uses the run's
        // earlier complex state.
        boolean isComplex = StyleResolver3.isFlagSet(run, 268);
        if (range.isComplex()) {
            // When the run is not yet complex, values 190, 60 and 70 are copied into 350, 250 and
            // 260, and each is written only if it differs.
            if (!isComplex) {
                int szCs = (Integer) StyleResolver3.getValue(run, 190);
                if (szCs != ((Integer) StyleResolver3.getValue(run, 350))) {
                    run.getRunProperties().setLocal(350, szCs);
                }

                boolean bCs = StyleResolver3.isFlagSet(run, 60);
                if (bCs != StyleResolver3.isFlagSet(run, 250)) {
                    run.getRunProperties().setLocal(250, BoolEx.of(bCs));
                }

                boolean iCs = StyleResolver3.isFlagSet(run, 70);
                if (iCs != StyleResolver3.isFlagSet(run, 260)) {
                    run.getRunProperties().setLocal(260, BoolEx.of(iCs));
                }
            }
            run.getRunProperties().setLocal(268, BoolEx.TRUE);
        }

        // A language id of 0 means that no language is set.
        if (range.getLangId() != 0) {
            run.getRunProperties().setLocal(340, range.getLangId());
        }

        // The font is left alone when the range's font already equals the run's ASCII font name,
        // using a null-safe comparison.
        if (!Text2.equalsNullSafe(range.getFontName(), run.getRunProperties().getAsciiFontName())) {
            if (run.getTextLength() != 0) {
                String str = run.getText();
                boolean fontChanged = false;
                // Only the first character is tested against the current font's coverage.
                char c = str.charAt(0);
                String fontName = isComplex ? run.getRunProperties().getComplexFontName() : run.getRunProperties().getAsciiFontName();
                RunProperties4 info = run.getDocument().getAttributes().findFont(fontName);
                // A document font entry with no code-point mask, or with an empty one, falls back
                // to the cmap table of the font found in the settings. A font that cannot be found
                // there also counts as not covering the character.
                if (info == null || info.getExtraDataOrEmpty().equals(CodePointMask.EMPTY)) {
                    FontInfo2 fontInfo = run.getDocument().getSettings().findFont(fontName, 0);
                    if (fontInfo == null || !fontInfo.getCmapTable().contains(c, true)) {
                        fontChanged = true;
                    }
                } else {
                    if (!info.getExtraDataOrEmpty().containsCodePoint(c)) {
                        fontChanged = true;
                    }
                }
                if (fontChanged) {
                    run.getRunProperties().setFontName(range.getFontName());
                }
            }
        }
    }

    /**
     * One fallback rule: an inclusive code-point range, the language id to set (0 for none), the
     * font name, and whether the range makes the run complex script. The fields are public and
     * mutable.
     */
    public static final class FontRange {
        public int start;
        public int end;

        public int langId;
        public String fontName;
        public boolean complex;

        public FontRange(int start, int end, int langId, String fontName, boolean complex) {
            this.start = start;
            this.end = end;
            this.langId = langId;
            this.fontName = fontName;
            this.complex = complex;
        }

        public final String getFontName() {
            return fontName;
        }

        public final int getLangId() {
            return langId;
        }

        public final int getEnd() {
            return end;
        }

        public final int getStart() {
            return start;
        }

        public final boolean isComplex() {
            return complex;
        }
    }

}
