/*
 * Parses numbers with locale-aware prefixes, suffixes, separators, exponent, NaN and infinity,
 * using settings copied once from another DecimalFormat in the constructor. parse checks for NaN,
 * then calls parseNumber, which consumes prefix, digits and suffix, fills a DigitBuffer with the
 * significant digits and a decimal exponent, and reports infinity and sign through a two-element
 * boolean array. parse then builds a BigDecimal, long or double from the buffer and divides by the
 * multiplier. For the part after an exponent separator, parseNumber calls itself with
 * allowNegative set, which turns off separators, exponents, infinity and suffixes in that inner
 * pass.
 */
package app.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

public final class WrappedDecimalFormat extends DecimalFormat
{
    public final DecimalFormat delegate;

    /**
     * Settings are copied only here; later changes to the delegate do not reach this instance, and
     * parsing reads the copies held by this object.
     */
    public WrappedDecimalFormat( DecimalFormat delegate)
    {
        this.delegate = delegate;
        setCurrency( delegate.getCurrency() );
        setDecimalFormatSymbols( delegate.getDecimalFormatSymbols() );
        setDecimalSeparatorAlwaysShown( delegate.isDecimalSeparatorAlwaysShown() );
        setGroupingSize( delegate.getGroupingSize() );
        setGroupingUsed( delegate.isGroupingUsed() );
        setMaximumFractionDigits( delegate.getMaximumFractionDigits() );
        setMaximumIntegerDigits( delegate.getMaximumIntegerDigits() );
        setRoundingMode( delegate.getRoundingMode() );
        setPositiveSuffix( delegate.getPositiveSuffix() );
        setPositivePrefix( delegate.getPositivePrefix() );
        setMinimumFractionDigits( delegate.getMinimumFractionDigits() );
        setMinimumIntegerDigits( delegate.getMinimumIntegerDigits() );
        setMultiplier( delegate.getMultiplier() );
        setNegativePrefix( delegate.getNegativePrefix() );
        setNegativeSuffix( delegate.getNegativeSuffix() );
        setParseBigDecimal( delegate.isParseBigDecimal() );
        setParseIntegerOnly( delegate.isParseIntegerOnly() );
    }

    /**
     * Holds a value as 0.d1d2…dn × 10^exponent, with characters '0'–'9' in digits[0..length); for
     * 12.5 it holds "125" and exponent 2.
     */
    public static final class DigitBuffer
    {
        /**
         * Digits of 2^63, the magnitude of Long.MIN_VALUE, used as the upper bound in canBeLong
         * and as the special case in toLong.
         */
        public static final char[] DIGITS_LONG_MAX = "9223372036854775808".toCharArray();

        public int exponent = 0;
        public int         length   = 0;

        public char[] digits = new char[19];

        /**
         * Starts at 19 slots and grows by 100 slots each time it is full.
         */
        public final void append( char c)
        {
            if (length == digits.length)
            {
                char[] grown = new char[length + 100];
                System.arraycopy( digits, 0, grown, 0, length );
                digits = grown;
            }

            digits[length++] = c;
        }

        /**
         * Builds text such as ".125E2" for digits "125" and exponent 2, which Double.parseDouble
         * reads as 12.5.
         */
        public final double toDouble()
        {
            if (length == 0) return 0.0;

            return Double.parseDouble( scratchBuffer().
                                       append( '.' ).
                                       append( digits, 0, length ).
                                       append( 'E' ).
                                       append( exponent ).
                                       toString() );
        }

        /**
         * Expects canBeLong to have returned true, so exponent is at least length and the value
         * fits; digits are padded with zeros up to exponent, so "12" with exponent 4 gives 1200.
         * The 19-digit value equal to DIGITS_LONG_MAX would overflow Long.parseLong, so it returns
         * Long.MIN_VALUE directly, already carrying its sign.
         */
        public final long toLong()
        {
            if (length == 0) return 0L;

            boolean byNatureIsMinLong = false;

            if ((exponent == length) && (length == 19))
            {
                byNatureIsMinLong = true;

                for (int i = 0; i < length; i++)
                {
                    if (digits[i] != DIGITS_LONG_MAX[i])
                    {
                        byNatureIsMinLong = false;
                        break;
                    }
                }
            }

            if (byNatureIsMinLong)
                return Long.MIN_VALUE;

            // otherwise

            StringBuffer buffer = scratchBuffer().
                                  append( digits, 0, length );

            for (int i = length; i < exponent; i++)
                buffer.append( '0' );

            return Long.parseLong( buffer.toString() );
        }

        public final boolean isZero()
        {
            for (int i = 0; i < length; i++)
                if (digits[i] != '0') return false;

            return true;
        }

        /**
         * Strips trailing zeros from the buffer itself, shortening length; toLong restores their
         * value by padding up to exponent. Zero counts as a long only when positive or when
         * integer-only parsing is on, so a negative zero otherwise takes the double path and keeps
         * its sign. "0.05" (digits "5", exponent -1) fails the fraction test, and a 19-digit value
         * is compared digit by digit: 9223372036854775807 stops at 7 < 8 and fits either sign.
         */
        public final boolean canBeLong( boolean positive,
                                        boolean parseIntegerOnly )
        {
            //  Trailing zeros do not affect the value, since the
            //  exponent already holds the magnitude.

            while (length > 0)
            {
                if (digits[length - 1] != '0') break;

                length--;
            }

            int trailingStartsAt = length;

            // ** value is zero

            if (trailingStartsAt == 0) return positive || parseIntegerOnly;

            // ** resulting value would have a fraction or too many digits

            if (exponent < trailingStartsAt || exponent > DIGITS_LONG_MAX.length)
                return false;

            // ** resulting value would be a valid integer

            if (exponent < DIGITS_LONG_MAX.length) return true;

            // ** resulting value has exactly as many digits as DIGITS_LONG_MAX

            for (int i = 0; i < length; i++) // lexicographic compare ...
            {
                int d  = digits[i];
                int dm = DIGITS_LONG_MAX[i];

                if (d > dm) return false;
                if (d < dm) return true;
            }

            // ** if shorter then the remaining digits are zeros

            if (length < exponent) return true;

            // ** equal to DIGITS_LONG_MAX, which only fits when negative

            return !positive;
        }

        @Override
        public final boolean equals( Object o)
        {
            if (this == o) return true;
            if (!(o instanceof DigitBuffer)) return false;

            DigitBuffer d = (DigitBuffer) o;

            if (length != d.length || exponent != d.exponent)
                return false;

            for (int i = 0; i < length; i++)
                if (digits[i] != d.digits[i]) return false;

            return true;
        }

        public StringBuffer scratch;

        public final StringBuffer scratchBuffer()
        {
            StringBuffer d = scratch;

            if (d == null)
                scratch = new StringBuffer( 19 );
            else
                d.setLength( 0 );

            return scratch;
        }

        /**
         * Mixes exponent with the first length digits, the same fields equals compares; slots
         * beyond length are ignored by both.
         */
        @Override
        public final int hashCode()
        {
            int r = exponent;

            for (int i = 0; i < length; i++)
                r = r * 37 + digits[i];

            return r;
        }

        /**
         * Shows the scientific form, such as "0.125x10^2"; a buffer whose digits are all zeros
         * prints "0" regardless of exponent.
         */
        @Override
        public final String toString()
        {
            if (isZero()) return "0";

            return scratchBuffer().
                   append( "0." ).
                   append( digits, 0, length ).
                   append( "x10^" ).
                   append( exponent ).
                   toString();
        }
    }

    /**
     * Returns false with an error index set when neither prefix matches, no digit is found, or the
     * suffixes do not settle the sign. On success the index points past the suffix, resultType[0]
     * tells whether the infinity symbol was read and resultType[1] whether the positive form was
     * matched. digitBuffer is reset before the digit scan, so one buffer can be reused across
     * calls.
     */
    public final boolean parseNumber( String               text,
                                      ParsePosition        position,
                                      String               positivePrefix,
                                      String               negativePrefix,
                                      DigitBuffer          digitBuffer,
                                      boolean              allowNegative,
                                      boolean              []resultType)
    {
        String trailingNegative = getNegativeSuffix();
        String trailingPositive = getPositiveSuffix();

        DecimalFormatSymbols symbols = getDecimalFormatSymbols();

        int stateStartIndex = position.getIndex();
        int startIndex      = position.getIndex(), elapsed = 0;

        boolean negative = text.regionMatches( stateStartIndex, negativePrefix,
                                               0, negativePrefix.length() );
        boolean positive = text.regionMatches( stateStartIndex, positivePrefix,
                                               0, positivePrefix.length() );

        // When both prefixes match, the longer one wins: with positive prefix "" and negative
        // prefix "-", the input "-5" matches both and is read as negative. Equal lengths leave
        // both set, and the suffix check below must then decide.
        if (positive && negative)
        {
            if (positivePrefix.length() > negativePrefix.length())
                negative = false;
            else if (positivePrefix.length() < negativePrefix.length())
                positive = false;
        }

        if (positive)
            elapsed = positivePrefix.length();
        else if (negative)
            elapsed = negativePrefix.length();
        else
        {
            position.setErrorIndex( stateStartIndex );
            return false;
        }

        startIndex += elapsed;

        resultType[0] = false;

        // The infinity symbol is recognized only in the outer pass; the exponent pass always scans
        // digits.
        if (allowNegative ||
            !text.regionMatches(startIndex, symbols.getInfinity(), 0,
             symbols.getInfinity().length()))
        {
            digitBuffer.exponent = 0;
            digitBuffer.length   = 0;

            boolean sawDecimal  = false;
            boolean sawDigit    = false;

            int exponent        = 0; // digits before the decimal point, plus any parsed exponent
            int lastGroupingIdx = -1;

            char zeroDigit         = symbols.getZeroDigit();
            char decimalSeparator  = symbols.getDecimalSeparator();
            char groupingSeparator = symbols.getGroupingSeparator();
            String exponentSep     = symbols.getExponentSeparator();

            while (startIndex < text.length())
            {
                char ch = text.charAt(startIndex);
                // Digits are taken relative to the locale's zero digit, with Character.digit as a
                // fallback so other decimal digits are accepted too.
                int digit = ch - zeroDigit;

                if (digit < 0 || digit > 9)
                    digit = Character.digit( ch, 10 );

                if (digit == 0)
                {
                    // Leading zeros are not stored; after the decimal
                    // separator they shift the exponent down instead.
                    if (digitBuffer.length == 0)
                    {
                        // Worked example "0.005": the separator sets exponent to 0, the two zeros
                        // lower it to -2, and "5" is stored, giving 0.5 × 10^-2.
                        if (sawDecimal) exponent--;
                    }
                    else
                        digitBuffer.append( (char) ('0' + digit) );

                    sawDigit         = true;
                    lastGroupingIdx  = -1;
                    ++startIndex;
                }
                else if (digit > 0 && digit <= 9)
                {
                    digitBuffer.append( (char) ('0' + digit) );
                    sawDigit         = true;
                    lastGroupingIdx  = -1;
                    ++startIndex;
                }
                else if (!allowNegative && ch == decimalSeparator)
                {
                    // A second separator, or any separator in integer-only mode, ends the number
                    // there without consuming it.
                    if (isParseIntegerOnly()||sawDecimal) break;

                    // Records how many significant digits came before the separator; for "12.5"
                    // that is 2.
                    exponent = digitBuffer.length;

                    sawDecimal = true;
                    ++startIndex;
                }
                else if (!allowNegative && ch == groupingSeparator &&
                         isGroupingUsed())
                {
                    // A grouping separator after the decimal separator ends the number; before it,
                    // grouping separators are skipped without checking group sizes.
                    if (sawDecimal) break;

                    lastGroupingIdx = startIndex;
                    ++startIndex;
                }
                else if (!allowNegative &&
                   text.regionMatches( startIndex, exponentSep, 0,
                                       exponentSep.length() ))
                {
                    // The exponent is read by a recursive pass whose empty positive prefix always
                    // matches and whose negative prefix is the minus sign, so a minus wins as the
                    // longer prefix. If that pass fails or its value does not fit in a long, the
                    // loop stops before the separator and leaves it unconsumed. For "1.5E3" the
                    // exponent becomes 1 + 3 = 4.
                    ParsePosition pos = new ParsePosition(
                    startIndex + exponentSep.length());

                    boolean []stat         = new boolean[2];
                    DigitBuffer exponentNo = new DigitBuffer();

                    if (!parseNumber( text, pos, "",
                                      Character.toString(
                                      symbols.getMinusSign() ),
                                      exponentNo, true, stat ) ||
                        !exponentNo.canBeLong(stat[1], true))
                        break;

                    startIndex = pos.getIndex();

                    long exp = exponentNo.toLong();

                    if (!stat[1])
                        exp = -exp;

                    exponent  = clampToInt( exponent + exp );
                    break;
                } else
                    break;
            }

            if (lastGroupingIdx != -1) // a trailing grouping separator is not consumed
                startIndex = lastGroupingIdx;

            // Without a separator every stored digit is an integer digit, so "1200" gets exponent
            // 4; with one, the exponent variable already holds the integer-digit count.
            if (!sawDecimal) digitBuffer.exponent = digitBuffer.length;

            // Saturating at the int range keeps a huge exponent such as E99999999999 from wrapping
            // around to the opposite sign.
            digitBuffer.exponent = clampToInt( (long) digitBuffer.exponent + exponent );

            // A prefix or separator with no digit after it fails here and resets the index to
            // where the call began.
            if (!sawDigit && digitBuffer.length == 0)
            {
                position.setIndex( stateStartIndex );
                position.setErrorIndex( stateStartIndex );

                return false;
            }
        } else {
            startIndex += symbols.getInfinity().length();
            resultType[0] = true;
        }

        // Each sign still in play must also find its suffix at the current position; if both or
        // neither remain, parsing fails, so a format whose prefixes and suffixes are identical for
        // both signs fails this check.
        if (!allowNegative)
        {
            // ** check against the suffixes
            if (positive)
            positive = text.regionMatches(startIndex, trailingPositive, 0,
             trailingPositive.length());

            if (negative)
            negative = text.regionMatches(startIndex, trailingNegative, 0,
             trailingNegative.length());

            if (positive && negative)
            {
                if (trailingPositive.length() > trailingNegative.length())
                    negative = false;
                else if (trailingPositive.length() < trailingNegative.length())
                    positive = false;
            }

            if (positive == negative)
            {
                position.setErrorIndex( startIndex );
                return false;
            }

            startIndex += (positive ? trailingPositive.length()
                                    : trailingNegative.length());

            position.setIndex(startIndex);
        }
        else
            position.setIndex(startIndex);

        resultType[1] = positive;

        if (position.getIndex() == stateStartIndex)
        {
            position.setErrorIndex(startIndex);
            return false;
        }

        return true;
    }

    /**
     * Saturates instead of wrapping: 3000000000L gives Integer.MAX_VALUE.
     */
    private static int clampToInt( long value)
    {
        return (int) Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, value ) );
    }

    /**
     * Returns null when parseNumber fails, leaving the error index in position. The NaN symbol is
     * checked at the start position before any prefix, so a prefixed NaN is not recognized.
     */
    @Override
    public final Number parse(String text, ParsePosition position)

    {
        int multiplier = getMultiplier();
        BigDecimal decimalMultiplier = new BigDecimal( multiplier );

        DecimalFormatSymbols symbols = getDecimalFormatSymbols();

        String positivePrefix = getPositivePrefix();
        String negativePrefix = getNegativePrefix();

        DigitBuffer digitList = new DigitBuffer();

        if (text.regionMatches( position.getIndex(), symbols.getNaN(), 0,
             symbols.getNaN().length() ) )
        {
            position.setIndex(position.getIndex()+symbols.getNaN().length());
            return new Double( Double.NaN );
        }

        boolean []positiveNumber = new boolean[2];
        boolean result = parseNumber( text,position, positivePrefix,
                                      negativePrefix, digitList,
                                      false, positiveNumber );

        if (!result)  return null;

        if (positiveNumber[0])
        {
            // A negative multiplier flips the sign of infinity: positive text with multiplier -1
            // yields negative infinity.
            boolean positiveInfinity = (positiveNumber[1]
                                        == (multiplier >= 0));

            return positiveInfinity ? new Double(Double.POSITIVE_INFINITY)
                                    : new Double(Double.NEGATIVE_INFINITY);
        }

        // A zero multiplier would divide by zero, so zero input gives NaN and anything else an
        // infinity with the parsed sign.
        if (multiplier == 0)
        {
            if (digitList.isZero()) return new Double(Double.NaN);

            return positiveNumber[1] ? (Number) new Double(Double.POSITIVE_INFINITY)
                                     : (new Double(Double.NEGATIVE_INFINITY));
        }

        if (isParseBigDecimal())
        {
            BigDecimal bigDecimalResult;

            // ** need to construct bigDecimalResult from digitList

            if (digitList.length == 0)
            {
                // Leading zeros are never stored, so zero arrives with length 0 while its exponent
                // keeps the scale: "0.00" gives exponent -2 and BigDecimal 0E-2, that is 0.00.
                if (digitList.exponent == 0)
                    bigDecimalResult = BigDecimal.ZERO;
                else
                {
                    bigDecimalResult = new BigDecimal("0E"+digitList.exponent);
                }
            }
            else if (digitList.exponent == digitList.length)
            {
                bigDecimalResult = new BigDecimal(digitList.digits, 0,
                                                  digitList.length);
            }
            else
            {
                // Treats the digits as an integer and scales by exponent - length: "125" with
                // exponent 2 becomes 125 × 10^-1 = 12.5.
                bigDecimalResult = new BigDecimal(digitList.digits, 0,
                                                  digitList.length).
                                                  scaleByPowerOfTen(
                                    digitList.exponent - digitList.length);
            }

            if (multiplier != 1)
            {
                // Exact division is tried first; a quotient without a finite expansion, such as 1
                // divided by 3, falls back to rounding at the dividend's scale with the format's
                // rounding mode.
                try {
                    bigDecimalResult = bigDecimalResult.divide(decimalMultiplier);
                } catch (ArithmeticException e) { // non terminating decimal expansion
                    bigDecimalResult = bigDecimalResult.divide(decimalMultiplier, getRoundingMode());
                }
            }

            if (!positiveNumber[1])
                bigDecimalResult = bigDecimalResult.negate();

            return bigDecimalResult;
        }

        double doubleResult = 0;
        long   longResult = 0;
        boolean gotDouble = false;
        boolean gotLongMinimum = false;

        // canBeLong trims trailing zeros from digitList before either conversion; integer values
        // that fit go to long, everything else to double.
        if (digitList.canBeLong( positiveNumber[1], isParseIntegerOnly()))
        {
            longResult = digitList.toLong();

            // Only the Long.MIN_VALUE case comes back negative; it already carries its sign, so
            // the negation below skips it.
            gotLongMinimum = (longResult < 0);
        }
        else
        {
            doubleResult = digitList.toDouble();
            gotDouble = true;
        }

        // A divisible long stays exact; otherwise the quotient moves to double, so "150" with
        // multiplier 100 becomes 1.5.
        if (multiplier != 1)
        {
            if (gotDouble)
                doubleResult = doubleResult / multiplier;
            else if ((longResult % multiplier) == 0)
                longResult /= multiplier;
            else
            {
                doubleResult = ((double) longResult) / multiplier;
                gotDouble = true;
            }
        }

        if (!positiveNumber[1] && !gotLongMinimum)
        {
            doubleResult = -doubleResult;
            longResult = -longResult;
        }

        // After division, a double is turned back into a whole number when it is integral and not
        // -0.0, or truncated whenever integer-only parsing is on, so 1.5 then becomes 1.
        if (multiplier != 1 && gotDouble)
        {
            longResult = (long) doubleResult;
            gotDouble = ((doubleResult != longResult) ||

            ((doubleResult == 0.0) &&
            (1/doubleResult < 0.0))) &&

            !isParseIntegerOnly();
        }

        // both branches yield a Double
        return gotDouble ? new Double( doubleResult )
                         : new Double( (double) longResult );
    }
}
