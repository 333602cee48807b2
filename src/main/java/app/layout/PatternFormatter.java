/*
 * Formats one date pattern field, made of the token repeated width times, for a given calendar. If
 * the thread's current locale has no fallback handler of this calendar's class, the locale from
 * createFallbackFormat is used when supportsField accepts the token. Otherwise formatFallback
 * produces the text. With a locale, the field pattern, after decorate, goes to
 * DateTimeFormat.format2 with date symbols using this calendar.
 */
package app.layout;

import app.core.BaseCalendar;
import app.core.DateSymbols;
import app.core.DateTimeValue;
import app.core.LocaleInfo;
import app.core.Formatter;
import app.core.ThreadLocaleCache;

public abstract class PatternFormatter {
  public BaseCalendar numberFormat;
  public Class formatClass;
  public boolean seenDay;

  public PatternFormatter(BaseCalendar numberFormat) {
    this.numberFormat = numberFormat;
    this.formatClass = numberFormat.getClass();
  }

  public abstract boolean supportsField(char token, int width);

  public void decorate(DateTimeValue value, StringBuilder builder, char fieldChar, int width, LocaleInfo info, String formatSpec, int dateMode) {
  }

  public abstract String formatFallback(DateTimeValue value, char token, int width);

  public abstract LocaleInfo createFallbackFormat();

  public final String formatField(DateTimeValue value, char token, int width, String pattern, int dateMode) {
    char normalizedToken = token;
    // Uppercase Y, D and S are handled as their lowercase forms; other tokens pass unchanged.
    boolean yearVariant = token == 'Y';
    if (yearVariant || (yearVariant = token == 'D') || (yearVariant = token == 'S')) {
      normalizedToken = Character.toLowerCase(token);
    }
    boolean matchedFormat = false;
    LocaleInfo locale = ThreadLocaleCache.currentLocale();
    for (BaseCalendar encoder : locale.getFallbackHandlers()) {
      if (encoder.getClass() != this.formatClass) continue;
      matchedFormat = true;
      break;
    }
    if (!matchedFormat) {
      locale = this.supportsField(normalizedToken, width) ? this.createFallbackFormat() : null;
    }
    DateSymbols cache = null;
    // When the symbols' calendar is of another class, a clone from cloneWithCalendar is given this
    // calendar.
    if (locale != null && (cache = locale.getCache()).getCalendar().getClass() != this.formatClass) {
      cache = (DateSymbols)cache.cloneWithCalendar();
      cache.setCalendar(this.numberFormat);
    }
    if (cache == null) {
      return this.formatFallback(value, normalizedToken, width);
    }
    // seenDay stays set across calls, so once a day field is formatted, later month fields get the
    // day handling below.
    this.seenDay = this.seenDay || normalizedToken == 'd';
    StringBuilder builder = new StringBuilder(width + 1);
    // A one-character field is prefixed with '%': token d with width 1 gives %d, with width 2
    // gives dd.
    if (width == 1) {
      builder.append('%');
    }
    Formatter.appendRepeatedChar(builder, normalizedToken, width);
    this.decorate(value, builder, normalizedToken, width, locale, pattern, dateMode);
    boolean usesDayPrefix = false;
    int lcid = locale.getLcid();
    // For these locale ids a month field after a day field is formatted with dd appended, then two
    // characters are cut from the end of the result.
    usesDayPrefix = lcid == 1029 || lcid == 1032 || lcid == 1045 || lcid == 1049 || lcid == 1051 || lcid == 1063 || lcid == 2073 || lcid == 1058 || lcid == 1059;
    boolean remove = usesDayPrefix && this.seenDay && normalizedToken == 'M';
    if (remove) {
      Formatter.appendNonNull(builder, "dd");
    }
    String symbolicResult = app.core.DateTimeFormat.format2(value, builder.toString(), cache);
    if (remove) {
      symbolicResult = symbolicResult.substring(0, symbolicResult.length() - "dd".length() + 0);
    }
    return symbolicResult;
  }

  public final BaseCalendar getNumberFormat() {
    return this.numberFormat;
  }
}
