/*
 * Holds one numbered entry: its numbering style, an array of number strings, the numbering text,
 * and optional prefix run, suffix run and start value. The comparison methods decide whether two
 * entries are at the same level, or whether another entry is this one's parent. Styles are
 * compared by reference and number strings null-safely.
 */
package app.layout;

import app.core.Text2;
import java.util.Objects;

public final class NumberingLevel {
    public SettingsBase style;
    public String[] numbers;
    public String numberingText;
    public TextBuilder prefixRun;
    public TextBuilder suffixRun;
    public int startValue;

    public NumberingLevel(SettingsBase numberingStyle, String[] numbers, String numberingText) {
        Objects.requireNonNull(numberingStyle, "numberingStyle");
        Objects.requireNonNull(numbers, "numbers");
        Objects.requireNonNull(numberingText, "numberingText");

        this.style = numberingStyle;
        this.numbers = numbers;
        this.numberingText = numberingText;
    }

    public SettingsBase getStyle() { return style; }
    public TextBuilder getPrefixRun() { return prefixRun; }
    public TextBuilder getSuffixRun() { return suffixRun; }
    public int getStartValue() { return startValue; }
    public String getNumberingText() { return numberingText; }

    public int getLevelIndex() {
        // flagA styles always report level 0; otherwise the last index is used, so three numbers
        // give 2.
        return style.isFlagA() ? 0 : numbers.length - 1;
    }

    public String getLastNumber() {
        return numbers[numbers.length - 1];
    }

    public boolean isSingleLevel() {
        // Also counts as single-level when the only number is one the style contains.
        return (style.isFlagA() || (numbers.length == 1 && style.contains(numbers[0])));
    }

    public boolean matchesFormat(NumberingLevel other) {
        // True only when other has exactly one fewer number, shares this style instance, and
        // matches all but this entry's last number. For example, {"1","2"} matches {"1"} if the
        // style has flagB and contains "2".
        if (!style.isFlagB() ||
            (style != other.style) ||
            !style.contains(getLastNumber()) ||
            (numbers.length - 1) != other.numbers.length) {
            return false;
        }

        for (int i = 0; i < numbers.length - 1; i++) {
            if (!Text2.equalsNullSafe(numbers[i], other.numbers[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean isSameLevel(NumberingLevel other) {
        if (style != other.style) {
            return false;
        }

        if (style.isFlagA()) {
            return true;
        }

        if (numbers.length != other.numbers.length) {
            return false;
        }

        for (int i = 0; i < numbers.length - 1; i++) {
            if (!Text2.equalsNullSafe(numbers[i], other.numbers[i])) {
                return false;
            }
        }

        // Only this entry's last number goes through style.resolve; the other entry's last number
        // is compared as stored.
        return Text2.equalsNullSafe(style.resolve(getLastNumber()), other.getLastNumber());
    }

    public void setPrefixRun(TextBuilder prefixRun) {
        this.prefixRun = prefixRun;
    }

    public void setSuffixRun(TextBuilder suffixRun) {
        this.suffixRun = suffixRun;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }
}
