/*
 * Holds a table preferred width as a type code plus an integer value. Type 1 is auto, type 2
 * stores fiftieths of a percent and type 3 stores twips. Factory methods convert percents or
 * points into these stored units, and getValueInUnits and toString convert them back. Equality and
 * hashing use only type and value, so the input type kept for isNone does not affect them.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.UnitConverter2;

public final class PreferredWidth {
   /**
    * Keeps the type exactly as given, so 0 stays distinct from 1 after the constructor folds 0
    * into type 1.
    */
   public int inputType;
   public int type;
   public static PreferredWidth AUTO = new PreferredWidth(1, 0);
   /**
    * fromTwips(0) returns this field, so building it through fromTwips during class initialization
    * would store null.
    */
   public static PreferredWidth ZERO = of(3, 0);
   public int value;

   public PreferredWidth(int inputType, int value) {
      this.inputType = inputType;
      this.type = inputType == 0 ? 1 : inputType;
      this.value = value;
   }

   public static PreferredWidth fromPercentChecked(double percent) {
      ArgChecks.clamp(percent, 600.0D, 600.0D, true, "percent");
      return fromPercent(percent);
   }

   public static PreferredWidth fromTwips(int twips) {
      // Zero twips reuses the shared ZERO instance; any other value, negative ones included, gets
      // a new object.
      return twips == 0 ? ZERO : new PreferredWidth(3, twips);
   }

   public static double clampTwips(double twips) {
      return MathUtil.clamp(twips, 0.0D, 1584.0D);
   }

   public static double clampPercent(double percent) {
      return MathUtil.clamp(percent, 0.0D, 600.0D);
   }

   public static PreferredWidth fromPoints(double points) {
      return new PreferredWidth(3, UnitConverter2.toTwentieths(points));
   }

   public static PreferredWidth fromPercent(double percent) {
      // Example: 12.5 percent is stored as value 625 and reads back as 12.5.
      return new PreferredWidth(2, MathUtil.roundToInt(percent * 50.0D));
   }

   public static PreferredWidth of(int type, int value) {
      return new PreferredWidth(type, value);
   }

   public final double getValueInUnits() {
      switch(this.type) {
      case 1:
         return 0.0D;
      case 2:
         // Example: value 625 gives 12.5. For type 3, value 1440 gives 72.0.
         return (double)this.value / 50.0D;
      case 3:
         return (double)this.value / 20.0D;
      default:
         throw new IllegalStateException("Unknown preferred width type.");
      }
   }

   public final boolean isAuto() {
      // A percent or twips width whose value is zero or negative also counts as auto.
      return this.type == 1 || this.value <= 0;
   }

   public final boolean equalsValue(PreferredWidth other) {
      if (ObjectUtils.sameRef((Object)null, other)) {
         return false;
      } else if (ObjectUtils.sameRef(this, other)) {
         return true;
      } else {
         return other.type == this.type && other.value == this.value;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (ObjectUtils.sameRef((Object)null, other)) {
         return false;
      } else if (ObjectUtils.sameRef(this, other)) {
         return true;
      } else {
         // An argument of another class returns false rather than failing the cast.
         return other.getClass() != PreferredWidth.class ? false : this.equalsValue((PreferredWidth)other);
      }
   }

   public final int getType() {
      return this.type;
   }

   @Override
   public final int hashCode() {
      // Example: type 3 with value 1440 hashes to 1191 XOR 1440, which is 263.
      return this.type * 397 ^ this.value;
   }

   /** The width was given with type nil (input type 0), which reads as auto. */
   public final boolean isNone() {
      return this.inputType == 0;
   }

   public final boolean isPercent() {
      return this.type == 2;
   }

   public final boolean hasPositiveValue() {
      return this.value > 0;
   }

   public final int getValue() {
      return this.value;
   }

   public final int getRawValue() {
      return this.value;
   }

   public final int getInputType() {
      return this.inputType;
   }

   public final boolean isTwips() {
      return this.type == 3;
   }

   @Override
   public final String toString() {
      switch(this.type) {
      case 1:
         return "Auto";
      case 2:
         return CharUtil.formatDouble(this.getValueInUnits()) + "%";
      case 3:
         // Twips widths print their raw stored value, with no unit conversion, unlike percents.
         return CharUtil.formatInt(this.value);
      default:
         return super.toString();
      }
   }
}
