package app.layout;

import app.core.CultureRegistry2;
import app.core.IntPairMap;
import app.core.Text2;

public final class SprmCodeMapper {
   public static IntPairMap languageIds = new IntPairMap();
   public static IntPairMap charsetCodes = new IntPairMap();

   /**
    * Only the seven listed codes are valid; any other throws IllegalStateException.
    */
   public static int getSprmVariant(int sprm) {
      switch (sprm) {
         case 54793:
         case 54802:
         case 54896:
            return 0;
         case 54796:
         case 54898:
            return 2;
         case 54806:
         case 54897:
            return 1;
         default:
            throw new IllegalStateException(Text2.format("Invalid SprmCode value {0}.", sprm));
      }
   }

   public static int mapCharsetCode(int code) {
      // Reverse lookup; a code with no entry yields 6.
      return charsetCodes.getKeyOrDefault(code, 6);
   }

   public static int findCharsetCode(int code) {
      return charsetCodes.find(code);
   }

   /**
    * 17 and 18 are folded into 1041 and 1042 before the reverse lookup, so 18 resolves to index 3.
    * Unknown ids give index 0.
    */
   public static int toLanguageIndex(int languageId) {
      switch (languageId) {
         case 17:
            languageId = 1041;
            break;
         case 18:
            languageId = 1042;
            break;
         case 1041:
            languageId = 1041;
            break;
         case 1042:
            languageId = 1042;
            break;
      }

      return languageIds.getKeyOrDefault(languageId, 0);
   }

   public static int toLanguageId(int index) {
      // An unknown index gives 0.
      return languageIds.getOrDefault(index, 0);
   }

   /**
    * The 3-bit language index of the kinsoku language name (DOP bits 7-9): "ja-JP" gives 1. A
    * name outside the table, or none, gives 0.
    */
   public static int fromLanguageCode(String name) {
      for (int index = 1; index <= 4; index++) {
         if (CultureRegistry2.getNameByLcid(toLanguageId(index)).equalsIgnoreCase(name)) {
            return index;
         }
      }
      return 0;
   }

   /**
    * The culture name of a 3-bit language index; index 0 (no language) gives "".
    */
   public static String toLanguageCode(int index) {
      int languageId = toLanguageId(index);
      return languageId == 0 ? "" : CultureRegistry2.getNameByLcid(languageId);
   }

   /**
    * Only types 0 and 2 are accepted; others throw.
    */
   public static int toSubdocumentIndex(int type) {
      switch (type) {
         case 0:
            return 0;
         case 2:
            return 1;
         default:
            throw new IllegalStateException("Unexpected subdocument type.");
      }
   }

   /**
    * The subdocument type (0 main, 2 header) whose shapes the text of a story anchors: the header
    * stories (2, and 6 for header text boxes) use the header one, every other story the main one.
    */
   public static int toShapeStory(int storyType) {
      return storyType == 2 || storyType == 6 ? 2 : 0;
   }

   /**
    * Same accepted types as toSubdocumentIndex, mapped to 5 and 6.
    */
   public static int toTextBoxSubdocument(int type) {
      switch (type) {
         case 0:
            return 5;
         case 2:
            return 6;
         default:
            throw new IllegalStateException("Requested text box subdocument type for invalid current subdocument type.");
      }
   }

   static {
      languageIds.put(0, 0);
      languageIds.put(1, 1041);
      languageIds.put(2, 2052);
      languageIds.put(3, 1042);
      languageIds.put(4, 1028);
      charsetCodes.put(0, 6);
      charsetCodes.put(65279, 1);
      charsetCodes.put(65023, 2);
      charsetCodes.put(64255, 3);
      charsetCodes.put(64511, 4);
      charsetCodes.put(65535, 5);
      charsetCodes.put(64767, 7);
   }
}
