/*
 * Decides whether a string is a plain number: an optional minus sign, a currency symbol as prefix
 * or suffix, and digits with at most one decimal separator. It also records leading and trailing
 * whitespace. The outcome is kept in bit flags and in a digit count. parse resets the state,
 * strips whitespace, and then scans in order: sign, prefix, digits, suffix. Any rejection clears
 * the flags, so isValid reports false. The currency symbol and decimal separator come from
 * CharUtil.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;
import app.core.Text2;

public final class NumericString {

    // Bit flags: 0x1 valid, 0x2 decimal, 0x4 negative, 0x8 prefix, 0x10 suffix, 0x20 leading space, 0x40 trailing space
    private int flags, fractionLength;

    private String text;

    public NumericString(String value) {
        parse(value);
    }

    public boolean isNegative() {
        return (flags & 0x4) == 0x4;
    }

    public void parse(String value) {
        this.flags = 0;
        this.fractionLength = 0;
        // When StringUtils.hasText rejects the value, text becomes empty and every flag stays
        // cleared.
        if (!StringUtils.hasText(value)) {
            this.text = "";
            return;
        }
        if (StringUtils.isWhitespaceCode(value.charAt(0))) {
            this.flags |= 0x20;
        }
        if (StringUtils.isWhitespaceCode(value.charAt(value.length() - 1))) {
            this.flags |= 0x40;
        }
        this.text = Text2.stripWhitespace(value);
        if (this.text.length() <= 0) {
            // Clearing here also drops the whitespace bits set just above.
            this.flags = 0;
            return;
        }
        int offset = 0;
        if (this.text.charAt(0) == '-') {
            // A lone minus sign is rejected.
            if (this.text.length() < 2) {
                this.flags = 0;
                return;
            } else {
                this.flags |= 0x4;
                offset = 1;
            }
        }
        String currencySymbol = CharUtil.getCurrencySymbol();
        // The prefix is matched right after the optional minus sign. With a symbol such as "$",
        // "-$5" ends with offset 2.
        if (currencySymbol.length() + offset <= this.text.length() && this.text.substring(offset, currencySymbol.length() + offset).equals(currencySymbol)) {
            offset += currencySymbol.length();
            if (offset == this.text.length()) {
                this.flags = 0;
                return;
            } else {
                this.flags |= 0x8;
            }
        }
        char decimal = CharUtil.getDecimalSeparator();
        int i = offset;
        while (true) {
            if (i >= this.text.length()) {
                break;
            } else if (!Character.isDigit(this.text.charAt(i))) {
                // A second separator, or any other non-digit, ends the scan at i.
                if (hasDecimal() || this.text.charAt(i) != decimal) {
                    break;
                } else {
                    this.flags |= 0x2;
                    this.fractionLength = i - offset;
                    if (this.fractionLength == 0) {
                        // A separator with no digits before it must be followed by a digit: ".5"
                        // passes, while "." and ".x" are rejected. fractionLength stores the
                        // digits before the separator; for "-12.5", offset is 1 and the separator
                        // sits at 3, giving 2.
                        if (i == this.text.length() - 1 || !Character.isDigit(this.text.charAt(i + 1))) {
                            this.flags = 0;
                            return;
                        }
                    }
                }
            }
            i++;
        }
        if (!hasDecimal()) {
            // Without a separator, fractionLength counts every digit scanned, for example 3 for
            // "123".
            this.fractionLength = i - offset;
        }
        if (i < this.text.length()) {
            // The only text allowed after the digits is exactly the currency symbol, and only when
            // no prefix was found. "5$" sets the suffix bit, while "$5$" and "5x" are rejected.
            if (!hasPrefix() && this.text.length() - i == currencySymbol.length() && this.text.substring(i).equals(currencySymbol)) {
                this.flags |= 0x10;
            } else {
                this.flags = 0;
                this.fractionLength = 0;
                return;
            }
        }
        // The valid bit is set only after every check above has passed.
        this.flags |= 0x1;
    }

    public boolean isValid() {
        return (this.flags & 0x1) == 0x1;
    }

    public boolean hasDecimal() {
        return (this.flags & 0x2) == 0x2;
    }

    public boolean hasTrailingSpace() {
        return (this.flags & 0x40) == 0x40;
    }

    public boolean hasLeadingSpace() {
        return (this.flags & 0x20) == 0x20;
    }

    public String getText() {
        return this.text;
    }

    public int getFractionLength() {
        return this.fractionLength;
    }

    public boolean hasSuffix() {
        return (this.flags & 0x10) == 0x10;
    }

    public boolean hasPrefix() {
        return (this.flags & 0x8) == 0x8;
    }
}
