package app.core;

import java.util.Arrays;

/**
 * Recognises KOI8-R, the Russian Cyrillic code page, by the byte statistics of the analysed text.
 * The confidence is the one the platform's ICU charset detector gives the encoding; no match is
 * given when it does not find the encoding likely at all.
 */
public final class Koi8rDetector extends CharsetProvider2 {
    @Override
    public final String getName() {
        return "KOI8-R";
    }

    @Override
    public final String getAlias() {
        return "ru";
    }

    @Override
    public final CharsetMatch createDecoder(CharsetDetector detector) {
        android.icu.text.CharsetDetector recognizer = new android.icu.text.CharsetDetector();
        recognizer.setText(Arrays.copyOf(detector.getBuffer(), detector.getCleanedLength()));
        for (android.icu.text.CharsetMatch match : recognizer.detectAll()) {
            if (getName().equalsIgnoreCase(match.getName()) && match.getConfidence() > 0) {
                return new CharsetMatch(this, match.getConfidence());
            }
        }
        return null;
    }
}
