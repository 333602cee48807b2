/*
 * Holds two independent flags, hidden and enabled, starting as not hidden and enabled, with a
 * getter and setter for each; nothing here links the two.
 */
package app.layout;

public final class ToggleState2 {
   public boolean hidden = false;
   public boolean enabled = true;

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final boolean isHidden() {
      return this.hidden;
   }
}
