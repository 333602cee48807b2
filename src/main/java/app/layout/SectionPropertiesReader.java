/*
 * Reads section properties from the current XML element into a paragraph context. Attributes are
 * read first: a dont-balance-text-columns value of false deactivates the target, known unsupported
 * attributes are reported, and any other name is reported as unexpected. Child elements come next:
 * columns fill a PageSetup, background image and notes configuration are reported, and the rest
 * are skipped. The setup is attached to the target only when its count is above zero.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class SectionPropertiesReader {
   /**
    * Positions in this list are the case labels below: entries 0 to 6 are handled as attributes,
    * and entries 7 to 9 as child elements.
    */
   public static final StringIndexMap KNOWN_ATTRIBUTES = new StringIndexMap("dont-balance-text-columns", "background-color", "margin-left", "margin-right", "editable", "protect", "writing-mode", "columns", "background-image", "notes-configuration");

   public static void applySectionProperties(ImportContext importer, ParagraphContext target) {
      PageSetup setup = new PageSetup();
      XmlReader rdr = importer.getXmlReader();

      while(rdr.hasDeclaredAttributes()) {
         int index = KNOWN_ATTRIBUTES.indexOf(rdr.getText());
         switch(index) {
         case 0:
            String value = rdr.getPrefix();
            // Only the exact string false deactivates the target. Any other value leaves it as it
            // is.
            if ("false".equals(value)) {
               target.deactivate();
            }
            continue;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            importer.reportUnsupported(256, false, "style:section-properties");
            continue;
         default:
            importer.reportUnexpectedTag("style:section-properties", rdr.getText());
            continue;
         }
      }

      rdr = importer.getXmlReader();

      while(rdr.containsChild("section-properties")) {
         int index = KNOWN_ATTRIBUTES.indexOf(rdr.getText());
         switch(index) {
         case 7:
            PageLayoutConverter.parseColumns(importer, setup);
            continue;
         case 8:
            importer.reportUnsupported(1, true, "style:section-properties");
            continue;
         case 9:
            importer.reportUnsupported(256, true, "style:section-properties");
            continue;
         // Unknown child elements, and names 0 to 6 when met as elements, are skipped.
         default:
            rdr.skipElement();
            continue;
         }
      }

      if (setup.getCount() > 0) {
         target.setTarget(setup);
      }

   }
}
