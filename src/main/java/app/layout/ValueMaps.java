/*
 * Holds six static name-to-code tables and the lookups that convert between text names and integer
 * codes in both directions. The static initializer fills every table when the class loads. The
 * parse methods map a name to its code and the format methods map a code back to its name, each
 * with a fixed fallback when there is no entry. The fields are public, static and not final, so
 * any caller can add entries or replace a table, and the change applies to every later lookup in
 * the program.
 */
package app.layout;

import app.core.SymbolTable3;

public final class ValueMaps {
    /**
     * Six family names with codes 0–5. parseFontFamily falls back to 0 (Auto), and
     * formatFontFamily falls back to an empty string.
     */
    public static SymbolTable3 fontFamilies = new SymbolTable3();
    /**
     * Number format names with codes 0–59, plus 255 for none. An unknown name parses to 0, the
     * same code as decimal, so parsing gives no sign of a miss. An unknown code formats as an
     * empty string.
     */
    public static SymbolTable3 numberFormats = new SymbolTable3();

    /**
     * Border names with codes 0–3, 6–27 and 64–227; codes 4 and 5 have no name here. An unknown
     * name parses to 0, the code of none.
     */
    public static SymbolTable3 borderStyles = new SymbolTable3();
    /**
     * Codes 1–4. Both lookups fall back to paragraph, code 1, so unknown input on either side ends
     * up as paragraph.
     */
    public static SymbolTable3 sectionTypes = new SymbolTable3();

    /**
     * Footnote kinds. The same names appear in endnoteTypes with different codes, so callers pick
     * the table through the endnote flag. normal is -1 in both tables.
     */
    public static SymbolTable3 footnoteTypes = new SymbolTable3();

    /**
     * Endnote codes 3–5 sit after the footnote codes 0–2, so the two tables share no code other
     * than -1.
     */
    public static SymbolTable3 endnoteTypes = new SymbolTable3();

    static {
        // The numeric codes, not the order of these calls, define the mapping: push-pin-note-1 is
        // 178 and push-pin-note-2 is 177. Changing a code changes both the parse and the format
        // results for that name.
        borderStyles.put("none", 0);
        borderStyles.put("single", 1);
        borderStyles.put("thick", 2);
        borderStyles.put("double", 3);
        borderStyles.put("dotted", 6);
        borderStyles.put("dashed", 7);
        borderStyles.put("dot-dash", 8);
        borderStyles.put("dot-dot-dash", 9);
        borderStyles.put("triple", 10);
        borderStyles.put("thin-thick-small-gap", 11);
        borderStyles.put("thick-thin-small-gap", 12);
        borderStyles.put("thin-thick-thin-small-gap", 13);
        borderStyles.put("thin-thick-medium-gap", 14);
        borderStyles.put("thick-thin-medium-gap", 15);
        borderStyles.put("thin-thick-thin-medium-gap", 16);
        borderStyles.put("thin-thick-large-gap", 17);
        borderStyles.put("thick-thin-large-gap", 18);
        borderStyles.put("thin-thick-thin-large-gap", 19);
        borderStyles.put("wave", 20);
        borderStyles.put("double-wave", 21);
        borderStyles.put("dash-small-gap", 22);
        borderStyles.put("dash-dot-stroked", 23);
        borderStyles.put("three-d-emboss", 24);
        borderStyles.put("three-d-engrave", 25);
        borderStyles.put("outset", 26);
        borderStyles.put("inset", 27);
        borderStyles.put("apples", 64);
        borderStyles.put("arched-scallops", 65);
        borderStyles.put("baby-pacifier", 66);
        borderStyles.put("baby-rattle", 67);
        borderStyles.put("balloons-3-colors", 68);
        borderStyles.put("balloons-hot-air", 69);
        borderStyles.put("basic-black-dashes", 70);
        borderStyles.put("basic-black-dots", 71);
        borderStyles.put("basic-black-squares", 72);
        borderStyles.put("basic-thin-lines", 73);
        borderStyles.put("basic-white-dashes", 74);
        borderStyles.put("basic-white-dots", 75);
        borderStyles.put("basic-white-squares", 76);
        borderStyles.put("basic-wide-inline", 77);
        borderStyles.put("basic-wide-midline", 78);
        borderStyles.put("basic-wide-outline", 79);
        borderStyles.put("bats", 80);
        borderStyles.put("birds", 81);
        borderStyles.put("birds-flight", 82);
        borderStyles.put("cabins", 83);
        borderStyles.put("cake-slice", 84);
        borderStyles.put("candy-corn", 85);
        borderStyles.put("celtic-knotwork", 86);
        borderStyles.put("certificate-banner", 87);
        borderStyles.put("chain-link", 88);
        borderStyles.put("champagne-bottle", 89);
        borderStyles.put("checked-bar-black", 90);
        borderStyles.put("checked-bar-color", 91);
        borderStyles.put("checkered", 92);
        borderStyles.put("christmas-tree", 93);
        borderStyles.put("circles-lines", 94);
        borderStyles.put("circles-rectangles", 95);
        borderStyles.put("classical-wave", 96);
        borderStyles.put("clocks", 97);
        borderStyles.put("compass", 98);
        borderStyles.put("confetti", 99);
        borderStyles.put("confetti-grays", 100);
        borderStyles.put("confetti-outline", 101);
        borderStyles.put("confetti-streamers", 102);
        borderStyles.put("confetti-white", 103);
        borderStyles.put("corner-triangles", 104);
        borderStyles.put("coupon-cutout-dashes", 105);
        borderStyles.put("coupon-cutout-dots", 106);
        borderStyles.put("crazy-maze", 107);
        borderStyles.put("creatures-butterfly", 108);
        borderStyles.put("creatures-fish", 109);
        borderStyles.put("creatures-insects", 110);
        borderStyles.put("creatures-lady-bug", 111);
        borderStyles.put("cross-stitch", 112);
        borderStyles.put("cup", 113);
        borderStyles.put("deco-arch", 114);
        borderStyles.put("deco-arch-color", 115);
        borderStyles.put("deco-blocks", 116);
        borderStyles.put("diamonds-gray", 117);
        borderStyles.put("double-d", 118);
        borderStyles.put("double-diamonds", 119);
        borderStyles.put("earth-1", 120);
        borderStyles.put("earth-2", 121);
        borderStyles.put("eclipsing-squares-1", 122);
        borderStyles.put("eclipsing-squares-2", 123);
        borderStyles.put("eggs-black", 124);
        borderStyles.put("fans", 125);
        borderStyles.put("film", 126);
        borderStyles.put("firecrackers", 127);
        borderStyles.put("flowers-block-print", 128);
        borderStyles.put("flowers-daisies", 129);
        borderStyles.put("flowers-modern-1", 130);
        borderStyles.put("flowers-modern-2", 131);
        borderStyles.put("flowers-pansy", 132);
        borderStyles.put("flowers-red-rose", 133);
        borderStyles.put("flowers-roses", 134);
        borderStyles.put("flowers-teacup", 135);
        borderStyles.put("flowers-tiny", 136);
        borderStyles.put("gems", 137);
        borderStyles.put("gingerbread-man", 138);
        borderStyles.put("gradient", 139);
        borderStyles.put("handmade-1", 140);
        borderStyles.put("handmade-2", 141);
        borderStyles.put("heart-balloon", 142);
        borderStyles.put("heart-gray", 143);
        borderStyles.put("hearts", 144);
        borderStyles.put("heebie-jeebies", 145);
        borderStyles.put("holly", 146);
        borderStyles.put("house-funky", 147);
        borderStyles.put("hypnotic", 148);
        borderStyles.put("ice-cream-cones", 149);
        borderStyles.put("light-bulb", 150);
        borderStyles.put("lightning-1", 151);
        borderStyles.put("lightning-2", 152);
        borderStyles.put("map-pins", 153);
        borderStyles.put("maple-leaf", 154);
        borderStyles.put("maple-muffins", 155);
        borderStyles.put("marquee", 156);
        borderStyles.put("marquee-toothed", 157);
        borderStyles.put("moons", 158);
        borderStyles.put("mosaic", 159);
        borderStyles.put("music-notes", 160);
        borderStyles.put("northwest", 161);
        borderStyles.put("ovals", 162);
        borderStyles.put("packages", 163);
        borderStyles.put("palms-black", 164);
        borderStyles.put("palms-color", 165);
        borderStyles.put("paper-clips", 166);
        borderStyles.put("papyrus", 167);
        borderStyles.put("party-favor", 168);
        borderStyles.put("party-glass", 169);
        borderStyles.put("pencils", 170);
        borderStyles.put("people", 171);
        borderStyles.put("people-waving", 172);
        borderStyles.put("people-hats", 173);
        borderStyles.put("poinsettias", 174);
        borderStyles.put("postage-stamp", 175);
        borderStyles.put("pumpkin-1", 176);
        borderStyles.put("push-pin-note-1", 178);
        borderStyles.put("push-pin-note-2", 177);
        borderStyles.put("pyramids", 179);
        borderStyles.put("pyramids-above", 180);
        borderStyles.put("quadrants", 181);
        borderStyles.put("rings", 182);
        borderStyles.put("safari", 183);
        borderStyles.put("sawtooth", 184);
        borderStyles.put("sawtooth-gray", 185);
        borderStyles.put("scared-cat", 186);
        borderStyles.put("seattle", 187);
        borderStyles.put("shadowed-squares", 188);
        borderStyles.put("sharks-teeth", 189);
        borderStyles.put("shorebird-tracks", 190);
        borderStyles.put("skyrocket", 191);
        borderStyles.put("snowflake-fancy", 192);
        borderStyles.put("snowflakes", 193);
        borderStyles.put("sombrero", 194);
        borderStyles.put("southwest", 195);
        borderStyles.put("stars", 196);
        borderStyles.put("stars-top", 197);
        borderStyles.put("stars-3d", 198);
        borderStyles.put("stars-black", 199);
        borderStyles.put("stars-shadowed", 200);
        borderStyles.put("sun", 201);
        borderStyles.put("swirligig", 202);
        borderStyles.put("torn-paper", 203);
        borderStyles.put("torn-paper-black", 204);
        borderStyles.put("trees", 205);
        borderStyles.put("triangle-party", 206);
        borderStyles.put("triangles", 207);
        borderStyles.put("tribal-1", 208);
        borderStyles.put("tribal-2", 209);
        borderStyles.put("tribal-3", 210);
        borderStyles.put("tribal-4", 211);
        borderStyles.put("tribal-5", 212);
        borderStyles.put("tribal-6", 213);
        borderStyles.put("twisted-lines-1", 214);
        borderStyles.put("twisted-lines-2", 215);
        borderStyles.put("vine", 216);
        borderStyles.put("waveline", 217);
        borderStyles.put("weaving-angles", 218);
        borderStyles.put("weaving-braid", 219);
        borderStyles.put("weaving-ribbon", 220);
        borderStyles.put("weaving-strips", 221);
        borderStyles.put("white-flowers", 222);
        borderStyles.put("woodwork", 223);
        borderStyles.put("x-illusions", 224);
        borderStyles.put("zany-triangles", 225);
        borderStyles.put("zig-zag", 226);
        borderStyles.put("zig-zag-stitch", 227);

        // Entries from number-in-dash onward are listed out of code order, but together with the
        // earlier ones they fill 45–59 with no gaps.
        numberFormats.put("decimal", 0);
        numberFormats.put("upper-roman", 1);
        numberFormats.put("lower-roman", 2);
        numberFormats.put("upper-letter", 3);
        numberFormats.put("lower-letter", 4);
        numberFormats.put("ordinal", 5);
        numberFormats.put("cardinal-text", 6);
        numberFormats.put("ordinal-text", 7);
        numberFormats.put("hex", 8);
        numberFormats.put("chicago", 9);
        numberFormats.put("ideograph-digital", 10);
        numberFormats.put("japanese-counting", 11);
        numberFormats.put("aiueo", 12);
        numberFormats.put("iroha", 13);
        numberFormats.put("decimal-full-width", 14);
        numberFormats.put("decimal-half-width", 15);
        numberFormats.put("japanese-legal", 16);
        numberFormats.put("japanese-digital-ten-thousand", 17);
        numberFormats.put("decimal-enclosed-circle", 18);
        numberFormats.put("decimal-full-width2", 19);
        numberFormats.put("aiueo-full-width", 20);
        numberFormats.put("iroha-full-width", 21);
        numberFormats.put("decimal-zero", 22);
        numberFormats.put("bullet", 23);
        numberFormats.put("ganada", 24);
        numberFormats.put("chosung", 25);
        numberFormats.put("decimal-enclosed-fullstop", 26);
        numberFormats.put("decimal-enclosed-paren", 27);
        numberFormats.put("decimal-enclosed-circle-chinese", 28);
        numberFormats.put("ideograph-enclosed-circle", 29);
        numberFormats.put("ideograph-traditional", 30);
        numberFormats.put("ideograph-zodiac", 31);
        numberFormats.put("ideograph-zodiac-traditional", 32);
        numberFormats.put("taiwanese-counting", 33);
        numberFormats.put("ideograph-legal-traditional", 34);
        numberFormats.put("taiwanese-counting-thousand", 35);
        numberFormats.put("taiwanese-digital", 36);
        numberFormats.put("chinese-counting", 37);
        numberFormats.put("chinese-legal-simplified", 38);
        numberFormats.put("chinese-counting-thousand", 39);
        numberFormats.put("chinese-not-impl", 40);
        numberFormats.put("korean-digital", 41);
        numberFormats.put("korean-counting", 42);
        numberFormats.put("korean-legal", 43);
        numberFormats.put("korean-digital2", 44);
        numberFormats.put("vietnamese-counting", 56);
        numberFormats.put("russian-lower", 58);
        numberFormats.put("russian-upper", 59);
        numberFormats.put("none", 255);
        numberFormats.put("number-in-dash", 57);
        numberFormats.put("hebrew-1", 45);
        numberFormats.put("hebrew-2", 47);
        numberFormats.put("arabic-alpha", 46);
        numberFormats.put("arabic-abjad", 48);
        numberFormats.put("hindi-vowels", 49);
        numberFormats.put("hindi-consonants", 50);
        numberFormats.put("hindi-numbers", 51);
        numberFormats.put("hindi-counting", 52);
        numberFormats.put("thai-letters", 53);
        numberFormats.put("thai-numbers", 54);
        numberFormats.put("thai-counting", 55);

        // Codes start at 1, so 0 has no name and formats as paragraph.
        sectionTypes.put("paragraph", 1);
        sectionTypes.put("character", 2);
        sectionTypes.put("table", 3);
        sectionTypes.put("list", 4);

        // Inserted alphabetically rather than by code. Auto is 0, the same value parseFontFamily
        // returns for an unknown name.
        fontFamilies.put("Auto", 0);
        fontFamilies.put("Decorative", 5);
        fontFamilies.put("Modern", 3);
        fontFamilies.put("Roman", 1);
        fontFamilies.put("Script", 4);
        fontFamilies.put("Swiss", 2);

        // -1 for normal is also the fallback of parseNoteType, so an unknown name and normal
        // produce the same code.
        footnoteTypes.put("normal", -1);
        footnoteTypes.put("separator", 0);
        footnoteTypes.put("continuation-separator", 1);
        footnoteTypes.put("continuation-notice", 2);

        endnoteTypes.put("normal", -1);
        endnoteTypes.put("separator", 3);
        endnoteTypes.put("continuation-separator", 4);
        endnoteTypes.put("continuation-notice", 5);
    }

    public static int parseNumberFormat(String value) {
        return numberFormats.lookupCode(value, 0);
    }

    public static int parseFontFamily(String value) {
        return fontFamilies.lookupCode(value, 0);
    }

    /**
     * An unknown name returns 1, the code of paragraph.
     */
    public static int parseSectionType(String value) {
        return sectionTypes.lookupCode(value, 1);
    }

    public static int parseBorderStyle(String value) {
        return borderStyles.lookupCode(value, 0);
    }

    /**
     * Chooses the endnote or footnote table and returns the name for value, or an empty string.
     * Example: 3 with endnote true gives separator, but with endnote false gives an empty string,
     * because footnote codes stop at 2.
     */
    public static String formatNoteType(int value, boolean endnote) {
        SymbolTable3 map = endnote ? endnoteTypes : footnoteTypes;
        return map.getNameOrDefault(value, "");
    }

    /**
     * Example: continuation-notice gives 5 for endnotes and 2 for footnotes. A name found in
     * neither table gives -1.
     */
    public static int parseNoteType(String value, boolean endnote) {
        SymbolTable3 map = endnote ? endnoteTypes : footnoteTypes;
        return map.lookupCode(value, -1);
    }

    public static String formatSectionType(int value) {
        return sectionTypes.getNameOrDefault(value, "paragraph");
    }

    /**
     * Code 5 has no entry in borderStyles but formats as single, so it parses back as 1, not 5.
     * Other codes without an entry, such as 4 or 28, format as none, which parses back to 0.
     */
    public static String formatBorderStyle(int value) {
        if (value == 5) {
            return "single";
        }
        return borderStyles.getNameOrDefault(value, "none");
    }

    /**
     * Codes without an entry, such as 60 through 254, give an empty string.
     */
    public static String formatNumberFormat(int value) {
        return numberFormats.getNameOrDefault(value, "");
    }

    /**
     * Codes outside 0–5 give an empty string.
     */
    public static String formatFontFamily(int value) {
        return fontFamilies.getNameOrDefault(value, "");
    }
}
