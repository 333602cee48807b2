/*
 * Writes WordprocessingML settings: the w:divs tree and the rsid list with its root. The div tree
 * is written recursively, with each level holding the divs whose parent id matches, and each
 * element opened with writeLabeled is closed with endElement. writeDivs writes nothing when there
 * are no ranges, while writeRsids always writes its element.
 */
package app.layout;

import app.core.Text2;

public final class DivsWriter {
   public static void writeDivs(Document2 document, AttributeWriter writer) throws Exception {
      if (document.getRanges().size() != 0) {
         writer.writeLabeled("w:divs");
         writeDivTree(writer, document.getRanges(), 0);
         writer.endElement();
      }
   }

   public static void writeRsids(DocumentSettings2 state, AttributeWriter writer, int format) {
      String prefix;
      // Format 20 selects the w prefix, and any other format uses wsp.
      if (format == 20) {
         prefix = "w";
      } else {
         prefix = "wsp";
      }

      writer.writeLabeled(Text2.format("{0}:rsids", prefix));
      writer.writeNonEmptyValue(Text2.format("{0}:rsidRoot", prefix), ShapeIds.formatHexColor(state.rsidRoot));

      // Each rsid in the set is written in order, formatted in the same way as the root.
      for (int i = 0; i < state.intSet.size(); i++) {
         writer.writeNonEmptyValue(Text2.format("{0}:rsid", prefix), ShapeIds.formatHexColor(state.intSet.get(i)));
      }

      writer.endElement();
   }

   /**
    * Writes each div whose getStyleId equals parentId, so the top call with 0 writes the outermost
    * divs. A div with entries then recurses with its own id to write its children inside
    * w:divsChild. The whole list is scanned again at every level.
    */
   public static void writeDivTree(AttributeWriter writer, ShapeCollection divs, int parentId) throws Exception {
      for (int i = 0; i < divs.size(); i++) {
         StyleEntry3 div = divs.getItem(i);
         if (div.getStyleId() == parentId) {
            writer.writeLabeled("w:div");
            writer.writeIntValue("w:id", div.getId());
            // Mode 0 writes no marker element; mode 1 writes w:blockQuote, and any other mode
            // writes w:bodyDiv.
            if (div.getMode() != 0) {
               String divTag;
               if (div.getMode() == 1) {
                  divTag = "w:blockQuote";
               } else {
                  divTag = "w:bodyDiv";
               }

               writer.writeOnOffElement(divTag, true);
            }

            StyleProperties2 attrs = div.getAttributes();
            // The four margins come from attribute keys 1592 to 1595, each read through
            // getOrDefault.
            writer.writeValueObject("w:marLeft", attrs.getOrDefault(1592));
            writer.writeValueObject("w:marRight", attrs.getOrDefault(1593));
            writer.writeValueObject("w:marTop", attrs.getOrDefault(1594));
            writer.writeValueObject("w:marBottom", attrs.getOrDefault(1595));
            writer.writeLabeled("w:divBdr");
            writer.writeChildIfPresent("w:top", attrs.getTop());
            writer.writeChildIfPresent("w:left", attrs.getRight());
            writer.writeChildIfPresent("w:bottom", attrs.getBottom());
            writer.writeChildIfPresent("w:right", attrs.getLeft());
            writer.endElement();
            // hasEntry decides whether a w:divsChild element with nested divs is written for this
            // div.
            if (div.hasEntry()) {
               writer.writeLabeled("w:divsChild");
               writeDivTree(writer, divs, div.getId());
               writer.endElement();
            }

            writer.endElement();
         }
      }
   }
}
