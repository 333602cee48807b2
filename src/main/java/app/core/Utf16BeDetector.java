package app.core;

public final class Utf16BeDetector extends CharCodes {
    /**
     * Scores the input as UTF-16BE, examining up to the first 30 bytes as big-endian code units.
     * A leading byte order mark gives full confidence at once.
     */
    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] inBytes = det.getInput();
        int limit = Math.min(inBytes.length, 30);
        int confidence = 10;

        for (int i = 0; i < limit - 1; i += 2) {
            int codeUnit = CharCodes.combineBytes(inBytes[i], inBytes[i + 1]);
            if (i == 0 && codeUnit == 0xFEFF) {
                confidence = 100;
                break;
            }
            confidence = CharCodes.clampPercent(codeUnit, confidence);
            if (confidence == 0 || confidence == 100)
                break;
        }
        if (limit < 4 && confidence < 100) // too little input and no BOM
            confidence = 0;

        return confidence > 0 ? new CharsetMatch(this, confidence) : null;
    }

    @Override
    public final String getName() {
        return "UTF-16BE";
    }
}
