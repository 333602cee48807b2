package app.layout;

/**
 * Adds a single DocProperties reference to the list style properties. The reference may be null
 * until set.
 */
public class ValueHolder2 extends ListStyleProperties {

   public DocProperties docProperties;

   public final void setDocProperties(DocProperties docProperties) {
      this.docProperties = docProperties;
   }

   public final DocProperties getDocProperties() {
      return this.docProperties;
   }
}
