/*
 * Resolves a font name into the family list a renderer can use. That list is the name itself,
 * optionally replaced by the family of the font the font source actually returns, followed by a
 * generic family when the document's font table is available. The generic family is taken from the
 * first source that gives one: the font table entry's numeric class, an exact lookup of the
 * lowercased name in a static table, or a lookup of whatever part of the name the alias pattern
 * matches. If none does, it defaults to serif. Style flags for lookups are packed by styleBits,
 * either from explicit bold and italic values or from a run's character format.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.FilterStream;
import app.core.FontInfo2;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Text2;
import java.util.HashMap;

public final class FontFamilyResolver {
    /**
     * Every alternative in this pattern is also a key in GENERIC_FAMILIES, so any text it matches
     * can be looked up there directly; a new alternative without a matching table entry falls
     * through to the serif default. The pattern is applied to the lowercased name, so its
     * alternatives are kept lowercase.
     */
    public static RegexUtils FONT_ALIASES =
            new RegexUtils(
                    "arial|book|cambria|century gothic|copperplate gothic|courier|franklin gothic|garamond|gill sans|helv|microsoft sans serif|myriad|nimbus sans|palatino|script|tahoma|times|trebuchet|verdana|wingdings",
                    0);
    /** Maps font family names to CSS generic font families. */
    public static HashMap<String, String> GENERIC_FAMILIES = new HashMap<>();

    static {
        // Every key is written in lowercase because resolveFamilies lowercases the name before the
        // exact lookup, and each value is one of serif, sans-serif, monospace, cursive or fantasy.
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "adobe caslon pro", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "adobe minion cyrillic", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "adobe poetica", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "adobecorpid minionpkg", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "akzidenz grotesk", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "akzidenzgroteskbq-ligcnd", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "akzidenzgroteskbq-reg", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "albany", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "albany amt", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "albertus", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "albertus medium", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "algerian", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "alpha geometrique", "fantasy");
        // 'arial' can be reached both as an exact name and through the alias pattern, so a longer
        // lowercased name with no entry of its own that the pattern matches on 'arial' is classed
        // sans-serif here.
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "arial", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "attika", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "avantgarde", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "avenir 45", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "avenir 55", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bastion", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "batang", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "batangche", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bauhaus 93", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bauhaus light", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "berlin sans fb", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bernhardmod bt", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bitstream charter", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bitstream cyberbit", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bitstream vera sans", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bitstream vera sans mono", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bitstream vera sans oblique", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bitstream vera serif", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "blackadder itc", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "blackoak std", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bmo nesbitt burns pi", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "bodoni", "serif");
        // 'book' is also an alias alternative, so when the pattern matches it inside a longer name
        // the run is classed serif through this entry.
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "book", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "broadway", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "calibri", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "calisto mt", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "cambria", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "castellar", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "century", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "century gothic", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "cg omega", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "charlesworth", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "charter bt", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "chicago", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "comic sans ms", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "consolas", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "cooper black", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "copperplate gothic", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "corsiva", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "cottonwood", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "courier", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "courier new", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "critter", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "cumberland", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "cumberland amt", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "dauphin", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "dejavu sans mono", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "din-light", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "din-medium", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "dinmittelschrift", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "din-regular", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "dotumche", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "er bukinst", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "er kurier", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "er univers", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "eras demi itc", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "estrangelo edessa", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "everson mono", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ex ponto", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "excelcior cyrillic upright", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "fb reactor", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "felix titling", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "footlight mt light", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "franklin gothic", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "freesans", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "friz quadrata", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "frutiger 55 roman", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "futura", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "galliard", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "garamond", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ge inspira", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "geneva", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "georgia", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "gill sans", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "goudy old style", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "gulim", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "gulimche", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "haettenschweiler", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "helv", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "helvetica", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "impact", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "imprint mt shadow", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ipa p\u30b4\u30b7\u30c3\u30af1", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "iso-font", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "itc avant garde gothic", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "itc stone sans", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "itc stone serif", "serif");

        DictionaryUtil.addUnique(GENERIC_FAMILIES, "kix barcode", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "letter gothic", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "letter gothic mt", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "lucida bright", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "lucida calligraphy", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "lucida console", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "lucida sans typewriter", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "lucida sans unicode", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "maiola-bolditalic", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "map symbols", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "microsoft sans serif", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "microsoftlogo95", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "minion web", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "modern no. 20", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "monaco", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "monotype albion 70", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "monotype corsiva", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ms georgia", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ms gothic", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ms mincho", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ms pgothic", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "ms shell dlg", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "myriad", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "new york", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "nimbus mono l", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "nimbus sans", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "old english text mt", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "optima", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "palatino", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "playbill", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "pmingliu", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "prestige", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "rockwell", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "roman", "serif");

        DictionaryUtil.addUnique(GENERIC_FAMILIES, "sabon mt", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "sanvito", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "sapdings", "monospace");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "scalasans-regular", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "script", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "signet roundhand", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "signs", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "simsun", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "snell roundhand", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "studz", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "swis721 lt bt", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "swiss", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "sylfaen", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "symbol", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tahoma", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "thorndale", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "thorndale amt", "serif");
        // Exact key for 'times' alone; longer names such as 'times new roman' have their own key
        // below and are found by the exact lookup before the alias pattern is ever tried.
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "times", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "times new roman", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tktypebold", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tms rmn", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tpg kpn pensioen", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tradegothic", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "trebuchet", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tw cen mt", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "tw cen mt condensed", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "typiko new era", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "univers", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "univers (w1)", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "univers ce", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "universalmath1 bt", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "utopia", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "verdana", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "wachovia celeste", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "water on the oil", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "webdings", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "wingdings", "serif");

        DictionaryUtil.addUnique(GENERIC_FAMILIES, "zapf-chancery", "cursive");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "zapfdingbats", "fantasy");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "zapfhumnst bt", "sans-serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w3", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w6", "serif");
        DictionaryUtil.addUnique(GENERIC_FAMILIES, "\u65b0\u7d30\u660e\u9ad4", "serif");
    }

    /**
     * Font table of the document, set only when the generic-family option is on; while it is null,
     * resolveFamilies returns just the font name with no generic fallback.
     */
    public FontTable3 fontCache;
    /**
     * Source that loadFont queries by name and style bits; it also supplies the replacement family
     * name when textTransform is set.
     */
    public FilterStream fontSource;
    /**
     * Copied from the options' compact setting; when true, resolveFamilies first swaps the
     * requested name for the family name of the font the source actually loads.
     */
    public boolean textTransform;

    /**
     * The document and options are read only here, so all three fields keep the values they had
     * when this resolver was built.
     */
    public FontFamilyResolver(Document2 document, SaveOptions2 options) {
        if (options.isGenericFamilyEnabled()) {
            this.fontCache = document.getAttributes();
        }
        this.fontSource = document.getSettings();
        this.textTransform = options.isCompact();
    }

    /**
     * Packs a run's style into lookup bits. When the run is hidden or kerned, the double-strike
     * and spec-vanish flags take the bold and italic positions instead of the bold and
     * bold-complex flags; for example a kerned run with double strike set and spec vanish clear
     * gives styleBits(true, false) = 1.
     */
    public static int styleFlags(CharacterFormat2 props) {
        boolean simplified = props.isHiddenFlag() || props.isKerned();
        return styleBits(
                simplified ? props.isDoubleStrikeFlag() : props.isBoldFlag(), simplified ? props.isSpecVanishFlag() : props.isBoldComplexFlag());
    }

    /**
     * Delegates straight to the font source; callers in this class pass a styleBits value from 0
     * to 3.
     */
    public final FontInfo2 loadFont(String name, int flags) throws Exception {
        return this.fontSource.lookup(name, flags);
    }

    /**
     * Takes the run's font name for the given script slot, so one run can load a different font
     * per script.
     */
    public final FontInfo2 loadRunFont(CharacterFormat2 props, int scriptMatch) throws Exception {
        return loadFont(props.getFontName(scriptMatch), styleFlags(props));
    }

    /**
     * Same script-slot name choice as loadRunFont, but produces the family list instead of a
     * loaded font.
     */
    public final String[] resolveRunFamilies(CharacterFormat2 props, int scriptMatch) throws Exception {
        return resolveFamilies(props.getFontName(scriptMatch), styleFlags(props));
    }

    /**
     * Lets callers without a character format resolve a name from explicit bold and italic values.
     */
    public final String[] resolveStyledFamilies(String rawName, boolean bold, boolean italic) throws Exception {
        return resolveFamilies(rawName, styleBits(bold, italic));
    }

    /**
     * Returns one element, the resolved name, when there is no font table, and otherwise two: the
     * resolved name and a generic family that is never null. Example with textTransform off:
     * 'Verdana' whose table entry has no class from 1 to 5 is lowercased to 'verdana', found by
     * the exact lookup, and returns {"Verdana", "sans-serif"}.
     */
    public final String[] resolveFamilies(String fontName, int flags) throws Exception {
        String resolved = fontName;
        if (this.textTransform) {
            // The replacement happens before any generic lookup, so the table search and the name
            // lookups below all use the loaded font's family, not the requested name.
            resolved = loadFont(resolved, flags).getFamilyName();
        }
        // Without a font table no classification is done at all, not even the name tables or the
        // serif default.
        if (this.fontCache == null) {
            return new String[] {resolved};
        }
        String generic = null;
        // A missing entry or a class outside 1 to 5 leaves generic null, so the name-based lookups
        // below decide instead.
        RunProperties4 fontEntry = this.fontCache.findFont(resolved);
        if (fontEntry != null) {
            // Font table family classes 1 to 5 map directly to the generic families.
            int family = fontEntry.getSpacing();
            if (family == 1) {
                generic = "serif";
            } else if (family == 2) {
                generic = "sans-serif";
            } else if (family == 3) {
                generic = "monospace";
            } else if (family == 4) {
                generic = "cursive";
            } else if (family == 5) {
                generic = "fantasy";
            }
        }
        if (generic == null) {
            // upperName holds the lowercased text, which is what both the table keys and the alias
            // alternatives expect.
            String upperName = Text2.toLowerCaseChars(resolved);
            generic = CacheUtil.get(GENERIC_FAMILIES, upperName);
            if (generic == null) {
                // Tried only after the exact lookup misses, and the matched part rather than the
                // whole name becomes the key; for 'gill sans mt' a match on 'gill sans' gives
                // sans-serif.
                RegexMatch aliasMatch = FONT_ALIASES.match(upperName);
                if (aliasMatch.isFound()) {
                    generic = CacheUtil.get(GENERIC_FAMILIES, aliasMatch.getMatchedText());
                }
            }
        }
        // A name that neither the font table, the name table nor the alias pattern classifies is
        // reported as serif.
        return new String[] {resolved, generic != null ? generic : "serif"};
    }

    /**
     * Bit 1 is bold and bit 2 italic, so plain is 0, bold 1, italic 2 and bold italic 3.
     */
    public static int styleBits(boolean bold, boolean italic) {
        int result = 0;
        if (bold) {
            result = 1;
        }
        if (italic) {
            result |= 2;
        }
        return result;
    }
}
