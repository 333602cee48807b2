/*
 * Reads the master-styles section of an imported document and then fills in styles from the
 * masters they name. Each child element is handled by its name: master pages are parsed, handout
 * masters and layer sets are reported as unsupported, and other elements are skipped. After
 * parsing, every style with a master name gets the master's layout items with ids 0 to 3 that it
 * lacks.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.XmlReader;

public final class MasterStyleReader {
   /**
    * Index 0 is parsed; indexes 1 and 2 are reported as unsupported.
    */
   public static final StringIndexMap masterNames = new StringIndexMap(new String[]{"master-page", "handout-master", "layer-set"});

   public static void readMasterStyles(ImportContext importer) throws Exception {
      XmlReader reader = importer.getXmlReader();

      while(reader.containsChild("master-styles")) {
         int index = masterNames.indexOf(reader.getText());
         switch(index) {
         case 0:
            MasterPageParser.parse(importer);
            break;
         case 1:
         case 2:
            importer.reportUnsupported(256, true, "master-styles");
            break;
         default:
            reader.skipElement();
         }
      }

      TableStyleSet styles = importer.getTableStyles();

      // A style's value names its master, and styles with an empty value are left alone.
      for(ElementRef item : styles) {
         if(StringUtils.hasText(item.getValue())) {
            ElementRef master = styles.get(item.getValue());
            if(master != null) {
               copyMasterItem(item, master, 1);
               copyMasterItem(item, master, 3);
               copyMasterItem(item, master, 0);
               copyMasterItem(item, master, 2);
               // The profile page defaults are applied only when a named master was found.
               item.getStyle().getPropertyStore().applyDefaults();
            }
         }
      }
   }

   /**
    * Clones the master's item with this id into the target only when the target has no item with
    * the same id, so existing items are never replaced. The clone is deep, so the target does not
    * share nodes with the master.
    */
   public static void copyMasterItem(ElementRef target, ElementRef source, int index) {
      Node5 masterItem = (Node5)source.getStyle().getLayoutCache().findById(index);
      if(masterItem != null && target.getStyle().getLayoutCache().findById(index) == null) {
         ItemList7 items = target.getStyle().getLayoutCache();
         items.addNode(masterItem.cloneNode(true));
      }

   }
}
