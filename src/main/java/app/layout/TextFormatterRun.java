/*
 * Presents a DateTimeValue as a value of type 4. formatNumber first asks an optional
 * DateFormatter, passing the date and the encoding level. It uses DatePatternFormatter when there
 * is no formatter or the formatter returns null. getString returns the wrapped value's own string.
 */
package app.layout;

import app.core.DateTimeValue;

/**
 * Formats text through a {@link DateTimeValue}; a {@link DateFormatter},
 * when given, is asked first.
 */
public final class TextFormatterRun extends AbstractValue {
        public DateTimeValue fontRef;
        public int encodingLevel;

        public TextFormatterRun(DateTimeValue fontRef) {
                // The encoding level defaults to 0.
                this(fontRef, 0);
        }

        public TextFormatterRun(DateTimeValue fontRef, int encodingLevel) {
                this.fontRef = fontRef;
                this.encodingLevel = encodingLevel;
        }

        @Override
        public int getType() {
                return 4;
        }

        @Override
        public String formatNumber(String str, int start, DateFormatter formatter) {
                String result = null;
                if (formatter != null) {
                        result = formatter.formatDate(fontRef.toDate(), str, encodingLevel);
                }
                // fall back to the default formatting
                if (result == null) {
                        // start is used only on this fallback path; the DateFormatter never
                        // receives it.
                        result = DatePatternFormatter.formatCalendar(str, fontRef, start, encodingLevel);
                }
                return result;
        }

        @Override
        public String getString() {
                return fontRef.toString();
        }
}
