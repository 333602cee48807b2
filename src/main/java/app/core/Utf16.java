/*
 * Converts between UTF-16 chars and Unicode code points with surrogate arithmetic, rejecting
 * values outside 0..0x10FFFF, and offers string helpers that stop at a NUL or remap characters
 * through CharMapper.
 */
package app.core;

import java.util.Objects;

public final class Utf16
{
    private static final int UNICODE_MAX = 0x10FFFF;
    private static final int TRAIL_SURROGATE_BIAS = 0xDC00;
    private static final int BMP_OFFSET = 0x10000;

    public static int codePointAt(String s, int position)
    {
        // Returns a combined code point only when a high surrogate at position is followed by a
        // low one; a lone surrogate comes back as its own value, e.g. index 1 of D83D DE00 gives
        // 0xDE00.
        Objects.requireNonNull(s, "s");

        if (position < 0 || position >= s.length())
        {
            throw new IllegalArgumentException("Parameter name: position");
        }

        if (position < 0 || position >= s.length())
        {
            throw new IllegalArgumentException("Parameter name: position");
        }
        else if (!(isHighSurrogate(s.charAt(position))&&(position+1)<s.length() && isLowSurrogate(s.charAt(position+1))))
        {
            // not a high-low pair, just return the char
            return s.charAt(position);
        }
        else
        {
            // low will be in [0xDC00, 0xDFFF]
            return toCodePoint(s.charAt(position), s.charAt(position+1));
        }
    }

    public static String codePointToString(final int utf32Char)
    {
        if (!isValidCodePoint(utf32Char))
        {
            throw new IllegalArgumentException("Parameter name: utf32Char");
        }
        else if (isSupplementary(utf32Char))
        {
            // For 0x1F600: 0xF600 / 0x400 = 0x3D gives high 0xD83D, and remainder 0x200 gives low
            // 0xDE00.
            char high = (char)((utf32Char - 0x10000) / 0x400 + 0xD800);
            char low = (char)((utf32Char - 0x10000) % 0x400 + 0xDC00);

            return new String(new char[] { high, low });
        }

        else
        {
            // Values 0..0xFFFF, surrogate values included, become a one-char string.
            return CharStrings.repeatChar((char)utf32Char, 1);
        }
    }

    public static int toCodePoint(char leadSurrogate, char tailSurrogate)
    {
        if (!isHighSurrogate(leadSurrogate))
        {
            throw new IllegalArgumentException("Parameter name: leadSurrogate");
        }
        else if (!isLowSurrogate(tailSurrogate))
        {
            throw new IllegalArgumentException("Parameter name: tailSurrogate");
        }

        // Inverse of the split: 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600 for D83D DE00.
        return (leadSurrogate - 0xD800) * 0x400 + (tailSurrogate - 0xDC00) + 0x10000;
    }

    public static boolean isSupplementary(final int utf32Char)
    {
        return utf32Char >= BMP_OFFSET && utf32Char <= UNICODE_MAX;
    }

    /**
     * Accepts surrogate values too; only the bounds are checked.
     */
    public static boolean isValidCodePoint(final int utf32Char)
    {
        return utf32Char >= 0 && utf32Char <= UNICODE_MAX;
    }

    public static boolean isLowSurrogate(char c)
    {
        // Low surrogates span 0xDC00..0xDFFF, 1024 values, matching the high range 0xD800..0xDBFF.
        return c >= (char)TRAIL_SURROGATE_BIAS && c <= (char)(0xDC00 + 1023);
    }

    public static boolean isHighSurrogate(char c)
    {
        return c >= (char)0xD800 && c <= (char)(0xD800 + 1023);
    }

    /**
     * Same split as codePointToString, but appends the one or two chars straight to sb.
     */
    public static void appendCodePoint(StringBuilder sb, final int utf32Char)
    {
        if (!isValidCodePoint(utf32Char))
        {
            throw new IllegalArgumentException("Parameter name: utf32Char");
        }
        else if (isSupplementary(utf32Char))
        {
            char high = (char)((utf32Char - 0x10000) / 0x400 + 0xD800);
            char low =  (char)((utf32Char - 0x10000) % 0x400 + 0xDC00);

            sb.append(high);
            sb.append(low);
        }
        else
        {
            sb.append((char)utf32Char);
        }
    }

    public static String decodeNullTerminated(String s)
    {
        StringBuilder sb = new StringBuilder();

        // Stops at the first U+0000, dropping it and everything after it.
        for (final int codePoint : new CodePointIterator(s))
        {
            if (codePoint == '\0')
            {
                break;
            }

            Formatter.appendNonNull(sb, codePointToString(codePoint));
        }

        return sb.toString();
    }

    public static boolean isThai(final int utf32Char)
    {
        // Inclusive range 0x0E00..0x0E7F; anything outside, negatives included, is false.
        return 0x0E00 <= utf32Char && utf32Char <= 0x0E7F;
    }

    public static String transformChars(String chars)
    {
        // The first pass looks for any char CharMapper changes; if there is none, the same String
        // instance is returned without copying.
        boolean mapChar = false;

        for (int i=0; i<chars.length(); i++)
        {
            mapChar = CharMapper.map(chars.charAt(i)) != chars.charAt(i);

            if (mapChar) break;
        }

        if (!mapChar)
        {
            return chars;
        }

        final char[] chs = new char[chars.length()];

        // Maps every char, including ones that map leaves unchanged.
        for (int i = 0; i < chars.length(); i++)
        {
            chs[i] = CharMapper.map(chars.charAt(i));
        }

        return new String(chs);
    }
}
