/*
 * Snapshot of a text break run's store, text, count, open flag and argument names.
 */
package app.layout;

import app.core.Formatter;

public final class TextRunInfo {

   public NodeRange3 source;
   public String name;
   public int count;
   public boolean flagged;
   public String args;

   public TextRunInfo(TextBreakRun run) {
      this.source = run.getTextStore();
      this.name = run.getPageBreakText();
      this.count = run.getCount();
      this.flagged = run.isOpen();
      // Names for arguments 1 onward are joined, each preceded by a space. Three arguments give
      // two names, and with one or no arguments args stays null.
      if(run.getResultPart().getArguments().size() > 1) {
         StringBuilder builder = new StringBuilder();

         for(int i = 1; i < run.getResultPart().getArguments().size(); ++i) {
            builder.append(' ');
            Formatter.appendNonNull(builder, run.getResultPart().lookupName(i));
         }

         this.args = builder.toString();
      } else {
         this.args = null;
      }

   }

   public final int getCount() {
      return this.count;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final String getName() {
      return this.name;
   }

   public final String getArgs() {
      return this.args;
   }

   public final NodeRange3 getSource() {
      return this.source;
   }
}
