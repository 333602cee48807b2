package app.core;

/**
 * Scores the input as UTF-32 in the byte order of the subclass, by counting the 4-byte units that
 * are or are not valid code points.
 */
public abstract class Utf32Decoder extends CharsetProvider2 {

    public abstract int readCodePoint(byte[] arr, int index);

    public abstract String getCharsetName();

    @Override
    public final String getName() {
        return getCharsetName();
    }

    /**
     * A leading byte order mark with no invalid unit gives 100; with ten valid units per invalid
     * one it gives 80. Without a mark, more than three valid units and no invalid one give 100,
     * fewer 80, and ten valid per invalid 25. Anything else is no match.
     */
    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] input = det.getInput();
        int limit = (det.getInputLength() / 4) * 4;
        if (limit == 0) {
            return null;
        }
        boolean hasBom = readCodePoint(input, 0) == 0x0000FEFF;
        int numValid = 0;
        int numInvalid = 0;
        for (int i = 0; i < limit; i += 4) {
            int ch = readCodePoint(input, i);
            if (ch < 0 || ch >= 0x10FFFF || (ch >= 0xD800 && ch <= 0xDFFF)) {
                numInvalid++;
            } else {
                numValid++;
            }
        }

        int confidence = 0;
        if (hasBom && numInvalid == 0) {
            confidence = 100;
        } else if (hasBom && numValid > numInvalid * 10) {
            confidence = 80;
        } else if (numValid > 3 && numInvalid == 0) {
            confidence = 100;
        } else if (numValid > 0 && numInvalid == 0) {
            confidence = 80;
        } else if (numValid > numInvalid * 10) {
            confidence = 25;
        }
        return confidence == 0 ? null : new CharsetMatch(this, confidence);
    }
}
