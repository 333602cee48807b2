/*
 * A mutable text value that starts as an empty string and enabled. disable cannot be undone, since
 * nothing sets enabled back to true.
 */
package app.layout;

public final class TextHolder {
   public String text = "";
   public boolean enabled = true;

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void disable() {
      this.enabled = false;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }
}
