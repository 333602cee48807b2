/*
 * Sets run formatting flags through setOrRemove under fixed keys; getKind reports 22.
 */
package app.layout;

public final class RunPropertyFlags extends PropertyDefaults {

   public final void setItalicFlag(final boolean flag) {
      this.setOrRemove(15450, flag, flag);
   }

   public final void setBoldFlag(final boolean flag) {
      this.setOrRemove(15340, flag, flag);
   }

   public final void setUnderlineFlag(final boolean flag) {
      this.setOrRemove(15330, flag, flag);
   }

   public final void setShadowFlag(final boolean flag) {
      this.setOrRemove(15320, flag, flag);
   }

   public final void setHiddenFlag(final boolean flag) {
      // Unlike the other setters, this passes the negated flag as the third argument.
      this.setOrRemove(15310, flag, !flag);
   }

   @Override
   public final int getKind() {
      return 22;
   }
}
