/*
 * Holds a length as an amount plus an integer unit code, writes it as the formatted number
 * followed by a unit suffix, and converts it to points. Codes 1 to 9 map to in, cm, mm, pt, pc,
 * px, em, ex and rem. Codes 7 to 9 are the relative ones, and toPoints returns their amount
 * unchanged, as it does for code 0 and for unknown codes.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.Formatter;
import app.core.UnitConverter2;

public class AbsoluteLength extends DecorationKind
{
    public double amount;
    /**
     * Unit code; code 0 and codes above 9 get an empty suffix when written.
     */
    public int unit;
    
    public AbsoluteLength(final double n, final int unit) {
        super(4, n);
        this.amount = n;
        this.unit = unit;
    }
    
    @Override
    public final void appendTo(final StringBuilder sb) {
        // The number goes through CharUtil.formatNumber before the suffix is chosen; for example
        // amount 12 with unit 3 is written as the formatted 12 followed by mm.
        final Object[] array = new Object[2];
        array[0] = CharUtil.formatNumber(this.amount);
        String suffix;
        switch (this.unit) {
            case 1: {
                suffix = "in";
                break;
            }
            case 2: {
                suffix = "cm";
                break;
            }
            case 3: {
                suffix = "mm";
                break;
            }
            case 4: {
                suffix = "pt";
                break;
            }
            case 5: {
                suffix = "pc";
                break;
            }
            case 6: {
                suffix = "px";
                break;
            }
            case 7: {
                suffix = "em";
                break;
            }
            case 8: {
                suffix = "ex";
                break;
            }
            case 9: {
                suffix = "rem";
                break;
            }
            default: {
                suffix = "";
                break;
            }
        }
        array[1] = suffix;
        Formatter.appendFormat(sb, "{0}{1}", array);
    }
    
    @Override
    public final boolean valueEquals(final DecorationKind p0) {
        if (!(p0 instanceof AbsoluteLength)) {
            return false;
        }
        final AbsoluteLength absoluteLength = (AbsoluteLength)p0;
        // Two lengths match only when they have the same unit code and their amounts are close
        // under MathUtil.approxEquals at tolerance 0.005, so 1 cm and 10 mm do not compare equal.
        return MathUtil.approxEquals(this.amount, absoluteLength.amount, 0.005) && this.unit == absoluteLength.unit;
    }
    
    @Override
    public final double getDoubleValue() {
        return this.amount;
    }
    
    @Override
    public int hashCode() {
        // Mixes the unit code into the base hash, so the unit takes part in the hash.
        return super.hashCode() * 397 ^ this.unit;
    }
    
    public final boolean isRelative() {
        return this.unit == 7 || this.unit == 8 || this.unit == 9;
    }
    
    public final int getUnit() {
        return this.unit;
    }
    
    /**
     * Multiplies by points per unit: 72 per inch, 72/2.54 per centimetre, a tenth of that per
     * millimetre and 12 per pica. For example, 2 in becomes 144 and 1 cm becomes about 28.35.
     * Pixels go through UnitConverter2 instead.
     */
    public final double toPoints() {
        double n2;
        double n3;
        switch (this.unit) {
            case 0: {
                return this.amount;
            }
            case 1: {
                n3 = this.amount;
                n2 = 72.0;
                break;
            }
            case 2: {
                n3 = this.amount;
                n2 = 28.34645669291339;
                break;
            }
            case 3: {
                n3 = this.amount;
                n2 = 2.834645669291339;
                break;
            }
            case 4: {
                return this.amount;
            }
            case 5: {
                n3 = this.amount;
                n2 = 12.0;
                break;
            }
            case 6: {
                return UnitConverter2.pixelsToPoints(this.amount);
            }
            // Relative units have no fixed size here, so the raw amount is returned.
            case 7:
            case 8:
            case 9: {
                return this.amount;
            }
            default: {
                return this.amount;
            }
        }
        return n3 * n2;
    }
}
