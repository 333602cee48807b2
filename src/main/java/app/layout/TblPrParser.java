package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class TblPrParser {
   public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
      "cnfStyle", "divId", "wBefore", "wAfter", "gridBefore", "gridAfter", "cantSplit", "trHeight", "tblHeader", "tblCellSpacing", "jc", "annotation", "h-rule", "val"
   );

   /**
    * Maps each child element onto props until this element ends; with an empty builder environment
    * the whole element is skipped unread.
    */
   public static void parseTblPr(CellProperties props, AbstractDocumentBuilder builder) {
      XmlTokenReader reader = builder.getNumbering();
      if (builder.getEnvironment().isEmpty()) {
         reader.skipElement2();
      } else {
         // Taken before the loop, because getLocalName changes as the reader moves onto the
         // children.
         String elementName = reader.getLocalName();

         while (reader.hasNextElement(elementName)) {
            switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
               // cnfStyle is read past and not stored.
               case 0:
                  reader.skipElement2();
                  break;
               case 1:
                  int divId = reader.readIntAttribute();
                  props.setProperty(5015, divId);
                  break;
               case 2:
                  int widthBefore = reader.readBorderWidth(null);
                  // wBefore goes both to the setter and to property 4251; wAfter below only uses
                  // its setter.
                  props.setWidthBefore(widthBefore);
                  props.setProperty(4251, widthBefore);
                  break;
               case 3:
                  int widthAfter = reader.readBorderWidth(null);
                  props.setWidthAfter(widthAfter);
                  break;
               case 4:
                  int gridBefore = reader.readIntAttribute();
                  props.setProperty(5104, gridBefore);
                  break;
               case 5:
                  reader.skip();
                  break;
               case 6:
                  boolean cantSplit = reader.readBooleanValue();
                  // Property 4360 holds the inverse of cantSplit, so true there means the row may
                  // split.
                  props.setProperty(4360, !cantSplit);
                  break;
               case 7:
                  // trHeight carries h-rule and val children; any other child only raises event
                  // 16777216/13.
                  boolean heightRuleSet = false;
                  boolean heightSet = false;

                  while (reader.hasNextChild()) {
                     switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                        case 12:
                           int heightRule = ParagraphValueMapper.parseLineSpacingRule(reader.getValueText());
                           props.setHeightRule(heightRule);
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
                              Text2.format("Tag or attribute with name '{0}' is unexpected.", reader.getLocalName())
                           );
                     }
                  }

                  // A height given without a rule forces the rule to 0 rather than leaving
                  // whatever was set before.
                  if (heightSet && !heightRuleSet) {
                     props.setHeightRule(0);
                  }
                  break;
               case 8:
                  props.setProperty(4040, reader.readBooleanValue());
                  break;
               case 9:
                  PreferredWidth spacing = reader.readOptionalBorder(null);
                  // An absent or unreadable spacing leaves property 4290 untouched.
                  if (spacing != null) {
                     props.setProperty(4290, spacing.getRawValue());
                  }
                  break;
               case 10:
                  int justification = ParagraphValueMapper.parseTabStop(reader.readAttribute("val", null), null);
                  props.setJustification(justification);
                  break;
               case 11:
                  AnnotationReader.writeInsertion(builder, props);
                  break;
               default:
                  // gridAfter and unknown elements are skipped the same way.
                  reader.skip();
            }
         }
      }
   }
}
