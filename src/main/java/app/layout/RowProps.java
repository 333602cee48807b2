/*
 * Named element that carries a target cell-properties object and an integer level, starting at 0,
 * through plain accessors.
 */
package app.layout;

public class RowProps extends NamedElement2  {
   public CellProperties target;
   public int level = 0;

   public final void setLevel(int value) {
      this.level = value;
   }

   public final void setTarget(CellProperties value) {
      this.target = value;
   }

   public final CellProperties getTarget() {
      return this.target;
   }

   public final int getLevel() {
      return this.level;
   }
}
