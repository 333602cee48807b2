/*
 * Converts footnotes and endnotes for OdfDocumentWriter. Outside embedded mode, startNote writes
 * text:span and text:note with a closed text:note-citation and opens text:note-body, and endSpan
 * closes the three elements still open. In embedded mode, startNote cuts the label's characters
 * from the front of the note's first paragraph and keeps the removed runs on spanStack; endSpan
 * puts them back. Calls must pair up for the same note, since spanStack and pendingClose carry
 * state from startNote to endSpan.
 */
package app.layout;

public final class NoteConverter {
   public PageBreakWriter helper;
   /**
    * Set when the last label run was split, so that endSpan removes the trimmed remainder before
    * restoring the saved runs.
    */
   public boolean pendingClose;
   public OdfDocumentWriter context;
   public app.core.ReverseStack<TextRun6> spanStack = new app.core.ReverseStack<>();

   public NoteConverter(OdfDocumentWriter context) {
      this.context = context;
      this.helper = new PageBreakWriter(context);
      this.pendingClose = false;
   }

   public final int endSpan(Footnote note) {
      // These close text:note-body, text:note and text:span, in that order, as opened by
      // startNote.
      if(!this.skipsNote(note) && !this.context.isEmbeddedMode()) {
         OdfXmlWriter nodeWriter = this.context.getXmlWriter();
         nodeWriter.endElement();
         nodeWriter.endElement();
         nodeWriter.endElement();
      }
      if(!this.skipsNote(note)) {
         DocumentElement notebody = note.getFirstParagraph();
         if(this.pendingClose) {
            notebody.getFirstChild().removeFromParent();
            this.pendingClose = false;
         }

         // Restore the runs that were taken out for the note label
         while(this.spanStack.size() > 0) {
            notebody.insertBefore(this.spanStack.pop(), notebody.getFirstChild());
         }
      }

      return 0;
   }

   public final int startNote(Footnote note) {
      // Endnotes (type 1) and footnotes (type 0) notify the context before the skip check, so this
      // happens for skipped notes too.
      if(note.getType() == 1) {
         this.context.enterTable();
      }

      if(note.getType() == 0) {
         this.context.enterListItem();
      }

      if(this.skipsNote(note)) {
         return 0;
      } else if(this.context.isEmbeddedMode()) {
         labelTrim: {
            if(!note.isLabelled()) {
               // first counts the label characters still to be taken from the front of the
               // paragraph. With label "12" and runs "1" and "23", the run "1" is removed and
               // first drops to 1. The loop then stops at "23", which is cloned onto the stack and
               // trimmed to "3".
               int first = note.getLabel().length();
               TextRun6 run = (TextRun6) note.getFirstParagraph().getFirstChild();

               // Whole runs no longer than the remaining label length are removed. The loop stops
               // when the label is used up, when there is no next sibling, or when that
               // sibling is not node type 21.
               while(run.getTextLength() <= first) {
                  TextRun6 second = (TextRun6)run.getNextSiblingNode();
                  this.spanStack.push(run);
                  run.removeFromParent();
                  first -= run.getTextLength();
                  if(first <= 0 || second == null || second.getNodeType() != 21) {
                     break labelTrim;
                  }

                  run = second;
               }

               this.pendingClose = true;
               // The partly used run is saved whole as a clone before it is trimmed to the text
               // after the label, so endSpan can swap the full run back.
               this.spanStack.push((TextRun6)run.cloneNode(false));
               run.retainSubstring(first, run.getTextLength() - first, false);
            }
         }

         // The frame text style is written only when the field range has no attribute 1330.
         if(!note.getFieldRange().getAttributes().hasKey(1330)) {
            this.helper.writeFrameTextStyle(note);
         }

         return 0;
      } else {
         OdfXmlWriter writer = this.context.getXmlWriter();
         String type = note.getType() == 1?"endnote":"footnote";
         writer.writeLabeled("text:span");
         writer.writeAttribute("text:style-name", this.helper.nextTextName());
         writer.writeLabeled("text:note");
         writer.writeAttribute("text:note-class", type);
         OdfXmlWriter citation = this.context.getXmlWriter();
         citation.writeLabeled("text:note-citation");
         // The label is written as both attribute and text only when isLabelled is false.
         if(!note.isLabelled()) {
            citation.writeAttribute("text:label", note.getLabel());
            citation.writeText(note.getLabel());
         }

         citation.endElement();
         writer.writeLabeled("text:note-body");
         return 0;
      }
   }

   public final boolean skipsNote(Footnote note) {
      // A note is skipped when its reference mark is hidden (key 130) in content mode, or when the export mode
      // is 5 or 6.
      return note.getFormat().isShadowFlag() && this.context.isContentMode() || this.context.getExportMode() == 5 || this.context.getExportMode() == 6;
   }
}
