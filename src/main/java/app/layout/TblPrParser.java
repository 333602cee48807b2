/*
 * Reads the child elements of a table-row property element from the builder's XML reader into a
 * CellProperties set. Each known name is mapped to a setter or a numbered local property.
 * cnfStyle, gridAfter and unknown names are skipped without storing anything, and an empty builder
 * environment skips the whole element.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class TblPrParser {
   public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
      "cnfStyle", "divId", "wBefore", "wAfter", "gridBefore", "gridAfter", "cantSplit", "trHeight", "tblHeader", "tblCellSpacing", "jc", "annotation", "h-rule", "val"
   );

   public static void parseTblPr(CellProperties props, AbstractDocumentBuilder builder) {
      XmlTokenReader reader = builder.getNumbering();
      if (builder.getEnvironment().isEmpty()) {
         reader.skipElement2();
      } else {
         // The parent's name is kept so that containsChild stops once the reader leaves this
         // element.
         String elementName = reader.getText();

         while (reader.containsChild(elementName)) {
            switch (ELEMENT_NAMES.indexOf(reader.getText())) {
               case 0:
                  reader.skipElement2();
                  break;
               case 1:
                  int divId = reader.readIntAttribute();
                  props.setLocal(5015, divId);
                  break;
               case 2:
                  // wBefore sets both the x offset and local property 4251 to the same width.
                  int widthBefore = reader.readBorderWidth(null);
                  props.setOffsetX(widthBefore);
                  props.setLocal(4251, widthBefore);
                  break;
               case 3:
                  int widthAfter = reader.readBorderWidth(null);
                  props.setGap(widthAfter);
                  break;
               case 4:
                  int gridBefore = reader.readIntAttribute();
                  props.setLocal(5104, gridBefore);
                  break;
               case 5:
                  reader.skipElement();
                  break;
               case 6:
                  boolean cantSplit = reader.readBooleanValue();
                  // The negation is stored, so a cantSplit of true stores false.
                  props.setLocal(4360, !cantSplit);
                  break;
               case 7:
                  // trHeight reads its attributes through the same name map: h-rule sets the rule
                  // through setOffset and val sets the height. Any other attribute name reports an
                  // unexpected-name event and reading goes on.
                  boolean heightRuleSet = false;
                  boolean heightSet = false;

                  while (reader.hasDeclaredAttributes()) {
                     switch (ELEMENT_NAMES.indexOf(reader.getText())) {
                        case 12:
                           int heightRule = ParagraphValueMapper.parseLineSpacingRule(reader.getPrefix());
                           props.setOffset(heightRule);
                           heightRuleSet = true;
                           break;
                        case 13:
                           int height = reader.readIntValue();
                           props.setHeight(height);
                           heightSet = true;
                           break;
                        default:
                           reader.reportEvent(
                              16777216,
                              13,
                              Text2.format("Tag or attribute with name '{0}' is unexpected.", reader.getText())
                           );
                     }
                  }

                  // A height without an h-rule sets the rule to 0; when no height is read, the
                  // rule is left as it was.
                  if (heightSet && !heightRuleSet) {
                     props.setOffset(0);
                  }
                  break;
               case 8:
                  props.setLocal(4040, reader.readBooleanValue());
                  break;
               case 9:
                  // A null result leaves property 4290 unset.
                  PreferredWidth spacing = reader.readOptionalBorder(null);
                  if (spacing != null) {
                     props.setLocal(4290, spacing.getRawValue());
                  }
                  break;
               case 10:
                  // jc's val attribute (null when absent) is parsed by parseTabStop and stored
                  // with setSpacing.
                  int justification = ParagraphValueMapper.parseTabStop(reader.findAttribute("val", null), null);
                  props.setSpacing(justification);
                  break;
               case 11:
                  // annotation hands the builder and properties to
                  // AnnotationReader.writeInsertion.
                  AnnotationReader.writeInsertion(builder, props);
                  break;
               default:
                  reader.skipElement();
            }
         }
      }
   }
}
