package app.core;

import java.util.Arrays;

/**
 * Recognises windows-1250, the Central European (Czech, Hungarian, Polish, Romanian)
 * Windows code page, by the byte statistics of the analysed text.
 * The confidence is the one the platform's ICU charset detector gives the code page; no match
 * is given when it does not find the code page likely at all.
 */
public final class Windows1250Detector extends CharsetProvider2 {
    @Override
    public final String getName() {
        return "windows-1250";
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
