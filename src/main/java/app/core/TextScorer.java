/*
 * Scores bytes for an escape-sequence-based encoding. Each ESC byte counts as a match if one of
 * the patterns follows it in full, and as a failure otherwise. SO and SI bytes (0x0E, 0x0F) are
 * counted too. The score is the match percentage minus failures, reduced when there are fewer than
 * five matches plus SO/SI bytes, and clamped at zero.
 */
package app.core;

public abstract class TextScorer extends CharsetProvider2 {
    public static int score(byte[] bytes, int length, byte[][] patterns) {
        int matchCount = 0;
        int failureCount = 0;
        int controlCharCount = 0;

        // iterate over the bytes
        for (int i = 0; i < length; ++i) {
            int matchedLen = 0;
            if (bytes[i] == 0x1B) { /*ESC*/
                // an escape sequence
                for (byte[] pattern : patterns) {
                    // Patterns longer than the bytes left are skipped.
                    if (length - i >= pattern.length) {
                        // the leading ESC is already matched
                        matchedLen = 1;
                        for (int j = 1; j < pattern.length; j++) {
                            if (pattern[j] == bytes[i + j]) {
                                matchedLen++;
                            } else {
                                // After a mismatch the count can no longer reach pattern.length,
                                // so any mismatch means this pattern fails.
                                matchedLen = 0;
                            }
                            if (matchedLen == pattern.length) {
                                break;
                            }
                        }
                        if (matchedLen == pattern.length) {
                            break;
                        }
                    }
                    // This line is reached only when the pattern did not fully match, because a
                    // full match breaks out first.
                    matchedLen = 0;
                }
                if (matchedLen > 0) {
                    // Skips the rest of the sequence; the loop's ++i moves past its last byte.
                    i += matchedLen - 1;
                    ++matchCount;
                } else {
                    ++failureCount;
                }
            }
            // After a match this tests the sequence's last byte, not the ESC.
            if (bytes[i] == 0x0E || bytes[i] == 0x0F) {
                ++controlCharCount;
            }
        }
        // If no sequence matched, the result is 0 however many failures occurred.
        if (matchCount == 0) {
            return 0;
        }
        // For example, 3 matches and 1 failure give (300-100)/4 = 50. With no SO/SI bytes, 5-3 = 2
        // gives a penalty of 20, for a result of 30.
        int score = (matchCount * 100 - failureCount * 100) / (failureCount + matchCount);
        int effective = matchCount + controlCharCount;
        if (effective < 5) {
            score -= (5 - effective) * 10;
        }
        return score >= 0 ? score : 0;
    }
}
