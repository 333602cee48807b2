/*
 * Expands a date pattern against one DateTimeValue into the shared output buffer. format walks the
 * pattern left to right. Quote characters toggle literal copying and AM/PM tokens are tried first.
 * Each remaining letter either appends a value directly or measures a run of repeats and passes it
 * to fieldRenderer or a helper, and step skips the characters consumed. formatCalendar picks the
 * field renderer from the calendar type, or uses JapaneseEraDate for Japanese ids, and then runs
 * format. Because format clears output first, each call on an instance discards the previous
 * result.
 */
package app.layout;

import app.core.LocaleIds;
import app.core.DateTimeValue;
import app.core.NumberFormats;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

public class DatePatternFormatter {
   /**
    * Cleared at the start of each format call and turned into the returned string at the end.
    */
   public StringBuilder output = new StringBuilder();
   public DateTimeValue calendar;
   /**
    * Renders runs of D, M, Y, d, y, H, S, h, m and s; it is set once by the constructor.
    */
   public PatternFormatter fieldRenderer;

   public DatePatternFormatter(DateTimeValue calToFormat) {
      // Defaults the field renderer to GermanOrdinalDayFormat.
      this(calToFormat, new GermanOrdinalDayFormat());
   }

   public static String amPmFor(DateTimeValue cal) {
      // Hours 0 to 11 get the first marker and hours 12 and later get the second.
      return cal.getHour() < 12 ? "上午" : "下午";
   }

   /**
    * Maps both 0 and 12 to 12; for example, 13 gives 1 and 0 gives 12.
    */
   public static int to12Hour(int hour) {
      int result = hour % 12;
      return result != 0 ? result : 12;
   }

   /**
    * Counts how often the character at startAt repeats from that point, capped at maxCount. The
    * result is at least 1, so startAt must be a valid index. For "yyyyy" from 0 with a cap of 4,
    * the result is 4.
    */
   public static int countRepeatedChar(String input, int startAt, int maxCount) {
      char first = input.charAt(startAt);
      int count = 1;
      int next = startAt + 1;
      for (; count < maxCount && next < input.length() && input.charAt(next) == first; count++, next++) {
      }
      return count;
   }

   /**
    * Types 0, 3 and 4 use GermanOrdinalDayFormat, 1 uses ArabicHijriFormat and 2 uses
    * HebrewDateFormatter. Any other type throws IllegalArgumentException before formatting starts,
    * even for a Japanese id.
    */
   public static String formatCalendar(String pattern, DateTimeValue cal, int formattingCode, int calendarType) {
      PatternFormatter formatter;
      switch (calendarType) {
         case 0:
            formatter = new GermanOrdinalDayFormat();
            break;
         case 1:
            formatter = new ArabicHijriFormat();
            break;
         case 2:
            formatter = new HebrewDateFormatter();
            break;
         case 3:
         case 4:
            formatter = new GermanOrdinalDayFormat();
            break;
         default:
            throw new IllegalArgumentException("Parameter name: calendarType");
      }
      DatePatternFormatter dateFormatter;
      // A Japanese language id (primary language 17) selects JapaneseEraDate, which discards the formatter chosen above.
      if (LocaleIds.isLanguage(17, formattingCode)) {
         dateFormatter = new JapaneseEraDate(cal);
      } else {
         dateFormatter = new DatePatternFormatter(cal, formatter);
      }

      return dateFormatter.format(pattern);
   }

   /**
    * A single repeat appends nothing; two or more append the AM/PM marker.
    */
   public final void appendAmPm(int repeatCount) {
      if (repeatCount > 1) {
         Formatter.appendNonNull(this.output, amPmFor(this.calendar));
      }
   }

   public final void appendNumberText(int number) {
      Formatter.appendNonNull(this.output, NumberFormats.toText(number));
   }

   /**
    * A count of 1 gives the era letter, 2 the initial and 3 the kanji name; any other count gives
    * an empty string.
    */
   public final String getEraText(int digitCount) {
      String text = "";
      switch(digitCount) {
      case 1:
         text = JapaneseEraDate.eraLetter(this.calendar);
         break;
      case 2:
         text = JapaneseEraDate.eraInitial(this.calendar);
         break;
      case 3:
         text = JapaneseEraDate.eraKanjiName(this.calendar);
      }

      return text;
   }

   /**
    * Returns count copies of 'a'; subclasses can override it.
    */
   public String repeatLetter(int count) {
      return Text2.repeatChar('a', count);
   }

   /**
    * Always gives four padded digits, whatever repeatCount is.
    */
   public String getFourDigitYear(int repeatCount) {
      return NumberFormats.toPaddedText(this.calendar.getYear(), 4);
   }

   /**
    * Pads only years below 10, and only when the letter is repeated: year 7 gives "07" for "ee"
    * but "7" for "e".
    */
   public String getZeroPaddedValue(int repeatCount) {
      int year = this.calendar.getYear();
      String value = Integer.toString(year);
      if (repeatCount > 1 && year < 10) {
         return "0" + value;
      }

      return value;
   }

   /**
    * Returns the consumed length so format can skip past it. The renderer also receives the whole
    * pattern and the start position.
    */
   public final int appendRepeatedField(String field, int startAt, int maxCount) {
      int count = countRepeatedChar(field, startAt, maxCount);
      String text = this.fieldRenderer.formatField(this.calendar, field.charAt(startAt), count, field, startAt);
      Formatter.appendNonNull(this.output, text);
      return count;
   }

   public final String format(String pattern) {
      // Clears any earlier result so each call starts from an empty buffer.
      this.output.setLength(0);
      boolean quoted = false;
      int step;
      for (int pos = 0; pos < pattern.length(); pos += step) {
         char ch = pattern.charAt(pos);
         step = 1;
         // Quote marks are never output, and text between them is copied unchanged. An unclosed
         // quote copies the rest of the pattern literally.
         if (ch == '\'') {
            quoted = !quoted;
         } else if (quoted) {
            this.output.append(ch);
         } else {
            // Upper-casing makes AM/PM matching ignore case, so "tt" matches "TT". The plain list
            // is tried before the localized one, and "AM/PM" is listed before "A/P", so the longer
            // form wins.
            String remaining = pattern.substring(pos).toUpperCase();
            int matched = this.matchAmPmPattern(remaining, new String[]{"AM/PM", "PM/AM", "A/P", "P/A", "TT"}, false);
            if (matched <= 0) {
               matched = this.matchAmPmPattern(remaining, new String[]{"JAM/JPM", "JPM/JAM", "AMPM", "PMAM"}, true);
            }
            // A match consumes its own length and skips the letter switch.
            if (matched > 0) {
               step = matched;
               continue;
            }

            // Letters with a cap measure a repeat run and set step to its length; the other
            // letters consume one character. Characters not listed are copied as they are.
            switch (ch) {
               case 'A':
                  this.appendNumberText(this.calendar.getDay());
                  break;
               case 'C':
                  this.appendNumberText(this.calendar.getSecond());
                  break;
               case 'D':
               case 'M':
               case 'Y':
               case 'd':
               case 'y':
                  // Runs are capped at four: "yyyyy" renders "yyyy" and then starts again at the
                  // last 'y'.
                  step = this.appendRepeatedField(pattern, pos, 4);
                  break;
               case 'E':
                  step = countRepeatedChar(pattern, pos, 2);
                  Formatter.appendNonNull(this.output, this.getFourDigitYear(step));
                  break;
               case 'G':
                  step = countRepeatedChar(pattern, pos, 2);
                  // G shifts the count up by one, so "G" gives the era initial and "GG" the kanji
                  // name.
                  Formatter.appendNonNull(this.output, this.getEraText(step + 1));
                  break;
               case 'H':
               case 'S':
               case 'h':
               case 'm':
               case 's':
                  step = this.appendRepeatedField(pattern, pos, 2);
                  break;
               case 'I':
                  this.appendNumberText(this.calendar.getMinute());
                  break;
               case 'O':
                  this.appendNumberText(this.calendar.getMonth());
                  break;
               // A single R gives the hour as returned, as text; RR adds the AM/PM marker followed
               // by a 12-hour number.
               case 'R': {
                  step = countRepeatedChar(pattern, pos, 2);
                  this.appendAmPm(step);
                  int hour = this.calendar.getHour();
                  String text = step == 1 ? NumberFormats.toText(hour) : Integer.toString(to12Hour(hour));
                  Formatter.appendNonNull(this.output, text);
                  break;
               }
               case 'W':
                  Formatter.appendNonNull(this.output, this.getDayOfWeekName());
                  break;
               case 'a':
                  step = countRepeatedChar(pattern, pos, 3);
                  Formatter.appendNonNull(this.output, this.repeatLetter(step));
                  break;
               case 'e':
                  step = countRepeatedChar(pattern, pos, 2);
                  Formatter.appendNonNull(this.output, this.getZeroPaddedValue(step));
                  break;
               case 'g':
                  step = countRepeatedChar(pattern, pos, 3);
                  Formatter.appendNonNull(this.output, this.getEraText(step));
                  break;
               case 'n':
                  step = countRepeatedChar(pattern, pos, 2);
                  Formatter.appendNonNull(this.output, JapaneseEraDate.formatEraYear(step, this.calendar));
                  break;
               // Unlike R, this is always 12-hour; the marker appears only for "rr".
               case 'r':
                  step = countRepeatedChar(pattern, pos, 2);
                  this.appendAmPm(step);
                  this.appendNumberText(to12Hour(this.calendar.getHour()));
                  break;
               case 'w':
                  Formatter.appendNonNull(this.output, this.getWeekOfYearPattern());
                  break;
               default:
                  this.output.append(ch);
                  break;
            }
         }
      }

      return this.output.toString();
   }

   /**
    * Checks candidates in array order and takes only the first prefix match. On a match it appends
    * the marker, taken from the calendar's "tt" format or, when localized, from getAmPmText.
    * Returns 0 when nothing matches.
    */
   public final int matchAmPmPattern(String remaining, String[] patterns, boolean localized) {
      int matchLength = 0;
      for (int index = 0; index < patterns.length; ++index) {
         String candidate = patterns[index];
         StringUtils.hasText(candidate);
         if (remaining.startsWith(candidate)) {
            matchLength = candidate.length();
            break;
         }
      }

      if (matchLength > 0) {
         String text;
         if (localized) {
            text = this.getAmPmText();
         } else {
            text = this.calendar.format("tt");
         }

         Formatter.appendNonNull(this.output, text);
      }

      return matchLength;
   }

   public String getAmPmText() {
      return amPmFor(this.calendar);
   }

   /**
    * Day 0 returns a fixed character; any other day returns its number as text.
    */
   public String getDayOfWeekName() {
      int dayOfWeek = this.calendar.getDayOfWeek();
      return this.calendar.getDayOfWeek() == 0 ? "日" : NumberFormats.toText(dayOfWeek);
   }

   /**
    * Neither argument is checked here, so the calendar and renderer are used as given.
    */
   public DatePatternFormatter(DateTimeValue calToFormat, PatternFormatter formatHandler) {
      this.calendar = calToFormat;
      this.fieldRenderer = formatHandler;
   }

   /**
    * Returns a literal "w"; subclasses can override it.
    */
   public String getWeekOfYearPattern() {
      return "w";
   }
}
