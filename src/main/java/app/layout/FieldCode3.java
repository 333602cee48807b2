/*
 * Holds the parts of a field read from a TextFieldLookup at construction: the first range of the
 * result part, several string values, two flags, a code with the class of its first character, and
 * the range of the \t switch. Nothing here changes them afterwards. The getters only return them,
 * and hasArg and hasFormat test for null.
 */
package app.layout;

public final class FieldCode3 {
   public NodeRange3 root;
   public String name;
   public boolean preserve;
   public boolean flagged;
   public String code;
   public int codeType;
   public String arg;
   public NodeRange3 tabStops;
   public String format;
   public String tail;

   public FieldCode3(TextFieldLookup lookup) {
      this.root = lookup.getResultPart().getFirstRange();
      this.name = lookup.getFirstValue();
      this.preserve = lookup.hasBoldFlag();
      this.flagged = lookup.hasItalicFlag();
      this.code = lookup.getFormFeedValue();
      // codeType is computed once from code here, so it matches the code read at construction.
      this.codeType = TextLayoutUtil.firstCharClass(this.code);
      this.arg = lookup.getReturnValue();
      // The tab range is looked up by the literal switch text \t in the result part.
      this.tabStops = lookup.getResultPart().getSwitchRange("\\t");
      this.format = lookup.getTabValue();
      this.tail = lookup.getYValue();
   }

   public final String getCode() {
      return this.code;
   }

   public final int getCodeType() {
      return this.codeType;
   }

   public final String getFormat() {
      return this.format;
   }

   public final String getArg() {
      return this.arg;
   }

   public final String getName() {
      return this.name;
   }

   public final String getTail() {
      return this.tail;
   }

   public final boolean isPreserve() {
      return this.preserve;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final boolean hasArg() {
      return this.arg != null;
   }

   public final boolean hasFormat() {
      return this.format != null;
   }

   public final NodeRange3 getTabStops() {
      return this.tabStops;
   }

   public final NodeRange3 getRoot() {
      return this.root;
   }
}
