/*
 * Scores input as UTF-8 for a CharsetDetector. It counts complete multi-byte sequences and
 * malformed bytes, checks for a three-byte preamble, and turns the counts into a confidence of 15
 * to 100, or into no match.
 */
package app.core;

public final class Utf8Detector extends CharsetProvider2 {
    @Override
    public final String getName() {
        return "UTF-8";
    }

    @Override
    public final CharsetMatch createDecoder(CharsetDetector detector) {
        int pattern = 0;
        int invalidCount = 0;
        int length = 0;
        byte[] input = detector.getInput();
        // Needs at least three bytes whose values match the fixed preamble.
        boolean hasPreamble = detector.getInputLength() >= 3
                && (input[0] & 255) == 239
                && (input[1] & 255) == 187
                && (input[2] & 255) == 191;
        // Counts well-formed multi-byte sequences and malformed lead or continuation bytes.
        scan:
        for (int trailing = 0; trailing < detector.getInputLength(); trailing++) {
            int value = input[trailing] & 255;
            if ((value & 128) != 0) {
                sequence:
                {
                    int terminator;
                    // The lead patterns 110xxxxx, 1110xxxx and 11110xxx announce one, two or three
                    // continuation bytes; any other byte with the high bit set counts as invalid.
                    if ((value & 224) == 192) {
                        terminator = 1;
                    } else if ((value & 240) == 224) {
                        terminator = 2;
                    } else {
                        if ((value & 248) != 240) {
                            break sequence;
                        }
                        terminator = 3;
                    }
                    while (true) {
                        trailing++;
                        if (trailing >= detector.getInputLength()) {
                            // A sequence cut off by the end of input counts as neither valid nor
                            // invalid.
                            continue scan;
                        }
                        // A byte that is not 10xxxxxx ends the sequence as invalid, and the outer
                        // loop's increment then moves past it.
                        if ((input[trailing] & 255 & 192) != 128) {
                            break;
                        }
                        terminator--;
                        if (terminator == 0) {
                            ++length;
                            continue scan;
                        }
                    }
                }
                invalidCount++;
            }
        }
        // Examples: no preamble, 5 sequences and no errors give 100; 2 sequences give 80; 30
        // sequences and 2 errors give 25; input with no high bytes gives 15.
        if (hasPreamble && invalidCount == 0) {
            pattern = 100;
        } else if (hasPreamble && length > invalidCount * 10) {
            pattern = 80;
        } else if (length > 3 && invalidCount == 0) {
            pattern = 100;
        } else if (length > 0 && invalidCount == 0) {
            pattern = 80;
        } else if (length == 0 && invalidCount == 0) {
            pattern = 15;
        } else if (length > invalidCount * 10) {
            pattern = 25;
        }
        // A score of zero returns null instead of a match.
        return pattern == 0 ? null : new CharsetMatch(this, pattern);
    }
}
