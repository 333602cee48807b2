/*
 * Groups a CssToken, an ElementList7 and an enabled flag set at construction. The fields are
 * public, so the getters return whatever was last assigned.
 */
package app.layout;

public final class TypedEntry {
   public CssToken first;
   public ElementList7 second;
   public boolean enabled;

   public TypedEntry(CssToken first, ElementList7 second, boolean enabled) {
      this.first = first;
      this.second = second;
      this.enabled = enabled;
   }

   public final ElementList7 getSecond() {
      return this.second;
   }

   public final CssToken getFirst() {
      return this.first;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }
}
