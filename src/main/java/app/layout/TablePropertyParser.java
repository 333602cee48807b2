/*
 * Reads table property elements from the XML reader into a CellProperties, turning each element or
 * attribute name into its position in tableElementNames and each position into a numeric property
 * key or setter. parseTablePr handles a table's property element: after one hasNextToken call it
 * takes tblStyle, tblpPr, tblOverlap, bidiVisual and the band sizes itself and passes every other
 * child to parseTableProperty. parseTablePropertiesEx sends every child of tblPrEx through
 * parseTableProperty. In skip mode parseTablePr keeps only the layout type and
 * parseTablePropertiesEx keeps nothing.
 */
package app.layout;

import app.core.StringIndexMap;

public final class TablePropertyParser {
   /**
    * Cases switch on these positions, from 0 for tblStyle to 37 for type, so inserting or
    * reordering a name shifts every case after it.
    */
   public static final StringIndexMap tableElementNames = new StringIndexMap(
      "tblStyle",
      "tblpPr",
      "tblOverlap",
      "bidiVisual",
      "tblStyleRowBandSize",
      "tblStyleColBandSize",
      "leftFromText",
      "rightFromText",
      "topFromText",
      "bottomFromText",
      "vertAnchor",
      "horzAnchor",
      "tblpXSpec",
      "tblpX",
      "tblpYSpec",
      "tblpY",
      "tblW",
      "jc",
      "tblCellSpacing",
      "tblInd",
      "tblBorders",
      "shd",
      "tblLayout",
      "tblCellMar",
      "tblLook",
      "tblPrChange",
      "tblPrExChange",
      "tblDescription",
      "tblCaption",
      "top",
      "left",
      "start",
      "bottom",
      "right",
      "end",
      "insideH",
      "insideV",
      "type"
   );

   /**
    * Handles the child at the reader's position: positions 16 to 28 are stored through setters or
    * setLocal keys, and any other name is passed over with skipElement.
    */
   public static void parseTableProperty(AbstractDocumentBuilder builder, CellProperties props) {
      XmlTokenReader reader = builder.getNumbering();
      switch (tableElementNames.indexOf(reader.getText())) {
         case 16:
            props.setLocal(4230, reader.readBorder(builder.getBuilderFactory()));
            break;
         case 17:
            props.setSpacing(ParagraphValueMapper.parseTabStop(reader.findAttribute("val", null), builder.getBuilderFactory()));
            break;
         case 18:
            // A null result stores no spacing.
            PreferredWidth spacing = reader.readOptionalBorder(builder.getBuilderFactory());
            if (spacing != null) {
               props.setLocal(4290, spacing.getRawValue());
            }
            break;
         case 19:
            // tblInd is read with readBorderWidth and stored at 4340.
            props.setLocal(4340, reader.readBorderWidth(builder.getBuilderFactory()));
            break;
         case 20:
            ParseState borderState = builder.getBuilderFactory();

            // Left and start both write 4060, and right and end both write 4080, so the later
            // element wins; start and end first call ensureLevelOne on the shared state. Children
            // other than the eight edges are skipped.
            while (reader.containsChild("tblBorders")) {
               switch (tableElementNames.indexOf(reader.getText())) {
                  case 29:
                     props.setLocal(4050, reader.readLayoutAttributes());
                     break;
                  case 30:
                     props.setLocal(4060, reader.readLayoutAttributes());
                     break;
                  case 31:
                     borderState.ensureLevelOne();
                     props.setLocal(4060, reader.readLayoutAttributes());
                     break;
                  case 32:
                     props.setLocal(4070, reader.readLayoutAttributes());
                     break;
                  case 33:
                     props.setLocal(4080, reader.readLayoutAttributes());
                     break;
                  case 34:
                     borderState.ensureLevelOne();
                     props.setLocal(4080, reader.readLayoutAttributes());
                     break;
                  case 35:
                     props.setLocal(4090, reader.readLayoutAttributes());
                     break;
                  case 36:
                     props.setLocal(4100, reader.readLayoutAttributes());
                     break;
                  default:
                     reader.skipElement();
               }
            }
            break;
         case 21:
            props.setLocal(4330, reader.readFontAttributes());
            break;
         case 22:
            parseTableLayout(reader, props);
            break;
         case 23:
            ParseState marginState = builder.getBuilderFactory();

            // Top goes to setWeight, left and start to setPriority, bottom to setMargin, right and
            // end to setLength; insideH, insideV and other names are skipped.
            while (reader.containsChild("tblCellMar")) {
               switch (tableElementNames.indexOf(reader.getText())) {
                  case 29:
                     props.setWeight(reader.readBorderWidth(marginState));
                     break;
                  case 30:
                     props.setPriority(reader.readBorderWidth(marginState));
                     break;
                  case 31:
                     marginState.ensureLevelOne();
                     props.setPriority(reader.readBorderWidth(marginState));
                     break;
                  case 32:
                     props.setMargin(reader.readBorderWidth(marginState));
                     break;
                  case 33:
                     props.setLength(reader.readBorderWidth(marginState));
                     break;
                  case 34:
                     marginState.ensureLevelOne();
                     props.setLength(reader.readBorderWidth(marginState));
                     break;
                  default:
                     reader.skipElement();
               }
            }
            break;
         case 24:
            props.setLocal(4140, TableLookOptions.parseTblLook(reader, builder.getBuilderFactory()));
            break;
         // Both change elements share one reader.
         case 25:
         case 26:
            RevisionReader.readTableChanges(builder, props);
            break;
         case 27:
            // Description goes to 5010 and caption to 5000, each taken from the val attribute.
            props.setLocal(5010, reader.findAttribute("val", null));
            break;
         case 28:
            props.setLocal(5000, reader.findAttribute("val", null));
            break;
         default:
            reader.skipElement();
      }
   }

   /**
    * Because each child goes through parseTableProperty, tblPrEx accepts only positions 16 to 28;
    * skip mode passes over the whole element with skipElement2.
    */
   public static void parseTablePropertiesEx(AbstractDocumentBuilder builder, CellProperties props) {
      XmlTokenReader reader = builder.getNumbering();
      if (builder.getEnvironment().isSkipMode()) {
         reader.skipElement2();
      } else {
         while (reader.containsChild("tblPrEx")) {
            parseTableProperty(builder, props);
         }
      }
   }

   public static void parseTablePr(AbstractDocumentBuilder builder, CellProperties props) {
      XmlTokenReader reader = builder.getNumbering();
      ParseState state = builder.getBuilderFactory();
      // The parent name read below in either branch comes after this advance.
      reader.hasNextToken();
      if (builder.getEnvironment().isSkipMode()) {
         // Only the layout type is read in this mode
         XmlTokenReader layoutReader = builder.getNumbering();
         String parentName = layoutReader.getText();

         // Loops over the parent's children, parsing tblLayout and skipping each other child with
         // skipElement2.
         while (layoutReader.containsChild(parentName)) {
            if ("tblLayout".equals(layoutReader.getText())) {
               parseTableLayout(layoutReader, props);
            } else {
               layoutReader.skipElement2();
            }
         }
      } else {
         String parentName = reader.getText();

         while (reader.containsChild(parentName)) {
            switch (tableElementNames.indexOf(reader.getText())) {
               case 0:
                  // The style value is resolved by computeIndex with 11 as its second argument and
                  // stored through setCount.
                  props.setCount(builder.computeIndex(reader.findAttribute("val", null), 11));
                  break;
               case 1:
                  // Loops over tblpPr's attributes: the four FromText distances go to 4210, 4270,
                  // 4220 and 4280, vertAnchor, horzAnchor, tblpXSpec and tblpYSpec are mapped from
                  // getPrefix by ValueMappings, and tblpX and tblpY go to 4170 and 4190; other
                  // attributes are ignored.
                  while (reader.hasDeclaredAttributes()) {
                     switch (tableElementNames.indexOf(reader.getText())) {
                        case 6:
                           props.setLocal(4210, reader.readIntMeasure(state));
                           break;
                        case 7:
                           props.setLocal(4270, reader.readIntMeasure(state));
                           break;
                        case 8:
                           props.setLocal(4220, reader.readIntMeasure(state));
                           break;
                        case 9:
                           props.setLocal(4280, reader.readIntMeasure(state));
                           break;
                        case 10:
                           props.setLocal(4160, ValueMappings.parseVAlignment(reader.getPrefix()));
                           break;
                        case 11:
                           props.setLocal(4150, ValueMappings.parseHAlignment(reader.getPrefix()));
                           break;
                        case 12:
                           props.setLocal(4180, ValueMappings.parseLineRule(reader.getPrefix()));
                           break;
                        case 13:
                           props.setLocal(4170, reader.readIntMeasure(state));
                           break;
                        case 14:
                           props.setLocal(4200, ValueMappings.parseFillKind(reader.getPrefix()));
                           break;
                        case 15:
                           props.setLocal(4190, reader.readIntMeasure(state));
                     }
                  }

                  // A position equal to the defaults is dropped entirely
                  boolean defaultPosition = false;
                  // All six getter checks must hold; the removal then also leaves the later
                  // decrement of 4170 with nothing to change.
                  if (props.getDepth() == 0 && props.getBorderWidth() == 0 && props.getTopInset() == 2 && props.getBorderMode() == 0 && props.getLeftInset() == 0 && props.getRightInset() == 0) {
                     defaultPosition = true;
                  }

                  if (defaultPosition) {
                     props.removeKey(4170);
                     props.removeKey(4190);
                     props.removeKey(4210);
                     props.removeKey(4220);
                     props.removeKey(4270);
                     props.removeKey(4280);
                     props.removeKey(4150);
                     props.removeKey(4160);
                     props.removeKey(4180);
                     props.removeKey(4200);
                  }

                  boolean anchorReset = false;
                  // When these checks pass, the vertAnchor key 4160 is forced to 2 and 4190 to 0,
                  // and then 4190 is not decremented.
                  if (props.getTopInset() == 0 && props.getBorderMode() == 0 && props.getBorderWidth() == 0 && !props.hasRightInset()) {
                     props.setLocal(4160, 2);
                     props.setLocal(4190, 0);
                     anchorReset = true;
                  }

                  // Otherwise an existing 4190 drops by one, e.g. a stored 5 becomes 4.
                  if (!anchorReset) {
                     decrementValue(props, 4190);
                  }

                  // 4170 drops by one whenever present, e.g. 720 becomes 719.
                  decrementValue(props, 4170);
                  break;
               case 2:
                  // Only never stores a value, false at 4350; any other value leaves the key
                  // unset.
                  if ("never".equals(reader.findAttribute("val", null))) {
                     props.setLocal(4350, Boolean.FALSE);
                  }
                  break;
               case 3:
                  props.setLocal(4380, reader.readBooleanValue());
                  break;
               case 4:
                  // Row and column band sizes go to 4500 and 4510.
                  props.setLocal(4500, reader.readIntAttribute());
                  break;
               case 5:
                  props.setLocal(4510, reader.readIntAttribute());
                  break;
               // Every other name, known or not, goes to parseTableProperty, which skips what it
               // does not handle.
               default:
                  parseTableProperty(builder, props);
            }
         }
      }
   }

   /**
    * Does nothing when the key is absent; a present value must be an Integer or the cast throws.
    */
   public static void decrementValue(CellProperties props, int key) {
      if (props.hasKey(key)) {
         props.setLocal(key, (Integer)props.getLocal(key) - 1);
      }
   }

   /**
    * Reads only the type attribute: fixed stores false at 4240 and any other value stores true,
    * e.g. autofit gives true.
    */
   public static void parseTableLayout(XmlTokenReader reader, CellProperties props) {
      while (reader.hasDeclaredAttributes()) {
         switch (tableElementNames.indexOf(reader.getText())) {
            case 37:
               props.setLocal(4240, !"fixed".equals(reader.getPrefix()));
         }
      }
   }
}
