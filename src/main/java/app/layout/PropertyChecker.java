/*
 * Reports whether a property source holds any value that departs from a fixed baseline. It reads
 * integer keys, and one LevelPair key, through get.
 */
package app.layout;

public class PropertyChecker {
   /**
    * Returns true if any one check holds. The checks are: 1292, 1302, 1310 or the LevelPair value
    * at 1430 above zero; 1290 or 1330 outside 0 and 1; 1300 outside 0 and -1; 1320 other than 2;
    * or 1340 or 1440 nonzero. Example: 1290 = 1, 1320 = 2 and every other key at zero return
    * false, and changing 1320 to 0 returns true.
    */
   public static boolean hasNonDefaultSettings(Copyable source) {
      boolean result;
      outer: {
         result = false;
         if (((Integer)source.get(1292)).intValue() > 0) {
            result = true;
         } else {
            int first = (Integer)source.get(1290);
            if (first != 0 && first != 1 || (Integer)source.get(1320) != 2) {
               result = true;
            }
         }

         if (!result) {
            inner: {
               if (((Integer)source.get(1302)).intValue() > 0) {
                  result = true;
               } else {
                  int second = (Integer)source.get(1300);
                  if (second != 0 && second != -1) {
                     result = true;
                  } else {
                     int third = (Integer)source.get(1330);
                     if (third != 0 && third != 1) {
                        result = true;
                     } else {
                        result = false;
                     }
                  }
               }

               if (!result) {
                  if (((LevelPair)source.get(1430)).getValue() > 0) {
                     result = true;
                     break inner;
                  }

                  if (((Integer)source.get(1310)).intValue() > 0) {
                     result = true;
                     break inner;
                  }

                  int fourth = (Integer)source.get(1340);
                  int fifth = (Integer)source.get(1440);
                  if (fourth != 0 || fifth != 0) {
                     result = true;
                     break inner;
                  }
               } else {
                  result = true;
               }
               break outer;
            }

            return result;
         }
      }

      return result;
   }
}
