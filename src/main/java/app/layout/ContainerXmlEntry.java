/*
 * Binds the fixed META-INF/container.xml path to a titled entry under a parent layout.
 */
package app.layout;

public final class ContainerXmlEntry extends EpubPackageBase {
   public ContainerXmlEntry(String title, ElementLayout parent) throws Exception {
      super("META-INF/container.xml", title, parent);
   }
}
