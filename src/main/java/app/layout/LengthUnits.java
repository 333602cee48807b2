/*
 * Parses length strings made of a number followed by a two-letter unit and converts them to other
 * units. isValidLength checks the format, parseValue and unitOf split the string, and each
 * converter looks the unit up in unitNames to choose a factor. Invalid input gives zero instead of
 * an error in toPoints, toCentimeters and toIntCentimeters. parseLengthPixels and applyLength
 * accept unitless numbers by treating them as points.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public final class LengthUnits {
   /**
    * The index of each unit in this table selects the case in every switch below: 0 in, 1 pt, 2
    * cm, 3 pc, 4 px, 5 mm.
    */
   public static final StringIndexMap unitNames = new StringIndexMap(new String[]{"in", "pt", "cm", "pc", "px", "mm"});

   public static boolean isValidLength(String value) {
      // Requires at least one digit before the two-letter unit. "12pt" passes, "pt" is too short,
      // and "12em" fails because "em" is not in the table.
      if(StringUtils.hasText(value) && value.length() >= 3) {
         String unit = value.substring(value.length() - 2, value.length() - 2 + 2);
         int index = unitNames.indexOf(unit);
         switch(index) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
            return true;
         default:
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Takes every char except the last two as the number, so "2.5cm" gives 2.5. Callers check the
    * format first with isValidLength.
    */
   public static double parseValue(String value) {
      int start = 0;
      int count = value.length() - 2 + start;
      char[] chars = value.toCharArray();
      String number = new String(chars, start, count);
      return CharUtil.parseDouble(number);
   }

   public static String unitOf(String value) {
      return value.substring(value.length() - 2, value.length() - 2 + 2);
   }

   public static int parseLengthPixels(String value) {
      // A bare number such as "12" is rewritten as "12pt" before being converted to points.
      if(CharUtil.isUnitless(value)) {
         Object[] args = new Object[]{value};
         value = Text2.format("{0}pt", args);
      }

      return UnitConverter2.toHalves(toPoints(value));
   }

   public static int parseRelative(String value) {
      // A relative value must end in '*'; "3*" gives 3. Any other string gives Integer.MIN_VALUE
      // as a marker.
      return !value.endsWith("*")?Integer.MIN_VALUE:CharUtil.parseInt(Text2.stripChar(value, '*'));
   }

   public static int toIntLength(String value) {
      double points = toPoints(value);
      return UnitConverter2.toEmu(points);
   }

   public static double toPoints(String value) {
      if(!isValidLength(value)) {
         return 0.0D;
      } else {
         double amount = parseValue(value);
         String unit = unitOf(value);
         int index = unitNames.indexOf(unit);
         double factor;
         // Each factor gives points per unit: "2in" is 144, "10px" is 7.5 and "1cm" is about
         // 28.35. Points are returned as they are.
         switch(index) {
         case 0:
            factor = 72.0D;
            break;
         case 1:
            return amount;
         case 2:
            factor = 28.34645669291339D;
            break;
         case 3:
            factor = 12.0D;
            break;
         case 4:
            factor = 0.75D;
            break;
         case 5:
            factor = 2.834645669291339D;
            break;
         default:
            factor = 28.34645669291339D;
         }

         return amount * factor;
      }
   }

   public static double toCentimeters(String value) {
      if(!isValidLength(value)) {
         return 0.0D;
      } else {
         double amount = parseValue(value);
         String unit = unitOf(value);
         int index = unitNames.indexOf(unit);
         // Inches use 2.54 cm each and millimetres are divided by 10, so "25mm" gives 2.5. Points
         // go through UnitConverter2, and picas and pixels scale that result by 12 and 0.75.
         switch(index) {
         case 0:
            return amount * 2.54D;
         case 1:
            return UnitConverter2.pointsToCm(amount);
         case 2:
            return amount;
         case 3:
            return UnitConverter2.pointsToCm(amount) * 12.0D;
         case 4:
            return UnitConverter2.pointsToCm(amount) * 0.75D;
         case 5:
            return amount / 10.0D;
         default:
            return amount / 10.0D;
         }
      }
   }

   public static int toIntCentimeters(String value) {
      if(!isValidLength(value)) {
         return 0;
      } else {
         double amount = parseValue(value);
         String unit = unitOf(value);
         int index = unitNames.indexOf(unit);
         // Each unit is converted by a UnitConverter2 helper, after picas are first multiplied by
         // 12 and pixels by 0.75 to give points. The cast to int truncates the fraction.
         switch(index) {
         case 0:
            amount = UnitConverter2.toTwips(amount);
            return (int)amount;
         case 1:
            amount = UnitConverter2.toTwentieths(amount);
            return (int)amount;
         case 2:
            amount = UnitConverter2.cmToTwips(amount);
            return (int)amount;
         case 3:
            amount = amount * 12.0D;
            amount = UnitConverter2.toTwentieths(amount);
            return (int)amount;
         case 4:
            amount *= 0.75D;
            amount = UnitConverter2.toTwentieths(amount);
            return (int)amount;
         case 5:
            amount = UnitConverter2.mmToTwips(amount);
            return (int)amount;
         default:
            amount = UnitConverter2.mmToTwips(amount);
            return (int)amount;
         }
      }
   }

   public static void applyLength(String value, ShapeNode4 shape, TextProperties2 properties, int key) {
      // A percentage such as "40%" sets the shape's opacity from 40. Any other value is parsed as
      // a length and stored under the given property key.
      if(value.endsWith("%")) {
         double percent = CharUtil.parseDouble(value.replace("%", ""));
         shape.setOpacity(percent);
      } else {
         int length = parseLengthPixels(value);
         properties.setLocal(key, length);
      }

   }
}
