/*
 * Supplies German number words to the base formatter as fixed tables of cardinal and ordinal
 * words, plus separators and flags. The base class reads the tables through the name accessors.
 * appendOrdinal builds the hundreds part, and formatOrdinal picks the word for each thousands
 * group.
 */
package app.core;

public final class GermanNumberFormat extends AbstractNumberFormat {
   /**
    * Index n-1 holds the word for n, for n from 1 to 19, so ones[0] is "ein" and ones[18] is
    * "neunzehn".
    */
   public static String[] ones = new String[]{
      "ein", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht", "neun", "zehn", "elf", "zwölf", "dreizehn", "vierzehn", "fünfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn"
   };
   /**
    * Index 0 is twenty, so the word for a multiple of ten t from 20 to 90 sits at t/10-2.
    */
   public static String[] tens = new String[]{
      "zwanzig", "dreißig", "vierzig", "fünfzig", "sechzig", "siebzig", "achtzig", "neunzig"
   };
   /**
    * Laid out index for index like ones: ordinalOnes[n-1] is the ordinal stem for n.
    */
   public static String[] ordinalOnes = new String[]{
      "erste",
      "zweite",
      "dritte",
      "vierte",
      "fünfte",
      "sechste",
      "siebente",
      "achte",
      "neunte",
      "zehnte",
      "elfte",
      "zwölfte",
      "dreizehnte",
      "vierzehnte",
      "fünfzehnte",
      "sechzehnte",
      "siebzehnte",
      "achtzehnte",
      "neunzehnte"
   };
   /**
    * Laid out like tens: index 0 is the ordinal for twenty.
    */
   public static String[] ordinalTens = new String[]{
      "zwanzigste",
      "dreißigste",
      "vierzigste",
      "fünfzigste",
      "sechzigste",
      "siebzigste",
      "achtzigste",
      "neunzigste"
   };
   /**
    * Indexed by group number minus one in formatOrdinal: group 1 gives "tausend" and group 3
    * "milliarde".
    */
   public static String[] bigUnits = new String[]{"tausend", "million", "milliarde"};

   @Override
   public final String zeroName() {
      return "ste";
   }

   @Override
   public final String ordinalSuffix(boolean feminine) {
      return feminine ? "null" : "nullte";
   }

   @Override
   public final String[] unitNamesMasculine() {
      return tens;
   }

   @Override
   public final String[] unitNamesFeminine() {
      return ordinalTens;
   }

   @Override
   public final String[] tensNamesMasculine() {
      return ones;
   }

   @Override
   public final String[] tensNamesFeminine() {
      return ordinalOnes;
   }

   @Override
   public final String getLanguageTag() {
      return "und";
   }

   @Override
   public final String spaceSeparator() {
      return "";
   }

   @Override
   public final String compoundSeparator() {
      return "";
   }

   @Override
   public final String hyphen() {
      return "und";
   }

   @Override
   public final boolean hasCompoundForm() {
      return true;
   }

   @Override
   public final boolean isNeuter() {
      return true;
   }

   @Override
   public final void appendOrdinal(StringBuilder sb, int n, boolean mod100lt10, boolean weak, boolean n0, boolean genitive, boolean isLast, IntList decimal, int i) {
      // Writes the digit word only when the digit is not 1 or n0 is set, so 3 gives "drei" then
      // "hundert", while a plain 1 gives only "hundert". n must be 1 to 19, or ones[n-1] throws.
      if (n != 1 || n0) {
         this.appendSeparated(sb, ones[n - 1], false);
      }

      this.appendSeparated(sb, "hundert", false);
      // "ste" follows only when both flags are false.
      if (!mod100lt10 && !weak) {
         this.appendSeparated(sb, "ste", false);
      }
   }

   @Override
   public final boolean hasAlternateForm() {
      return true;
   }

   @Override
   public final boolean isFeminine() {
      return true;
   }

   @Override
   public final String formatOrdinal(int decade, boolean n1, int i, IntList decimal) {
      // decade must be 1 to 3, or the lookup throws ArrayIndexOutOfBoundsException.
      return bigUnits[decade - 1];
   }
}
