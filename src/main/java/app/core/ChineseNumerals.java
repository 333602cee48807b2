package app.core;

/**
 * Formats integers as Chinese numerals. The number style selects the digit set:
 * 38 uses traditional financial digits, 42 simplified financial digits, and 39, 41 and 43 the common digits.
 */
public final class ChineseNumerals {

  // Traditional financial digits 1..9 and unit multiples {10,100,1000}.
  public static char[][] traditionalDigits = {
      {'\u58f9', '\u8cb3', '\u53c3', '\u8086', '\u4f0d', '\u9678', '\u67d2', '\u634c', '\u7396'},
      {'\u62fe', '\u4f70', '\u4edf'},
  };

  // Simplified financial digits 1..9 and unit multiples {10,100,1000}.
  public static char[][] formalDigits = {
      {'\u58f9', '\u8d30', '\u53c1', '\u8086', '\u4f0d', '\u9646', '\u67d2', '\u634c', '\u7396'},
      {'\u62fe', '\u4f70', '\u4edf'},
  };

  // Simple 1..9 and unit multiples {10,100,1000};
  public static char[][] simpleDigits = {
      {'\u4e00', '\u4e8c', '\u4e09', '\u56db', '\u4e94', '\u516d', '\u4e03', '\u516b', '\u4e5d'},
      {'\u5341', '\u767e', '\u5343'},
  };

  /**
   * k must be 0..9. Zero goes to zeroChar and other digits index k-1, so 10 or more overflows the
   * digit row.
   */
  public static char digitChar(int k, int numeralType) {
    if (k == 0)
      return zeroChar(numeralType);

    char c;
    switch (numeralType) {
      case 38:
        c = traditionalDigits[0][k - 1];
        break;

      case 39:
      case 41:
      case 43:
        c = simpleDigits[0][k - 1];
        break;

      case 42:
        c = formalDigits[0][k - 1];
        break;

      default:
        throw new IllegalArgumentException("Parameter name: numberStyle");
    }

    return c;
  }

  // Ten-thousand unit character for the number style.
  public static char largeUnit(int numeralType) {
    switch (numeralType) {
      case 38:
      case 39:
        // '萬'
        return 33836;
      case 42:
      case 43:
        // '万'
        return 19975;
      default:
        throw new IllegalArgumentException("Parameter name: numberStyle");
    }
  }

  // Digits with a tens character below 100, plain digits from 100 on.
  public static String numberToChinese(int n, int numeralType) {
    if (n == 0)
      return "";
    if (n < 10)
      return Character.toString(digitChar(n, numeralType));

    if (n == 10)
      return Character.toString('\u5341');

    // Digits come least significant first: index 0 is the unit digit.
    IntList set = RadixDigits.toBaseDigits(n, 1);
    StringBuilder b = new StringBuilder();

    // 15 gives ten then five, with no one before the ten.
    if (n < 20) { // ten, then the unit digit
      b.append('十');
      b.append(digitChar(set.get(0), numeralType));
    } else if (n < 100) { // tens digit, ten, then a nonzero unit digit
      b.append(digitChar(set.get(1) /* ten's */, numeralType));
      b.append('十');
      if (set.get(0) /* unit's */!= 0)
        b.append(digitChar(set.get(0), numeralType));
    } else { // every digit, no unit characters
      // 305 is written as three, zero, five, with the zero from zeroChar.
      for (int i = set.size() - 1; i >= 0; i--)
        b.append(digitChar(set.get(i), numeralType));
    }

    return b.toString();
  }

  /**
   * Writes the number with unit characters for tens, hundreds and thousands and a ten-thousand
   * character per further group of four digits. A run of zero digits becomes one zero character.
   */
  public static String numberToChineseWithUnits(final int c, int numeralType) {
    switch (numeralType) {

      case 38:
      case 39:
      case 42:
      case 43:
        break;

      // Style 41 has no unit characters and falls back to the plain form.
      case 41:
        return numberToChinese(c, numeralType);
      default:
        throw new IllegalArgumentException("Parameter name: numberStyle");
    }

    // Zero gives an empty string, as in numberToChinese.
    if (c == 0)
      return "";

    IntList numbers = RadixDigits.toBaseDigits(c, 1);
    StringBuilder x2 = new StringBuilder();
    // Set after zero digits; one zero character goes before the next nonzero digit.
    boolean r = false;
    // Set after a nonzero digit in the current group of four digits.
    boolean g = false;
    for (int i = numbers.size() - 1; i >= 0; i--) {
      int w2 = numbers.get(i);
      // Zeros with no nonzero digit after them emit nothing, so 1000 ends at the thousand. 1005
      // gives one, thousand, zero, five.
      if (w2 == 0) {
        r = true;
      } else {
        if (r) {
          x2.append(zeroChar(numeralType));
          r = false;
        }
        StringBuilder s2 = new StringBuilder();

        // The common styles drop the one before ten for numbers below 20.
        if (numeralType != 39 && numeralType != 43 || c >= 20 || i != 1)
          s2.append(digitChar(w2, numeralType));

        // Position mod 4 picks the unit: 1 ten, 2 hundred, 3 thousand, 0 none.
        int unitIndex = i % 4;
        if (unitIndex != 0) {
          char unit;
          if (unitIndex == 4) {
            unit = largeUnit(numeralType);
          } else if (numeralType == 38) {
            unit = traditionalDigits[1][unitIndex - 1];
          } else if (numeralType == 39) {
            unit = simpleDigits[1][unitIndex - 1];
          } else if (numeralType == 42) {
            unit = formalDigits[1][unitIndex - 1];
          } else if (numeralType == 43) {
            unit = simpleDigits[1][unitIndex - 1];
          } else {
            throw new IllegalArgumentException("Parameter name: numberStyle");
          }
          s2.append(unit);
        }
        g = true;
        Formatter.appendNonNull(x2, s2.toString());
      }
      // wan for each group of four digits below this position
      if (g && i % 4 == 0) {
        Formatter.appendRepeatedChar(x2, largeUnit(numeralType), i / 4);
        g = false;
      }
    }
    return x2.toString();
  }

  /**
   * Returns the character used to represent zero.
   *
   * @throws IllegalArgumentException
   */
  public static char zeroChar(int numeralType) {
    // Styles 41 and 43 have their own zero characters; 38, 39 and 42 share one.
    switch (numeralType) {
      case 38:
      case 39:
      case 42:
        return 38646; // '零'
      case 41:
        return 9675; // '○'
      case 43:
        return 12295; // '〇'
      default:
        throw new IllegalArgumentException("Parameter name: numberStyle");
    }
  }

} // end class
