/*
 * Static argument checks and null-state tests that callers use before they do any work. The check
 * methods return normally on valid input. On invalid input they throw IllegalArgumentException,
 * except checkNotNull, which delegates to Objects.requireNonNull and so throws
 * NullPointerException carrying the name. The predicate methods give null-safe tests of class,
 * hash and null state for use in equality code. None of the methods keeps state, so they can be
 * called in any order.
 */
package app.core;

import java.util.Objects;

public final class ArgChecks {
   public static void checkNotEmpty(String value, String name) {
      if (Text2.isNullOrEmpty(value)) {
         throw new IllegalArgumentException("The argument cannot be null or empty string.\r\nParameter name: " + name);
      }
   }

   /**
    * False if either argument is null. Equal hash codes do not prove equal contents, so a true
    * result only means the two objects are candidates for equality.
    */
   public static boolean haveSameClassAndHash(Object first, Object second) {
      return bothNotNull(first, second) && first.getClass() == second.getClass() && first.hashCode() == second.hashCode();
   }

   public static void checkNotNegative(int value, String name) {
      if (value < 0) {
         throw new IllegalArgumentException("Expected a non-negative value.\r\nParameter name: " + name);
      }
   }

   public static void checkNotNull(Object value, String name) {
      Objects.requireNonNull(value, name);
   }

   /**
    * Values below zero become 0, but values above max become fallback rather than max. For
    * example, clamp(5, 3, 1, false, n) returns 1. With strict set, either case throws instead. A
    * NaN value fails both comparisons and is returned unchanged.
    */
   public static double clamp(double value, double max, double fallback, boolean strict, String name) {
      if (value < 0.0D) {
         if (strict) {
            throw new IllegalArgumentException("Parameter name: " + name);
         }

         value = 0.0D;
      } else if (value > max) {
         if (strict) {
            throw new IllegalArgumentException("Parameter name: " + name);
         }

         value = fallback;
      }

      return value;
   }

   public static void checkPositive(double value, String name) {
      // The explicit NaN test is needed because NaN <= 0 is false, so NaN would otherwise pass as
      // positive.
      if (value <= 0.0D || Double.isNaN(value)) {
         throw new IllegalArgumentException("Expected a positive value.\r\nParameter name: " + name);
      }
   }

   public static void checkRange(int value, int min, int max, String name) {
      if (value < min || value > max) {
         throw new IllegalArgumentException(Text2.format("Expected a value between {0} and {1}.", Integer.valueOf(min), Integer.valueOf(max)) + "\r\nParameter name: " + name);
      }
   }

   public static void checkPositiveInt(int value, String name) {
      if (value <= 0) {
         throw new IllegalArgumentException("Expected a positive value.\r\nParameter name: " + name);
      }
   }

   public static boolean bothNull(Object first, Object second) {
      return first == null && second == null;
   }

   public static boolean bothNotNull(Object first, Object second) {
      return first != null && second != null;
   }

   public static boolean onlyOneNull(Object first, Object second) {
      // XOR of the two null tests is true exactly when one argument is null and the other is not.
      return first == null ^ second == null;
   }

   /**
    * True only for two non-null objects of exactly the same class.
    */
   public static boolean haveSameClass(Object first, Object second) {
      return bothNotNull(first, second) && first.getClass() == second.getClass();
   }

   public static void fail(String message) {
      throw new IllegalArgumentException(message);
   }
}
