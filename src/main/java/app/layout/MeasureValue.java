/*
 * Parses a number followed by an optional unit, such as "12.5pt" or "50%", and converts it to
 * points, EMUs, twentieths of a point, values scaled by 65536, degrees or percents. The
 * constructor splits the text once. Each conversion then works from value and unit, and several
 * return 0 for a unit they do not take.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.UnitConverter2;

public final class MeasureValue {
    /**
     * Position in this table picks the conversion: 0 is no unit, 1 to 5 are the lengths, and 6 is
     * the "fd" degree unit.
     */
    public static final StringIndexMap unitNames = new StringIndexMap("", "px", "pt", "in", "mm", "cm", "fd");
    public String text;
    public String unit = "";
    public boolean valid;
    public double value;

    public MeasureValue(String s) {
        this.text = s;
        if (!Text2.equalsNullSafe(s, "")) {
            // Scan back past the trailing unit to the last digit
            int index;
            for (index = s.length() - 1; index >= 0 && (s.charAt(index) < '0' || s.charAt(index) > '9'); index--) {
            }
            // Example "12.5 pt": the last digit is at 3, so the number is "12.5" and the unit "
            // pt" is trimmed to "pt". Text without digits leaves start at 0, so all of it becomes
            // the unit.
            int start = index + 1;
            this.value = CharUtil.parseDouble(s.substring(0, start + 0));
            // valid is false only when the parsed number is NaN; empty text leaves valid false and
            // value 0.
            this.valid = !Double.isNaN(this.value);
            this.unit = Text2.stripWhitespace(s.substring(start, (s.length() - index) + (-1) + start));
        }
    }

    /**
     * A bare 0 counts as zero, but "0pt" does not, because the unit must be empty.
     */
    public final boolean isZero() {
        return this.value == 0.0d && isUnitEmpty();
    }

    public final void setUnit(String value) {
        this.unit = value;
    }

    public final int toEmu() {
        // Points times 12700 EMUs per point: "1in" gives 72 points and 914400.
        return MathUtil.round(toDistance() * 12700.0d);
    }

    public final int toFixed() {
        isFixed();
        Text2.format("'{0}' is not a valid fixed value.", this.text);
        if (isFixed()) {
            // Unitless values are scaled by 65536, so "1.5" gives 98304, while "f" values are only
            // rounded, so "3f" gives 3.
            return (!this.valid || !isUnitEmpty()) ? MathUtil.round(this.value) : MathUtil.round(this.value * 65536.0d);
        }
        return 0;
    }

    public final int toPercent() {
        isPercent();
        Text2.format("'{0}' is not a valid percent value.", this.text);
        if (isPercent()) {
            // Only "%" values or a bare 0 reach this point, so "50%" gives 50.
            return MathUtil.round(this.value);
        }
        return 0;
    }

    public final int toDegrees() {
        isDegrees();
        Text2.format("'{0}' is not a valid degrees value.", this.text);
        int index = unitNames.indexOf(this.unit);
        // "fd" values are taken as given and unitless ones scaled by 65536, so "90" gives 5898240;
        // the length units in the table give 0.
        if (index != 0) {
            switch (index) {
                case 6:
                    return MathUtil.round(this.value);
                default:
                    return 0;
            }
        }
        return MathUtil.round(this.value * 65536.0d);
    }

    public final IntBoolPair toDimension() {
        // Passes the point distance to UnitConverter2.toTwentieths and pairs the result with
        // false.
        return new IntBoolPair(UnitConverter2.toTwentieths(toDistance()), false);
    }

    public final double toDistance() {
        isDistance();
        Text2.format("'{0}' is not a valid distance value.", this.text);
        int index = unitNames.indexOf(this.unit);
        if (index != 0) {
            switch (index) {
                case 1:
                    // Pixels go through the converter; inches count 72 points each, millimetres 72
                    // / 25.4 and centimetres ten times that. A unitless value is returned as
                    // points unchanged.
                    return UnitConverter2.pixelsToPoints(this.value);
                case 2:
                    return this.value;
                case 3:
                    return this.value * 72.0d;
                case 4:
                    return this.value * 2.834645669291339d;
                case 5:
                    return this.value * 28.34645669291339d;
                default:
                    return 0.0d;
            }
        }
        return this.value;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final boolean isUnitEmpty() {
        return Text2.equalsNullSafe(this.unit, "");
    }

    public final boolean isDistance() {
        // "%" and "fd" are not distances; a number with no unit is.
        return this.valid && (("in".equals(this.unit) || "px".equals(this.unit) || "pt".equals(this.unit) || "mm".equals(this.unit) || "cm".equals(this.unit)) || isUnitEmpty() || isZero());
    }

    public final boolean isDegrees() {
        return this.valid && ("fd".equals(this.unit) || isUnitEmpty());
    }

    public final boolean isPercent() {
        return this.valid && ("%".equals(this.unit) || isZero());
    }

    public final boolean isFixed() {
        return this.valid && ("f".equals(this.unit) || isUnitEmpty());
    }
}
