/*
 * Reads a table-of-contents entry field from RTF tokens and rebuilds it as a " TC  " field with
 * switches. beforeItem recognizes \tcl and \tcf, afterItem picks up a \tcf character given as
 * text, and configure turns the gathered values into field switches. prepare and finish set
 * owner.inGroup on and off around the parse.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class TocEntryField extends FieldSequenceBase {
   public static final StringIndexMap tabControlWords = new StringIndexMap("\\tcl", "\\tcf");
   public boolean pendingLeader;
   public Object leaderChar;
   /**
    * 1 is the default and adds no switch; any other number is written as " \l n".
    */
   public int leaderKind = 1;
   public boolean prependNewline;

   public TocEntryField(ParagraphLog context, boolean prependNewline) {
      super(context);
      this.prependNewline = prependNewline;
   }

   @Override
   public final void beforeItem(ByteTokenScanner scanner) throws Exception {
      this.pendingLeader = false;
      switch(tabControlWords.indexOf(scanner.readText())) {
      case 0:
         this.leaderKind = scanner.readNumber();
         break;
      case 1:
         // With a numeric parameter, the number becomes the character. Without one, the character
         // is taken from the following text in afterItem.
         if (scanner.getTokenLength() > 0) {
            this.leaderChar = (char)scanner.readNumber();
         } else {
            this.pendingLeader = true;
         }
         break;
      default:
         super.beforeItem(scanner);
      }

   }

   @Override
   public final void afterItem(ByteTokenScanner scanner) throws Exception {
      if (this.pendingLeader) {
         if (scanner.bufferLength() > 0) {
            // Only the first character of the buffered text is used, and an empty buffer leaves
            // leaderChar unchanged.
            this.leaderChar = scanner.getBuffer().charAt(0);
         }

         this.pendingLeader = false;
      } else {
         super.afterItem(scanner);
      }

   }

   @Override
   public final void prepare(ByteTokenScanner scanner) throws Exception {
      if (this.getCurrentType().getType() == 130) {
         this.initField();
      }

      // Set before super.prepare and cleared after super.finish, so the flag stays on for the
      // whole of the base-class processing.
      this.owner.inGroup = true;
      super.prepare(scanner);
   }

   @Override
   public final void finish() throws Exception {
      if (this.getCurrentType().getType() == 130) {
         this.rewriteField();
      }

      super.finish();
      this.owner.inGroup = false;
   }

   @Override
   public final void configure() throws Exception {
      if (this.prependNewline) {
         this.getBuilder().insertText("\\n");
      }

      if (this.leaderKind != 1) {
         this.getBuilder().insertText(Text2.format(" \\l {0}", this.leaderKind));
      }

      if (this.leaderChar != null) {
         // Example: \tcl3 adds " \l 3", and a \tcf followed by the text "C" adds " \f C".
         this.getBuilder().insertText(Text2.format(" \\f {0}", (Character)this.leaderChar));
      }

   }

   @Override
   public final String getFieldName() {
      return " TC  ";
   }
}
