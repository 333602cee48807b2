package app.core;

public final class Utf16LeDetector extends CharCodes {
    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        // Scores the input as UTF-16LE, examining up to the first 30 bytes
        // as little-endian code units.
        byte[] inBytes = det.getInput();
        int limit = Math.min(inBytes.length, 30);
        int confidence = 10;
        int i;

        for (i = 0; i < limit - 1; i += 2) {
            int b1 = CharCodes.combineBytes(inBytes[i + 1], inBytes[i]);
            if (i == 0 && b1 == 0xFEFF) {
                confidence = 100;
                break;
            }
            else {
                confidence = CharCodes.clampPercent(b1, confidence);
                if (confidence == 0 || confidence == 100)
                    break;
            }
        }
        if (limit < 4 && confidence < 100) // too little input and no BOM
            confidence = 0;

        return confidence > 0 ? new CharsetMatch(this, confidence) : null;
    }

    @Override
    public final String getName() {
        return "UTF-16LE";
    }
}
