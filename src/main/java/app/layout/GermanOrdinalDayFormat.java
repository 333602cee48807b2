package app.layout;

import app.core.DateTimeValue;
import app.core.GregorianChronology;
import app.core.LocaleIds;
import app.core.LocaleInfo;
import app.core.Formatter;
import app.core.StringUtils;

public final class GermanOrdinalDayFormat extends PatternFormatter {
    public GermanOrdinalDayFormat() {
        super(new GregorianChronology());
    }

    @Override
    public final LocaleInfo createFallbackFormat() {
        throw new IllegalStateException();
    }

    @Override
    public final String formatFallback(DateTimeValue t, char base, int actualStartField) {
        throw new IllegalStateException();
    }

    // Appends the ordinal suffix after day 1 when followed by a full month name
    @Override
    public final void decorate(DateTimeValue t, StringBuilder sb, char base, int actualStartField, LocaleInfo format, String code, int baseStartField) {
        int fieldValue;
        // Returns without change unless the format's LCID passes LocaleIds.isLanguage(12, ...).
        // Example: on the 1st with pattern "d MMMM yyyy" from baseStartField, "er" is appended;
        // the 2nd, or "d MMM", appends nothing.
        if (!LocaleIds.isLanguage(12, format.getLcid())) {
            return;
        }
        if (base == 'd' && actualStartField == 1) {
            fieldValue = t.getDay();
            if (fieldValue != 1) {
                return;
            }
            if (code.substring(baseStartField).startsWith("d MMMM")) {
                Formatter.appendNonNull(sb, "er");
            }
        }
    }

    @Override
    public final boolean supportsField(char base, int actualStartField) {
        return false;
    }
}
