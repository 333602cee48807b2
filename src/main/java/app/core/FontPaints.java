/*
 * Builds an Android Paint for a text run: loadTypeface tries the loader, then the run's font file,
 * then a lookup by font name, and createPaint turns the run's flag bits into a Typeface style and
 * Paint text flags.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontPaints {
    public static Typeface loadTypeface(Layout run, TypefaceLoader loader) {
        Typeface typeface = null;
        try {
            typeface = loader.getTypeface(run);
        } catch (Exception e) {
        }
        if (typeface == null) {
            typeface = Typeface.createFromFile(run.getFont().getFileName());
        }
        if (typeface == null) {
            typeface = Typeface.create(run.getFontName(), 0);
        }
        return typeface;
    }

    public static Paint createPaint(Layout run, TypefaceLoader loader) {
        int flags = run.getFlags();
        if (run.isSyntheticBold()) {
            // Flips flag bit 2, which below becomes the Typeface.ITALIC style bit.
            flags ^= 2;
        }
        int weight = 0;
        if ((flags & 1) != 0) {
            weight |= 1;
        }
        if ((flags & 2) != 0) {
            weight |= 2;
        }
        if ((flags & 0) != 0) {
            weight |= 0;
        }
        int decoration = 0;
        // Bit 4 becomes Paint.UNDERLINE_TEXT_FLAG (8) and bit 8 Paint.STRIKE_THRU_TEXT_FLAG
        // (0x10); flags 5 give bold plus underline.
        if ((flags & 4) != 0) {
            decoration |= 8;
        }
        if ((flags & 8) != 0) {
            decoration |= 0x10;
        }
        float textSize = run.getFontSize();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // setFlags replaces every flag, so fake bold and anti-aliasing must be set afterwards.
        paint.setFlags(decoration);
        paint.setFakeBoldText(run.isSyntheticOblique());
        paint.setTypeface(Typeface.create(FontPaints.loadTypeface(run, loader), weight));
        paint.setAntiAlias(true);
        return paint;
    }
}
