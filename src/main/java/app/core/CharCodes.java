/*
 * Two byte helpers: one nudges a score by the kind of character seen and clamps it to 0..100, the
 * other joins two bytes into a big-endian 16-bit value.
 */
package app.core;

public abstract class CharCodes extends CharsetProvider2 {
    public static int clampPercent(int ch, int score) {
        int adjusted;
        // ch 0 lowers the score by 10, while 32..255 or a newline raises it by 10. Score 95 with
        // ch 65 gives 105, clamped to 100.
        if (ch == 0) {
            adjusted = score - 10;
        } else if (ch >= 32 && ch <= 255 || ch == 10) {
            adjusted = score + 10;
        } else {
            adjusted = score;
        }

        if (adjusted < 0) {
            score = 0;
        } else if (adjusted > 100) {
            score = 100;
        } else {
            score = adjusted;
        }

        return score;
    }

    public static int combineBytes(byte high, byte low) {
        return (high & 255 & 255) << 8 | low & 255 & 255;
    }
}
