/*
 * Converts integers to Hebrew-letter numerals and recognises such numerals one letter at a time.
 * formatNumber builds the string arithmetically from code points counted up from 1488.
 * advanceState runs a table-driven state machine: entries gives each letter a column and a value,
 * and transitions maps a state and a column to the next state, with -1 meaning failure and 100
 * meaning accept. Between calls, the caller's Size object carries the current state in width and
 * the running sum in height.
 */
package app.core;

public final class HebrewNumerals {
   /**
    * The array is indexed by code point minus 1488; next is a transitions column from 0 to 7 and
    * value is the letter's number, with (-1, -1) marking code points that are not numeral letters.
    */
   public static Entry[] entries = new Entry[]{new Entry(4, 1), new Entry(4, 2), new Entry(4, 3), new Entry(4, 4), new Entry(4, 5), new Entry(5, 6), new Entry(5, 7), new Entry(4, 8), new Entry(7, 9), new Entry(3, 10), new Entry(-1, -1), new Entry(3, 20), new Entry(3, 30), new Entry(-1, -1), new Entry(3, 40), new Entry(-1, -1), new Entry(3, 50), new Entry(3, 60), new Entry(3, 70), new Entry(-1, -1), new Entry(3, 80), new Entry(-1, -1), new Entry(3, 90), new Entry(2, 100), new Entry(1, 200), new Entry(1, 300), new Entry(0, 400)};
   /**
    * Rows are states; columns 0 to 7 come from Entry.next, column 8 is the apostrophe and column 9
    * the double quote.
    */
   public static int[][] transitions = new int[][]{{1, 10, 10, 9, 8, 8, 8, 14, -1, -1}, {2, 3, 3, 4, -1, -1, -1, 15, 100, 11}, {-1, -1, 13, 4, -1, -1, -1, 15, -1, 12}, {-1, -1, -1, 6, -1, -1, -1, 15, -1, 5}, {-1, -1, -1, -1, -1, -1, -1, -1, -1, 7}, {-1, -1, -1, 100, 100, 100, 100, 100, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1, 7}, {-1, -1, -1, -1, 100, 100, 100, 100, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, 100, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, 100, 7}, {-1, -1, -1, 4, -1, -1, -1, 15, 100, 5}, {100, 100, 100, 100, 100, 100, 100, 100, -1, -1}, {-1, -1, 100, 100, 100, 100, 100, 100, -1, -1}, {-1, -1, -1, 6, -1, -1, -1, 15, -1, 5}, {-1, -1, -1, -1, -1, -1, -1, -1, 100, 16}, {-1, -1, -1, -1, -1, -1, -1, -1, -1, 16}, {-1, -1, -1, -1, -1, 100, 100, -1, -1, -1}};
   public static char lastLetter;

   static {
      // With 27 entries this is code point 1514, the highest one isHebrewLetter accepts.
      lastLetter = (char)(1488 + entries.length - 1);
   }

   public static String formatNumber(int number) {
      StringBuilder result = new StringBuilder();
      // Values above 5000 lose 5000 first, so 5784 is formatted as 784 and the thousands are not
      // written.
      if (number > 5000) {
         number -= 5000;
      }

      int c;
      int q = (c = number / 100) * 100;
      if (c > 0) {
         number -= q;

         // Each full four hundreds adds one 'ת': for 784, c is 7, giving one 'ת' and a remainder
         // of 3.
         for(int i = 0; i < c / 4; ++i) {
            result.append('ת');
         }

         q = c % 4;
         if (q > 0) {
            // A remainder of 1 to 3 hundreds maps to code points 1511 to 1513, so 3 gives 1513.
            result.append((char)(q + 1510));
         }
      }

      c = number / 10;
      q = number % 10;
      // Tens map to fixed code points that skip those whose entries are (-1, -1); for 84, c is 8,
      // which gives code point 1508.
      switch(c) {
      case 1:
         c = 1497;
         break;
      case 2:
         c = 1499;
         break;
      case 3:
         c = 1500;
         break;
      case 4:
         c = 1502;
         break;
      case 5:
         c = 1504;
         break;
      case 6:
         c = 1505;
         break;
      case 7:
         c = 1506;
         break;
      case 8:
         c = 1508;
         break;
      case 9:
         c = 1510;
         break;
      default:
         c = 0;
      }

      char l;
      if (q > 0) {
         // Units 1 to 9 map to code points 1488 to 1496, so q = 4 gives 1491.
         l = (char)(q + 1488 - 1);
      } else {
         l = 0;
      }

      // 15 and 16 are written as 9+6 and 9+7
      if (l == 'ה' && c == 1497) {
         c = 1496;
         l = 'ו';
      }

      // This check runs after the 15 rule, which has already set c to 1496, so a 15 is not
      // rewritten a second time here.
      if (l == 'ו' && c == 1497) {
         c = 1496;
         l = 'ז';
      }

      if (c != 0) {
         result.append((char)c);
      }

      if (l != 0) {
         result.append(l);
      }

      // With two or more letters the double quote goes before the last one; a single letter is
      // followed by an apostrophe instead. An input of 0 or a negative number leaves result empty,
      // so only an apostrophe is returned.
      if (result.length() > 1) {
         result.insert(result.length() - 1, '"');
      } else {
         result.append('\'');
      }

      return result.toString();
   }

   // Returns 0 for an invalid sequence, 1 for a character that is not a numeral letter,
   // 2 when a terminal state is reached and 3 while the numeral may continue.
   public static int advanceState(char letter, Size size) {
      int i;
      // size.width must hold a row index of transitions; after a return of 0 or 2 it is -1 or 100,
      // and another call would index outside the table.
      if (letter == '\'') {
         i = 8;
      } else if (letter == '"') {
         i = 9;
      } else {
         int index = letter - 1488;
         if (index < 0) {
            return 1;
         }

         if (index >= entries.length) {
            return 1;
         }

         i = entries[index].next;
         if (i == -1) {
            return 1;
         }

         // The value is added before the transition is checked, so a letter that makes the
         // sequence invalid is still counted in size.height.
         size.height += entries[index].value;
      }

      // Example: from state 0, code point 1488 (column 4) moves to state 8 and returns 3; a
      // following apostrophe (column 8) moves to 100 and returns 2, leaving height at 1.
      size.width = transitions[size.width][i];
      if (size.width == -1) {
         return 0;
      } else {
         return size.width == 100 ? 2 : 3;
      }
   }

   public static boolean isHebrewLetter(char letter) {
      // Code points from 1488 to lastLetter count only when their entry's value is not -1; the
      // apostrophe and double quote are also accepted, matching columns 8 and 9 in advanceState.
      if (letter >= 1488 && letter <= lastLetter) {
         return entries[letter - 1488].value >= 0;
      } else if (letter == '\'') {
         return true;
      } else {
         return letter == '"';
      }
   }

   /**
    * Holds one letter's transitions column and numeric value; both are -1 for code points that are
    * not numeral letters.
    */
   public static final class Entry {
      public int next;
      public int value;

      public Entry(int next, int value) {
         this.next = next;
         this.value = value;
      }
   }
}
