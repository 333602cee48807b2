/*
 * Looks up the mirrored partner of a char in a table built once, when the class loads, from the
 * flat PAIRS list. Each even-indexed char is paired with the one after it. getMirror, map and
 * mapChar all give the same result, and a char not in the table comes back unchanged.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Mirrored glyph chars: in right-to-left text an opening bracket is drawn as its closing partner,
 * so "(" shows as ")". Chars without a partner map to themselves.
 */
public final class CharMapper {
    /**
     * Only static members, so no instances are made.
     */
    private CharMapper() {
    }

    /** Pairs of chars that mirror each other. */
    private static final char[] PAIRS = {
            '(', ')', '<', '>', '[', ']', '{', '}',
            '\u00AB', '\u00BB', '\u2039', '\u203A', '\u2045', '\u2046', '\u207D', '\u207E',
            '\u208D', '\u208E', '\u2208', '\u220B', '\u2209', '\u220C', '\u220A', '\u220D',
            '\u2215', '\u29F5', '\u223C', '\u223D', '\u2243', '\u22CD', '\u2252', '\u2253',
            '\u2254', '\u2255', '\u2264', '\u2265', '\u2266', '\u2267', '\u226A', '\u226B',
            '\u226E', '\u226F', '\u2270', '\u2271', '\u2272', '\u2273', '\u2276', '\u2277',
            '\u227A', '\u227B', '\u227C', '\u227D', '\u2282', '\u2283', '\u2284', '\u2285',
            '\u2286', '\u2287', '\u2288', '\u2289', '\u228A', '\u228B', '\u228F', '\u2290',
            '\u2291', '\u2292', '\u22A2', '\u22A3', '\u22B0', '\u22B1', '\u22B2', '\u22B3',
            '\u22B4', '\u22B5', '\u22C9', '\u22CA', '\u22CB', '\u22CC', '\u22D0', '\u22D1',
            '\u22D6', '\u22D7', '\u22D8', '\u22D9', '\u22DA', '\u22DB', '\u22DC', '\u22DD',
            '\u2308', '\u2309', '\u230A', '\u230B', '\u2329', '\u232A', '\u2768', '\u2769',
            '\u276A', '\u276B', '\u276C', '\u276D', '\u276E', '\u276F', '\u2770', '\u2771',
            '\u2772', '\u2773', '\u2774', '\u2775', '\u27E6', '\u27E7', '\u27E8', '\u27E9',
            '\u27EA', '\u27EB', '\u2983', '\u2984', '\u2985', '\u2986', '\u3008', '\u3009',
            '\u300A', '\u300B', '\u300C', '\u300D', '\u300E', '\u300F', '\u3010', '\u3011',
            '\u3014', '\u3015', '\u3016', '\u3017', '\u3018', '\u3019', '\u301A', '\u301B',
            '\uFF08', '\uFF09', '\uFF1C', '\uFF1E', '\uFF3B', '\uFF3D', '\uFF5B', '\uFF5D',
            '\uFF5F', '\uFF60', '\uFF62', '\uFF63',
    };

    /**
     * The static block below fills this in both directions, so either member of a pair finds the
     * other.
     */
    private static final Map<Character, Character> MIRRORS = new HashMap<Character, Character>();

    static {
        // The step of two needs PAIRS to hold an even number of chars; an odd count would make
        // PAIRS[i + 1] throw while the class initialises.
        for (int i = 0; i < PAIRS.length; i += 2) {
            MIRRORS.put(PAIRS[i], PAIRS[i + 1]);
            // If a char were listed in two pairs, this later put would replace its earlier
            // partner.
            MIRRORS.put(PAIRS[i + 1], PAIRS[i]);
        }
    }

    /** The mirrored partner of the char, or the char itself. */
    public static char getMirror(char c) {
        // The char is boxed for the lookup, and a char outside the table gives null.
        Character mirror = MIRRORS.get(c);
        return mirror != null ? mirror : c;
    }

    public static char map(char c) {
        return getMirror(c);
    }

    public static char mapChar(char c) {
        return getMirror(c);
    }
}
