/*
 * Translates a numbering-style code into the code passed to app.core.NumberFormatter, then formats
 * or parses numbers through that formatter. mapNumberStyle is the core. Most styles shift by a
 * fixed offset, while code 65280 inspects a custom format string instead. The formatting methods
 * pass its result to NumberFormatter, together with a locale id taken from localeIdFor or from the
 * caller. styleTable is the lookup list shared by the custom-format branch and localeIdFor.
 */
package app.layout;

import app.core.StringIndexMap;

public final class NumberStyleMapper {

   public static int mapNumberStyle(int style, String customFormat) {
      // Styles 0 to 22 map to style + 1 and styles 23 to 59 map to style + 4, which leaves outputs
      // 24 to 26 for custom formats; for example, 23 gives 27. Code 255 maps to 0, and any code
      // not listed throws.
      switch (style) {
         case 0:
            return 1;
         case 1:
            return 2;
         case 2:
            return 3;
         case 3:
            return 4;
         case 4:
            return 5;
         case 5:
            return 6;
         case 6:
            return 7;
         case 7:
            return 8;
         case 8:
            return 9;
         case 9:
            return 10;
         case 10:
            return 11;
         case 11:
            return 12;
         case 12:
            return 13;
         case 13:
            return 14;
         case 14:
            return 15;
         case 15:
            return 16;
         case 16:
            return 17;
         case 17:
            return 18;
         case 18:
            return 19;
         case 19:
            return 20;
         case 20:
            return 21;
         case 21:
            return 22;
         case 22:
            return 23;
         case 23:
            return 27;
         case 24:
            return 28;
         case 25:
            return 29;
         case 26:
            return 30;
         case 27:
            return 31;
         case 28:
            return 32;
         case 29:
            return 33;
         case 30:
            return 34;
         case 31:
            return 35;
         case 32:
            return 36;
         case 33:
            return 37;
         case 34:
            return 38;
         case 35:
            return 39;
         case 36:
            return 40;
         case 37:
            return 41;
         case 38:
            return 42;
         case 39:
            return 43;
         case 40:
            return 44;
         case 41:
            return 45;
         case 42:
            return 46;
         case 43:
            return 47;
         case 44:
            return 48;
         case 45:
            return 49;
         case 46:
            return 50;
         case 47:
            return 51;
         case 48:
            return 52;
         case 49:
            return 53;
         case 50:
            return 54;
         case 51:
            return 55;
         case 52:
            return 56;
         case 53:
            return 57;
         case 54:
            return 58;
         case 55:
            return 59;
         case 56:
            return 60;
         case 57:
            return 61;
         case 58:
            return 62;
         case 59:
            return 63;
         case 255:
            return 0;
         case 65280:
            // For 65280, the custom format decides the result. No text gives 0, a lower-case first
            // character gives 5 and an upper-case one gives 4. Otherwise the format's position 0
            // to 2 in styleTable gives 24 to 26, and any other format throws.
            if (!app.core.StringUtils.hasText(customFormat)) {
               return 0;
            }
            final char first = customFormat.charAt(0);
            if (Character.isLowerCase(first)) {
               return 5;
            }
            if (Character.isUpperCase(first)) {
               return 4;
            }
            switch (styleTable.indexOf(customFormat)) {
               case 0:
                  return 24;
               case 1:
                  return 25;
               case 2:
                  return 26;
               default:
                  throw new IllegalArgumentException("Parameter name: "
                      + app.core.Text2.format(
                          "Unexpected custom number format style: '{0}'",
                          customFormat));
            }
      }
      throw new IllegalArgumentException("Parameter name: numberStyle");
   }

   public static int localeIdFor(String customFormat) {
      // Positions 3 and 4 of styleTable select 1055; all other results select 1033.
      switch (styleTable.indexOf(customFormat)) {
         case 3:
         case 4:
            return 1055;
      }
      return 1033;
   }

   public static final StringIndexMap styleTable = new StringIndexMap(
      new String[]{"",
                   "",
                   "",
                   "",
                   ""});

   public static String formatNumberStyled(int number, int style, boolean isRtl) {
      // The custom format is fixed, so both the mapped style and the locale depend only on style.
      final int s = mapNumberStyle(style, "");
      return app.core.NumberFormatter
          .formatWithStyle(number, s, isRtl, localeIdFor(""));
   }

   public static String formatNumber(int number) {
      return app.core.NumberFormatter.toText(number);
   }

   public static String formatNumberDefault(int number, int style) {
      // Uses the LCID of the thread's current locale as the default locale, with an empty custom
      // format and non-DBCS output.
      int locale =
          app.core.ThreadLocaleCache.currentLocale().getLcid();
      return formatNumberWith(number, style, "", false, locale);
   }

   public static String formatNumberWith(int number, int style, String customFormat, boolean isDbcs, int defaultLocaleId) {
      final int s = mapNumberStyle(style, customFormat);
      // Outputs 4 and 5 replace the caller's locale with localeIdFor(customFormat). For example,
      // style 3 maps to 4, so defaultLocaleId is ignored.
      final boolean isCJK = s == 5 || s == 4;
      int localeId = defaultLocaleId;
      if (isCJK) {
         localeId = localeIdFor(customFormat);
      }
      return app.core.NumberFormatter.format(number, s, isDbcs, localeId);
   }

   public static int parseNumber(String input) {
      return app.core.NumberFormatter.parse(input);
   }
}
