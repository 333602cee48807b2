/*
 * Maps a column position of 0 or 1 to one of two fixed integer codes, and both lookups throw
 * IllegalArgumentException for any other position.
 */
package app.layout;

public final class ColumnCodes {
   public static int firstCode(int columnPosition) {
      switch(columnPosition) {
      case 0:
         return 29;
      case 1:
         return 43;
      default:
         throw new IllegalArgumentException();
      }
   }

   public static int secondCode(int columnPosition) {
      switch(columnPosition) {
      case 0:
         return 38;
      case 1:
         return 42;
      default:
         throw new IllegalArgumentException();
      }
   }
}
