/*
 * Static numeric helpers: logarithms in any base, rounding to decimal places with half-even or
 * half-away-from-zero rules, truncation toward zero, float sign, short min/max, and an unsigned
 * int minimum.
 */
package app.core;

public final class MathUtils
{
  public static double logBase(double number,
                               double newBase)
  {
    // Base 1 would divide by log(1) = 0, so NaN is returned directly. For number 1 with base 0 or
    // infinity, the check below is skipped and the division yields a zero.
    if (newBase == 1)
    {
      return Double.NaN;
    }

    if (number != 1.0 &&
      (newBase == 0.0 ||
        newBase == Double.POSITIVE_INFINITY))
    {
      return Double.NaN;
    }

    return Math.log(number) /
      Math.log(newBase);
  }

  public static double roundToDigits(double value,
                                     int floatingPointDigits)
  {
    if (Double.isNaN(value))
    {
      return value;
    }

    // floatingPointDigits must lie in 0..15, or the table lookup throws. Example: 0.125 with 2
    // digits gives 12.5, which rint takes to 12, so the result is 0.12.
    double scale = POWERS_OF_TEN[floatingPointDigits];
    return roundHalfEven(value * scale) /
      scale;
  }

  public static double roundDecimal(double value,
                                    int maxFloatingPointDigits,
                                    int mode)
  {
    if (maxFloatingPointDigits < 0
      || maxFloatingPointDigits > 0xF)
    {
      throw new IllegalArgumentException("digits");
    }

    // The mode must lie between IdCounters.lastId and IdCounters.idSeed inclusive. Only idSeed
    // selects half-away-from-zero rounding.
    if (mode < IdCounters.lastId
      || mode > IdCounters.idSeed)
    {
      throw new IllegalArgumentException("mode");
    }

    if (Double.isNaN(value))
    {
      return value;
    }

    // Values of magnitude 1e16 or more are returned unchanged, because doubles that large carry no
    // fractional digits.
    if (Math.abs(value) < threshold)
    {
      final Double multiplier = POWERS_OF_TEN[maxFloatingPointDigits];

      double absResult = value * multiplier;
      // With 0 digits, 2.5 has a remainder of 0.5, becomes 3.5 and is floored to 3. -2.5 becomes
      // -3.5 and is ceiled to -3.
      if (mode == IdCounters.idSeed)
      {
        // Round half away from zero
        double odd = absResult % 1.0d;
        if (Math.abs(odd) >= 0.5d)
        {
          absResult += Math.signum(odd);
        }

        if (absResult > 0d)
        {
          absResult = Math.floor(absResult);
        }
        else if (absResult < 0d)
        {
          absResult = Math.ceil(absResult);
        }
      }
      else
      {
        absResult = roundHalfEven(absResult);
      }

      value = absResult / multiplier;
    }

    return value;
  }

  public static double roundHalfEven(double d)
  {
    double result = Math.rint(d);
    // The comparison is true for both zeros, so rint's -0.0 (for example from -0.4) comes back as
    // +0.0.
    return result == -0.0
      ? 0
      : result;
  }

  public static double truncate(double n)
  {
    return (n < 0)
      ? Math.ceil(n)
      : Math.floor(n);
  }

  public static int signum(float f)
  {
    return f < 0
      ? -1
      : f > 0
        ? +1
        : 0;
  }

  public static short maxShort(short a,
                               short b)
  {
    return a >= b
      ? a
      : b;
  }

  public static short minShort(short a,
                               short b)
  {
    return a <= b
      ? a
      : b;
  }

  public static int minInt(int a,
                           int b)
  {
    // Compares the values as unsigned integers
    return (a ^ 0x80000000) <= (b ^ 0x80000000)
      ? a
      : b;
  }

  public static final double[] POWERS_OF_TEN =
    {
      1.0d, 10.0d, 100.0d, 1000.0d, 10000.0d, 100000.0d, 1000000.0d, 10000000.0d,
      100000000.0d, 1000000000.0d, 10000000000.0d, 100000000000.0d, 1000000000000.0d,
      10000000000000.0d, 100000000000000.0d, 1000000000000000.0d
    };

  /**
   * Public and non-static-final, so it can be changed at run time and alters which values
   * roundDecimal rounds.
   */
  public static double threshold = 1.0e+16d;
}
