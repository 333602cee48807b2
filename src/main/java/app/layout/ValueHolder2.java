package app.layout;

/**
 * Adds a single CellPropertySet reference to the list style properties. The reference may be null
 * until set.
 */
public class ValueHolder2 extends ListStyleProperties {

   public CellPropertySet docProperties;

   public final void setDocProperties(CellPropertySet docProperties) {
      this.docProperties = docProperties;
   }

   public final CellPropertySet getDocProperties() {
      return this.docProperties;
   }
}
