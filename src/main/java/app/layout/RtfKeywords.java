/*
 * Two-way tables between RTF control words and small integer codes for endnote placement, footnote
 * restart, footnote numbering and justification, plus a table keyed by four-digit hex strings. The
 * static block fills every SymbolTable3 when the class initialises, so the lookup methods always
 * see full tables. Each Code method maps a name to its code, and each Name method maps a code back
 * through the same table. The alt tables hold the control words prefixed with a, using the same
 * codes as their plain counterparts.
 */
package app.layout;

import app.core.SymbolTable3;

public final class RtfKeywords {
   public static SymbolTable3 endnotePosKeywords = new SymbolTable3();
   public static SymbolTable3 altEndnotePosKeywords = new SymbolTable3();
   public static SymbolTable3 footnoteRestartKeywords = new SymbolTable3();
   public static SymbolTable3 altFootnoteRestartKeywords = new SymbolTable3();
   public static SymbolTable3 footnoteNumberKeywords = new SymbolTable3();
   public static SymbolTable3 altFootnoteNumberKeywords = new SymbolTable3();
   public static SymbolTable3 justifyKeywords = new SymbolTable3();
   public static SymbolTable3 hexCodes = new SymbolTable3();

   static {
      // Codes are not in keyword order: \ftnbj is 1 and \ftntj is 2, while \endnotes is 0 and
      // \enddoc is 3.
      endnotePosKeywords.put("\\endnotes", 0);
      endnotePosKeywords.put("\\enddoc", 3);
      endnotePosKeywords.put("\\ftntj", 2);
      endnotePosKeywords.put("\\ftnbj", 1);
      altEndnotePosKeywords.put("\\aendnotes", 0);
      altEndnotePosKeywords.put("\\aenddoc", 3);
      altEndnotePosKeywords.put("\\aftntj", 2);
      altEndnotePosKeywords.put("\\aftnbj", 1);
      footnoteRestartKeywords.put("\\ftnrstpg", 2);
      footnoteRestartKeywords.put("\\ftnrestart", 1);
      footnoteRestartKeywords.put("\\ftnrstcont", 0);
      // This table holds only codes 1 and 0, whereas the plain restart table also maps \ftnrstpg
      // to 2.
      altFootnoteRestartKeywords.put("\\aftnrestart", 1);
      altFootnoteRestartKeywords.put("\\aftnrstcont", 0);
      // Numbering codes are sparse: 0 to 4, 9 to 11, 14, 16 to 18 and 24 to 32. A code in any gap
      // between these ranges has no keyword here.
      footnoteNumberKeywords.put("\\ftnnar", 0);
      footnoteNumberKeywords.put("\\ftnnruc", 1);
      footnoteNumberKeywords.put("\\ftnnrlc", 2);
      footnoteNumberKeywords.put("\\ftnnauc", 3);
      footnoteNumberKeywords.put("\\ftnnalc", 4);
      footnoteNumberKeywords.put("\\ftnnchi", 9);
      footnoteNumberKeywords.put("\\ftnnchosung", 25);
      footnoteNumberKeywords.put("\\ftnncnum", 18);
      footnoteNumberKeywords.put("\\ftnndbnum", 10);
      footnoteNumberKeywords.put("\\ftnndbnumd", 11);
      footnoteNumberKeywords.put("\\ftnndbnumt", 16);
      footnoteNumberKeywords.put("\\ftnndbnumk", 17);
      footnoteNumberKeywords.put("\\ftnndbar", 14);
      footnoteNumberKeywords.put("\\ftnnganada", 24);
      footnoteNumberKeywords.put("\\ftnngbnum", 26);
      footnoteNumberKeywords.put("\\ftnngbnumd", 27);
      footnoteNumberKeywords.put("\\ftnngbnuml", 28);
      footnoteNumberKeywords.put("\\ftnngbnumk", 29);
      footnoteNumberKeywords.put("\\ftnnzodiac", 30);
      footnoteNumberKeywords.put("\\ftnnzodiacd", 31);
      footnoteNumberKeywords.put("\\ftnnzodiacl", 32);
      // Mirrors footnoteNumberKeywords entry for entry, with each control word prefixed by a and
      // keeping the same code.
      altFootnoteNumberKeywords.put("\\aftnnar", 0);
      altFootnoteNumberKeywords.put("\\aftnnruc", 1);
      altFootnoteNumberKeywords.put("\\aftnnrlc", 2);
      altFootnoteNumberKeywords.put("\\aftnnauc", 3);
      altFootnoteNumberKeywords.put("\\aftnnalc", 4);
      altFootnoteNumberKeywords.put("\\aftnnchi", 9);
      altFootnoteNumberKeywords.put("\\aftnnchosung", 25);
      altFootnoteNumberKeywords.put("\\aftnncnum", 18);
      altFootnoteNumberKeywords.put("\\aftnndbnum", 10);
      altFootnoteNumberKeywords.put("\\aftnndbnumd", 11);
      altFootnoteNumberKeywords.put("\\aftnndbnumt", 16);
      altFootnoteNumberKeywords.put("\\aftnndbnumk", 17);
      altFootnoteNumberKeywords.put("\\aftnndbar", 14);
      altFootnoteNumberKeywords.put("\\aftnnganada", 24);
      altFootnoteNumberKeywords.put("\\aftnngbnum", 26);
      altFootnoteNumberKeywords.put("\\aftnngbnumd", 27);
      altFootnoteNumberKeywords.put("\\aftnngbnuml", 28);
      altFootnoteNumberKeywords.put("\\aftnngbnumk", 29);
      altFootnoteNumberKeywords.put("\\aftnnzodiac", 30);
      altFootnoteNumberKeywords.put("\\aftnnzodiacd", 31);
      altFootnoteNumberKeywords.put("\\aftnnzodiacl", 32);
      // Only two justification modes exist, 0 for \jexpand and 1 for \jcompress, and justifyName
      // reverses that pairing.
      justifyKeywords.put("\\jexpand", 0);
      justifyKeywords.put("\\jcompress", 1);
      // Keys are four-digit hex strings rather than control words. Codes run 0 to 5 and then 7,
      // with no entry for 6.
      hexCodes.put("0000", 0);
      hexCodes.put("feff", 1);
      hexCodes.put("fdff", 2);
      hexCodes.put("faff", 3);
      hexCodes.put("fbff", 4);
      hexCodes.put("ffff", 5);
      hexCodes.put("fcff", 7);
   }

   /**
    * Unlike the footnote and endnote name lookups, this takes a primitive int, so no null check is
    * needed.
    */
   public static String hexCodeName(int code) {
      return hexCodes.findName(code);
   }

   public static String justifyName(int code) {
      return justifyKeywords.findName(code);
   }

   public static int hexCode(String name) {
      return hexCodes.findCode(name);
   }

   public static int justifyCode(String name) {
      return justifyKeywords.findCode(name);
   }

   public static int altFootnoteNumberCode(String name) {
      return altFootnoteNumberKeywords.findCode(name);
   }

   public static int footnoteNumberCode(String name) {
      return footnoteNumberKeywords.findCode(name);
   }

   public static int altFootnoteRestartCode(String name) {
      return altFootnoteRestartKeywords.findCode(name);
   }

   public static int footnoteRestartCode(String name) {
      return footnoteRestartKeywords.findCode(name);
   }

   public static int altEndnotePosCode(String name) {
      return altEndnotePosKeywords.findCode(name);
   }

   public static int endnotePosCode(String name) {
      return endnotePosKeywords.findCode(name);
   }

   /**
    * Accepts a boxed code so callers can pass a possibly absent value. Null returns null without
    * touching the table, and any non-Integer object fails the cast with ClassCastException.
    */
   public static String altFootnoteNumberName(Object code) {
      return code == null ? null : altFootnoteNumberKeywords.findName((Integer)code);
   }

   public static String footnoteNumberName(Object code) {
      return code == null ? null : footnoteNumberKeywords.findName((Integer)code);
   }

   public static String altFootnoteRestartName(Object code) {
      return code == null ? null : altFootnoteRestartKeywords.findName((Integer)code);
   }

   public static String footnoteRestartName(Object code) {
      return code == null ? null : footnoteRestartKeywords.findName((Integer)code);
   }

   public static String altEndnotePosName(Object code) {
      return code == null ? null : altEndnotePosKeywords.findName((Integer)code);
   }

   public static String endnotePosName(Object code) {
      return code == null ? null : endnotePosKeywords.findName((Integer)code);
   }
}
