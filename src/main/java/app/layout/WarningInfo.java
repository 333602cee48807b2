/*
 * Holds a warning's code, group and label, and offers three static integer conversions.
 * toFlagValue turns a small flag into a single-bit mask, sourceName turns a source code into its
 * name, and toLegacyCode turns a flag value into another code. Unlisted inputs fall to a default
 * in the two numeric maps but throw in sourceName.
 */
package app.layout;

public class WarningInfo {
   public int group;
   public int code;
   public String label;

   /**
    * The arguments come in the order code, group, whereas the fields are declared group first. The
    * fallback text becomes the label.
    */
   public WarningInfo(int code, int group, String fallback) {
      this.code = code;
      this.group = group;
      this.label = fallback;
   }

   public static int toFlagValue(int flag) {
      int mask;
      // Flags 0, 1, 3 and 4 give 1, 256, 131072 and 16777216, which are bits 0, 8, 17 and 24. Flag
      // 2 and any other value give 65536, which is bit 16.
      switch (flag) {
         case 0:
            mask = 1;
            break;
         case 1:
            mask = 256;
            break;
         case 3:
            mask = 131072;
            break;
         case 4:
            mask = 16777216;
            break;
         default:
            mask = 65536;
      }

      return mask;
   }

   public static String sourceName(int code) {
      String warningSource;
      // Codes 17, 18 and 20, negatives and anything above 21 all throw. Cases 19 and 21 sit after
      // default but are still matched by their own labels.
      switch (code) {
         case 0:
            warningSource = "Unknown";
            break;
         case 1:
            warningSource = "Layout";
            break;
         case 2:
            warningSource = "DrawingML";
            break;
         case 3:
            warningSource = "OfficeMath";
            break;
         case 4:
            warningSource = "Shapes";
            break;
         case 5:
            warningSource = "Metafile";
            break;
         case 6:
            warningSource = "Xps";
            break;
         case 7:
            warningSource = "Pdf";
            break;
         case 8:
            warningSource = "Image";
            break;
         case 9:
            warningSource = "Docx";
            break;
         case 10:
            warningSource = "Doc";
            break;
         case 11:
            warningSource = "Text";
            break;
         case 12:
            warningSource = "Rtf";
            break;
         case 13:
            warningSource = "WordML";
            break;
         case 14:
            warningSource = "Nrx";
            break;
         case 15:
            warningSource = "Odt";
            break;
         case 16:
            warningSource = "Html";
            break;
         case 17:
         case 18:
         case 20:
         default:
            throw new IllegalArgumentException("Parameter name: warningSource");
         case 19:
            warningSource = "Svm";
            break;
         case 21:
            warningSource = "Font";
      }

      return warningSource;
   }

   public static int toLegacyCode(int flagValue) {
      int mask;
      // For example, 3 gives 5 and 11 gives 19. Any value without a case, such as 0, 7 or 13,
      // gives 0.
      switch (flagValue) {
         case 1:
            mask = 4;
            break;
         case 2:
            mask = 2;
            break;
         case 3:
            mask = 5;
            break;
         case 4:
            mask = 6;
            break;
         case 5:
            mask = 7;
            break;
         case 6:
            mask = 8;
            break;
         case 11:
            mask = 19;
            break;
         case 12:
            mask = 21;
            break;
         default:
            mask = 0;
      }

      return mask;
   }
}
