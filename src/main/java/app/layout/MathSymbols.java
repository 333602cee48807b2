/*
 * Turns single characters into display strings for math text, using a character map chosen by a
 * (category, mapping) pair. getMapping builds each map on first use by shifting five character
 * ranges by offsets from offsetsByBlock, overlays the pairs in extraMappings, and caches the
 * result in mappingCache. toDisplayString handles four fixed characters itself and otherwise looks
 * the character up in that map. Separate sorted character sets answer space, dash and prime
 * membership tests by binary search.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.CharMap;
import app.core.IntMap;
import app.core.Text2;
import app.core.Utf16;

public final class MathSymbols {
    /**
     * Held while a missing mappingCache entry is built and stored.
     */
    public static Object cacheLock = new Object();
    /**
     * These sets are searched with a binary search in contains, so each must stay sorted in
     * ascending order.
     */
    public static char[] spaceChars = new char[] {};
    public static char[] primeChars = new char[] {};
    public static char[] dashChars = new char[] {};
    public static char[] wideChars = new char[] {};
    /**
     * Five offsets per key, in the order lowercase Latin, uppercase Latin, lowercase Greek,
     * uppercase Greek, digits; getMapping reads indexes 0 to 4.
     */
    public static IntMap<int[]> offsetsByBlock;
    /**
     * Per-key character pairs that getMapping writes after the range offsets, so they replace any
     * range entry for the same character.
     */
    public static IntMap<CharMap> extraMappings;
    public static IntMap<CharMap> mappingCache = new IntMap<CharMap>();
    static {
        MathSymbols.offsetsByBlock = new IntMap<int[]>();
        // All-zero offsets, so getMapping(0, 0) maps every character of the five ranges to itself,
        // e.g. 'a' (97) stays 97.
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(0, 0), new int[] { 0, 0, 0, 0, 0 });
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(0, 3), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(0, 2), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(0, 5), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(0, 4), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(0, 1), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(2, 0), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(2, 3), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(2, 2), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(2, 5), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(2, 4), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(2, 1), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(1, 0), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(1, 3), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(1, 2), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(1, 5), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(1, 4), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(1, 1), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(3, 0), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(3, 3), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(3, 2), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(3, 5), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(3, 4), new int[] {});
        MathSymbols.offsetsByBlock.put(MathSymbols.pack(3, 1), new int[] {});
        // Only some keys get extra pairs; getMapping overlays them only when the lookup for its
        // key gives a non-null map.
        MathSymbols.extraMappings = new IntMap<CharMap>();
        MathSymbols.extraMappings.put(MathSymbols.pack(0, 3), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(0, 2), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(0, 1), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(2, 0), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(2, 3), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(2, 2), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(2, 1), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(1, 0), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(1, 3), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(1, 4), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(3, 3), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(3, 0), MathSymbols.buildMapping(new char[] {}, new int[] {}));
        MathSymbols.extraMappings.put(MathSymbols.pack(3, 4), MathSymbols.buildMapping(new char[] {}, new int[] {}));
    }
    // Combines both indices into a single map key.
    public static int pack(final int category, final int mapping) {
        // Category fills the low 8 bits and mapping the bits above, e.g. pack(2, 3) = 2 | 768 =
        // 770; keys stay distinct only while category is below 256.
        return category | (mapping << 8);
    }
    public static CharMap getMapping(final int category, final int mapping) {
        final int key = MathSymbols.pack(category, mapping);
        // Double-checked lookup: the unlocked check keeps already cached keys off the lock, and
        // the repeated check inside the lock stops a thread from rebuilding a map that another
        // thread has just stored.
        if(MathSymbols.mappingCache.get(key) == null) {
            synchronized(MathSymbols.cacheLock) {
                if(MathSymbols.mappingCache.get(key) == null) {
                    // Needs an array of at least five offsets stored for this key; each range
                    // character c is stored as offset + c, so an offset of 5 turns 'a' (97) into
                    // 102.
                    final int[] offsets = MathSymbols.offsetsByBlock.get(key);
                    final CharMap result = new CharMap();
                    char i = 97;
                    while(i <= 122) {
                        result.put(i, offsets[0] + i);
                        i = (char)(i + 1);
                    }
                    i = 65;
                    while(i <= 90) {
                        result.put(i, offsets[1] + i);
                        i = (char)(i + 1);
                    }
                    i = 945;
                    while(i <= 969) {
                        result.put(i, offsets[2] + i);
                        i = (char)(i + 1);
                    }
                    i = 913;
                    while(i <= 937) {
                        result.put(i, offsets[3] + i);
                        i = (char)(i + 1);
                    }
                    i = 48;
                    while(i <= 57) {
                        result.put(i, offsets[4] + i);
                        i = (char)(i + 1);
                    }
                    final CharMap extra = MathSymbols.extraMappings.get(key);
                    if(extra != null) {
                        final CharMap.Cursor cursor = extra.entries();
                        while(cursor.hasNext()) {
                            result.put(cursor.key(), cursor.value());
                        }
                    }
                    // The map is put into the cache only after all ranges and extra pairs are
                    // written.
                    MathSymbols.mappingCache.put(key, result);
                }
            }
        }
        return MathSymbols.mappingCache.get(key);
    }
    public static boolean isSpaceChar(final char ch) {
        return MathSymbols.contains(MathSymbols.spaceChars, ch);
    }
    public static boolean isSpaceOrDash(final char ch) {
        // Space and dash sets are searched directly; for wideChars the first and last elements
        // form a quick range test that skips the binary search for characters outside it, which
        // relies on the array being sorted.
        return MathSymbols.contains(MathSymbols.spaceChars, ch) || MathSymbols.contains(MathSymbols.dashChars, ch) || (MathSymbols.wideChars[0] <= ch && ch <= MathSymbols.wideChars[MathSymbols.wideChars.length - 1] && MathSymbols.contains(MathSymbols.wideChars, ch));
    }
    public static boolean isPrimeCharGroup(final char ch) {
        return MathSymbols.contains(MathSymbols.primeChars, ch);
    }
    public static boolean contains(final char[] array, final char ch) {
        // A character is present when the binary search returns a non-negative index.
        return ArrayUtils.binarySearchChar(array, array.length, ch) >= 0;
    }
    public static boolean isPrime(final char ch) {
        // Checks this single code point, 8242, which is also the code toDisplayString gives an
        // apostrophe.
        return ch == '\u2032';
    }
    public static CharMap buildMapping(final char[] codes, final int[] values) {
        // Codes and values pair up by index, codes[i] with values[i], so arrays of unequal length
        // are rejected before any entry is written.
        if(codes.length != values.length) {
            throw new IllegalArgumentException("Both arrays must be of the same length");
        }
        final CharMap result = new CharMap();
        for(int i = 0;i < codes.length;i++) {
            result.put(codes[i], values[i]);
        }
        return result;
    }
    public static String toDisplayString(final char ch, final int category, final int mapping) {
        int code;
        // Four characters get fixed code points without consulting the map; U+2061 becomes 32, a
        // plain space.
        switch(ch) {
            case '-': {
                code = 8213;
                break;
            }
            case '\'': {
                code = 8242;
                break;
            }
            case '*': {
                code = 8727;
                break;
            }
            case '\u2061': {
                code = 32;
                break;
            }
            default: {
                code = MathSymbols.getMapping(category, mapping).lookup(ch);
                break;
            }
        }
        // When CharMap marks the code as special, the character is returned unchanged as a
        // one-character string; otherwise the code point is turned into its UTF-16 string.
        if(CharMap.isSpecialCode(code)) {
            return Text2.repeatChar(ch, 1);
        }
        return Utf16.codePointToString(code);
    }
}
