/*
 * Static lookup data in three parts: six marker byte arrays compared against the start of a byte
 * buffer, a map from small numeric ids to code page numbers, and a set of supported code page
 * numbers. Both collections are filled once in the static initializer. codePageOrDefault and the
 * two bidi checks only read them. isBidiId and isBidiCodePage line up because the map sends ids
 * 177 and 178 to 1255 and 1256.
 */
package app.core;

public final class CodePageTables {
   /**
    * Marker byte sequences that ByteTextReader lists in its bomTable. Because markerE begins with
    * markerC's two bytes, the order of checking decides which of the two wins.
    */
   public static byte[] markerA = new byte[]{43, 47, 118, 56, 45};
   public static byte[] markerB = new byte[]{-17, -69, -65};
   public static byte[] markerC = new byte[]{-1, -2};
   public static byte[] markerD = new byte[]{-2, -1};
   public static byte[] markerE = new byte[]{-1, -2, 0, 0};
   public static byte[] markerF = new byte[]{0, 0, -2, -1};
   /**
    * Keys exist only if the static block puts them, so a lookup of any other id falls back to the
    * caller's default.
    */
   public static IntMap<Integer> codePageById = new IntMap();
   /**
    * Membership set of code page numbers, filled in the static block and kept apart from the id
    * map.
    */
   public static IdentitySet<Integer> supportedCodePages = new IdentitySet();

   public CodePageTables() {
   }

   /**
    * Checks containsKey first, so an absent key returns the default instead of unboxing a missing
    * value. For example, 204 gives 1251, while 2, which is never put, gives defaultValue.
    */
   public static int codePageOrDefault(int value, int defaultValue) {
      return codePageById.containsKey(value) ? codePageById.get(value) : defaultValue;
   }

   /**
    * True for the two ids that the table maps to 1255 and 1256, the only values isBidiCodePage
    * accepts.
    */
   public static boolean isBidiId(int value) {
      return value == 177 || value == 178;
   }

   public static boolean isBidiCodePage(int value) {
      return value == 1255 || value == 1256;
   }

   static {
      // These boxed values are shared between both tables
      Integer cp1252 = 1252;
      // Ids 0 and 1 share one mapping, so both resolve to 1252.
      codePageById.put(0, cp1252);
      codePageById.put(1, cp1252);
      Integer cp10000 = 10000;
      codePageById.put(77, cp10000);
      codePageById.put(78, 10001);
      codePageById.put(79, 10003);
      codePageById.put(80, 10008);
      codePageById.put(81, 10002);
      Integer cp10005 = 10005;
      codePageById.put(83, cp10005);
      Integer cp10004 = 10004;
      codePageById.put(84, cp10004);
      Integer cp10006 = 10006;
      codePageById.put(85, cp10006);
      Integer cp10081 = 10081;
      codePageById.put(86, cp10081);
      Integer cp10021 = 10021;
      codePageById.put(87, cp10021);
      Integer cp10029 = 10029;
      codePageById.put(88, cp10029);
      Integer cp10007 = 10007;
      codePageById.put(89, cp10007);
      // These ids are not contiguous: 131 to 133 and 135 are never put, so lookups for them fall
      // back to the default.
      codePageById.put(128, 932);
      codePageById.put(129, 949);
      codePageById.put(130, 1361);
      codePageById.put(134, 936);
      codePageById.put(136, 950);
      Integer cp1253 = 1253;
      codePageById.put(161, cp1253);
      Integer cp1254 = 1254;
      codePageById.put(162, cp1254);
      Integer cp1258 = 1258;
      codePageById.put(163, cp1258);
      Integer cp1255 = 1255;
      codePageById.put(177, cp1255);
      Integer cp1256 = 1256;
      codePageById.put(178, cp1256);
      Integer cp1257 = 1257;
      codePageById.put(186, cp1257);
      codePageById.put(204, 1251);
      codePageById.put(222, 874);
      codePageById.put(238, 1250);
      codePageById.put(254, 437);
      codePageById.put(255, 850);
      // 65535 is the only key above 255.
      codePageById.put(65535, 1200);
      // Several supported numbers, such as 37 and 500, are values no id maps to, so membership
      // here does not imply an entry in codePageById.
      supportedCodePages.add(37);
      supportedCodePages.add(437);
      supportedCodePages.add(500);
      supportedCodePages.add(708);
      supportedCodePages.add(720);
      supportedCodePages.add(737);
      supportedCodePages.add(775);
      supportedCodePages.add(850);
      supportedCodePages.add(852);
      supportedCodePages.add(855);
      supportedCodePages.add(857);
      supportedCodePages.add(858);
      supportedCodePages.add(860);
      supportedCodePages.add(861);
      supportedCodePages.add(862);
      supportedCodePages.add(863);
      supportedCodePages.add(864);
      supportedCodePages.add(865);
      supportedCodePages.add(866);
      supportedCodePages.add(869);
      supportedCodePages.add(870);
      supportedCodePages.add(874);
      supportedCodePages.add(875);
      supportedCodePages.add(1026);
      supportedCodePages.add(1047);
      supportedCodePages.add(1140);
      supportedCodePages.add(1141);
      supportedCodePages.add(1142);
      supportedCodePages.add(1143);
      supportedCodePages.add(1144);
      supportedCodePages.add(1145);
      supportedCodePages.add(1146);
      supportedCodePages.add(1147);
      supportedCodePages.add(1148);
      supportedCodePages.add(1149);
      supportedCodePages.add(1250);
      supportedCodePages.add(1251);
      supportedCodePages.add(cp1252);
      supportedCodePages.add(cp1253);
      supportedCodePages.add(cp1254);
      supportedCodePages.add(cp1255);
      supportedCodePages.add(cp1256);
      supportedCodePages.add(cp1257);
      supportedCodePages.add(cp1258);
      supportedCodePages.add(cp10000);
      supportedCodePages.add(cp10004);
      supportedCodePages.add(cp10005);
      supportedCodePages.add(cp10006);
      supportedCodePages.add(cp10007);
      supportedCodePages.add(10010);
      supportedCodePages.add(10017);
      supportedCodePages.add(cp10021);
      supportedCodePages.add(cp10029);
      supportedCodePages.add(10079);
      supportedCodePages.add(cp10081);
      supportedCodePages.add(10082);
      supportedCodePages.add(20105);
      supportedCodePages.add(20106);
      supportedCodePages.add(20107);
      supportedCodePages.add(20108);
      supportedCodePages.add(20127);
      supportedCodePages.add(20269);
      supportedCodePages.add(20273);
      supportedCodePages.add(20277);
      supportedCodePages.add(20278);
      supportedCodePages.add(20280);
      supportedCodePages.add(20284);
      supportedCodePages.add(20285);
      supportedCodePages.add(20290);
      supportedCodePages.add(20297);
      supportedCodePages.add(20420);
      supportedCodePages.add(20423);
      supportedCodePages.add(20424);
      supportedCodePages.add(20833);
      supportedCodePages.add(20838);
      supportedCodePages.add(20866);
      supportedCodePages.add(20871);
      supportedCodePages.add(20880);
      supportedCodePages.add(20905);
      supportedCodePages.add(20924);
      supportedCodePages.add(21025);
      supportedCodePages.add(21866);
      supportedCodePages.add(28591);
      supportedCodePages.add(28592);
      supportedCodePages.add(28593);
      supportedCodePages.add(28594);
      supportedCodePages.add(28595);
      supportedCodePages.add(28596);
      supportedCodePages.add(28597);
      supportedCodePages.add(28598);
      supportedCodePages.add(28599);
      supportedCodePages.add(28603);
      supportedCodePages.add(28605);
      supportedCodePages.add(29001);
      supportedCodePages.add(38598);
   }
}
