/*
 * Reads run-property XML into a TextProperties2 keyed by integer property codes. writeOptional
 * loops over the children of an rPr element. In a restricted environment it handles only t and r
 * children; otherwise it routes w14-namespaced effect elements to dedicated readers and everything
 * else to writeValue. writeValue switches on the element's index in elementNames and stores on/off
 * states, sizes, colours, language and layout values under fixed keys. It delegates rFonts
 * attributes to readValue, revision elements to RevisionReader, and nested rPr, t and r elements
 * back through the builder. converter must be set before an rPrChange element is met, or that
 * branch throws.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;

public final class RunPropertiesConverter extends ElementHandler2 {
   /**
    * The switches below depend on each name's position in this list, such as 7 for stylisticSets,
    * 41 for cs and 81 for val; inserting or reordering names changes which branch runs.
    */
   public static final StringIndexMap elementNames = new StringIndexMap(
         "glow", "shadow", "reflection", "textOutline", "textFill", "scene3d", "props3d",
         "stylisticSets", "rStyle", "rFonts", "font", "b", "bCs", "i", "iCs", "caps",
         "smallCaps", "strike", "dstrike", "outline", "emboss", "imprint", "noProof",
         "vanish", "snapToGrid", "webHidden", "color", "spacing", "w", "kern", "position",
         "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign",
         "rtl", "cs", "em", "lang", "specVanish", "rPrChange", "ins", "del", "moveFrom",
         "moveTo", "lit", "nor", "scr", "sty", "brk", "aln", "oMath", "eastAsianLayout",
         "ligatures", "numForm", "numSpacing", "cntxtAlts", "pStyle", "textAlignment",
         "t", "rPr", "r", "ascii", "hAnsi", "eastAsia", "hint", "asciiTheme", "hAnsiTheme",
         "eastAsiaTheme", "cstheme", "csTheme", "id", "vert", "vertCompress", "combine",
         "combineBrackets", "val", "themeColor", "themeShade", "themeTint", "bidi");
   /**
    * RevisionReader used only for rPrChange; it stays null until setConverter is called.
    */
   public RevisionReader converter;

   /**
    * Only stylisticSets (index 7) maps to a nonzero key, 865. Cases 8 and 9 and unknown names fall
    * through to 0, and writeOptional's inner loop stops on 0.
    */
   public static int codeFor(String name) {
      int code = 0;
      switch (elementNames.indexOf(name)) {
         case 7:
            code = 865;
         case 8:
         case 9:
         default:
            return code;
      }
   }

   /**
    * The literal "x-none" sets the key to 0; every other value goes through parseLanguageId with
    * the flag true. lang uses this for its val, eastAsia and bidi attributes.
    */
   public static void setToggle(TextProperties2 props, int key, String value) {
      if ("x-none".equals(value)) {
         props.setLocal(key, 0);
      } else {
         props.setLocal(key, ValueParser.parseLanguageId(value, true));
      }

   }

   @Override
   public final void readValue(XmlTokenReader reader, TextProperties2 props) {
      while (reader.hasDeclaredAttributes()) {
         switch (elementNames.indexOf(reader.getText())) {
            case 41:
               ShapeIds.writeOptionalAttr(props, 270, reader.getPrefix(), false);
               break;
            case 67:
               ShapeIds.writeOptionalAttr(props, 230, reader.getPrefix(), false);
               break;
            case 68:
               ShapeIds.writeOptionalAttr(props, 240, reader.getPrefix(), false);
               break;
            case 69:
               ShapeIds.writeOptionalAttr(props, 235, reader.getPrefix(), false);
               break;
            case 70:
               props.setLocal(400, ValueParser.parseFontHint(reader.getPrefix()));
               break;
            case 71:
               ShapeIds.writeOptionalAttr(props, 230, reader.getPrefix(), true);
               break;
            case 72:
               ShapeIds.writeOptionalAttr(props, 240, reader.getPrefix(), true);
               break;
            case 73:
               ShapeIds.writeOptionalAttr(props, 235, reader.getPrefix(), true);
               break;
            case 74:
            // Both spellings, cstheme and csTheme, write the same key.
            case 75:
               ShapeIds.writeOptionalAttr(props, 270, reader.getPrefix(), true);
         }
      }

   }

   @Override
   public final void writeValue(AbstractDocumentBuilder builder, TextProperties2 props) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      ParseState state = builder.getBuilderFactory();
      switch (elementNames.indexOf(reader.getText())) {
         case 1:
            // The on/off state for shadow is stored only when the reader's value differs from the
            // namespace URI chosen by getUri(20, level equals 2).
            if (!Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(20, state.getLevel() == 2))) {
               props.setLocal(100, reader.readOnOffState());
            }
            break;
         case 8:
            // rStyle's val attribute is converted through computeIndex with 10 and stored under
            // key 50.
            props.setLocal(50, builder.computeIndex(reader.findAttribute("val", (String)null), 10));
            break;
         case 9:
            this.readValue(reader, props);
            break;
         case 10:
            // font fills key 230 only while it is absent. An rFonts ascii or asciiTheme attribute
            // writes that key unconditionally, so it overrides font in either order.
            if (!props.hasKey(230)) {
               ShapeIds.writeOptionalAttr(props, 230, reader.findAttribute("val", (String)null), false);
            }
            break;
         case 11:
            // b is the only on/off element whose IllegalStateException is caught. The message goes
            // to reportEvent and parsing continues without setting key 60.
            try {
               props.setLocal(60, reader.readOnOffState());
               break;
            } catch (IllegalStateException e) {
               reader.reportEvent(65536, 9, e.getMessage());
               break;
            }
         case 12:
            props.setLocal(250, reader.readOnOffState());
            break;
         case 13:
            props.setLocal(70, reader.readOnOffState());
            break;
         case 14:
            props.setLocal(260, reader.readOnOffState());
            break;
         case 15:
            props.setLocal(120, reader.readOnOffState());
            break;
         case 16:
            props.setLocal(110, reader.readOnOffState());
            break;
         case 17:
            props.setLocal(80, reader.readOnOffState());
            break;
         case 18:
            props.setLocal(300, reader.readOnOffState());
            break;
         case 19:
            props.setLocal(90, reader.readOnOffState());
            break;
         case 20:
            props.setLocal(170, reader.readOnOffState());
            break;
         case 21:
            props.setLocal(180, reader.readOnOffState());
            break;
         case 22:
            props.setLocal(440, reader.readOnOffState());
            break;
         case 23:
            props.setLocal(130, reader.readOnOffState());
            break;
         case 24:
            props.setLocal(330, reader.readOnOffState());
            break;
         case 25:
            props.setLocal(132, reader.readOnOffState());
            break;
         case 26:
            // color reads its attributes in any order. val is parsed as a colour into 160, and
            // themeColor, themeShade and themeTint are stored as raw strings under 500, 510 and
            // 520.
            while (reader.hasDeclaredAttributes()) {
               switch (elementNames.indexOf(reader.getText())) {
                  case 81:
                     props.setLocal(160, ShapeIds.parseColor(reader.getPrefix()));
                     break;
                  case 84:
                     props.setLocal(520, reader.getPrefix());
                     break;
                  case 83:
                     props.setLocal(510, reader.getPrefix());
                     break;
                  case 82:
                     props.setLocal(500, reader.getPrefix());
               }
            }
            break;
         case 27:
            // spacing reads an int, w accepts an int or a percent through parseIntOrPercent, and
            // kern, position, sz and szCs read shorts; all of them use the parse state.
            props.setLocal(150, reader.readIntValue(state));
            break;
         case 28:
            props.setLocal(290, XmlTokenReader.parseIntOrPercent(reader.findAttribute("val", (String)null), state));
            break;
         case 29:
            props.setLocal(220, reader.readShortValue(state));
            break;
         case 30:
            props.setLocal(200, reader.readShortValue(state));
            break;
         case 31:
            props.setLocal(190, reader.readShortValue(state));
            break;
         case 32:
            props.setLocal(350, reader.readShortValue(state));
            break;
         case 33:
            props.setLocal(20, ValueParser.parseHighlight(reader.findAttribute("val", (String)null)));
            break;
         case 34:
            // u keeps its own keys: color goes to 450, val is parsed as an underline style into
            // 140, and the three theme attributes go to 521, 522 and 523.
            while (reader.hasDeclaredAttributes()) {
               switch (elementNames.indexOf(reader.getText())) {
                  case 26:
                     props.setLocal(450, ShapeIds.parseColor(reader.getPrefix()));
                     break;
                  case 81:
                     props.setLocal(140, ValueParser.parseUnderline(reader.getPrefix()));
                     break;
                  case 82:
                     props.setLocal(521, reader.getPrefix());
                     break;
                  case 83:
                     props.setLocal(522, reader.getPrefix());
                     break;
                  case 84:
                     props.setLocal(523, reader.getPrefix());
               }
            }
            break;
         case 35:
            props.setLocal(310, ValueParser.parseTextEffect(reader.findAttribute("val", (String)null)));
            break;
         case 36:
            props.setLocal(360, reader.readLayoutAttributes());
            break;
         case 37:
            props.setLocal(370, reader.readFontAttributes());
            break;
         case 38:
            // fitText stores width and id together as IntPoint(width, id); a missing id attribute
            // becomes 0.
            int id = reader.readIntOr("id", 0);
            int width = reader.readIntValue(state);
            props.setLocal(880, new IntPoint(width, id));
            break;
         case 39:
            props.setLocal(210, ValueParser.parseVerticalAlign(reader.findAttribute("val", (String)null)));
            break;
         case 40:
            props.setLocal(265, reader.readOnOffState());
            break;
         case 41:
            props.setLocal(268, reader.readOnOffState());
            break;
         case 42:
            String emphasis = reader.findAttribute("val", (String)null);
            props.setLocal(770, ValueParser.parseEmphasisMark(emphasis));
            break;
         case 43:
            // hasLanguage records whether val, eastAsia or bidi was present, so a lang element
            // with none of them still sets key 380 to 0.
            boolean hasLanguage = false;

            while (reader.hasDeclaredAttributes()) {
               switch (elementNames.indexOf(reader.getText())) {
                  case 69:
                     setToggle(props, 390, reader.getPrefix());
                     hasLanguage = true;
                     break;
                  case 81:
                     setToggle(props, 380, reader.getPrefix());
                     hasLanguage = true;
                     break;
                  case 85:
                     setToggle(props, 340, reader.getPrefix());
                     hasLanguage = true;
               }
            }

            if (!hasLanguage) {
               props.setLocal(380, 0);
            }
            break;
         case 44:
            props.setLocal(10, reader.readOnOffState());
            break;
         case 45:
            this.converter.readRunPropChange(builder, props);
            break;
         case 46:
            RevisionReader.readDelRange(reader, props);
            break;
         case 47:
            RevisionReader.readInsRange(reader, props);
            break;
         case 48:
            RevisionReader.readMoveFromRange(reader, props);
            break;
         case 49:
            RevisionReader.readMoveToRange(reader, props);
            break;
         case 50:
            // Cases 50 to 56 store through typed setters on props instead of setLocal keys; scr
            // and sty are parsed by EnumParser for setNumberingLevel and setTextDirection.
            props.setBold(reader.readBooleanValue());
            break;
         case 51:
            props.setComplexBold(reader.readBooleanValue());
            break;
         case 52:
            props.setNumberingLevel(EnumParser.parseScript(reader.findAttribute("val", (String)null)));
            break;
         case 53:
            props.setTextDirection(EnumParser.parseStyle(reader.findAttribute("val", (String)null)));
            break;
         case 54:
            props.setTabs(OmmlReader2.readAlignment(reader));
            break;
         case 55:
            props.setStrikethrough(reader.readBooleanValue());
            break;
         case 56:
            props.setItalic(reader.readBooleanValue());
            break;
         case 57:
            // eastAsianLayout collects id, vert, vertCompress, combine and combineBrackets into a
            // fresh ItemState. That ItemState replaces the frame even when no attribute was
            // present.
            ItemState layout = new ItemState();

            while (reader.hasDeclaredAttributes()) {
               switch (elementNames.indexOf(reader.getText())) {
                  case 76:
                     layout.setLevel(reader.readIntValue());
                     break;
                  case 77:
                     layout.setActive(reader.readBoolean());
                     break;
                  case 78:
                     layout.setLocked(reader.readBoolean());
                     break;
                  case 79:
                     layout.setSelected(reader.readBoolean());
                     break;
                  case 80:
                     layout.setCount(ValueParser.parseBrackets(reader.getPrefix()));
               }
            }

            props.setFrame(layout);
            break;
         case 58:
            reader.getNamespace();
            // ligatures, numForm, numSpacing and cntxtAlts each parse their value (cntxtAlts as a
            // boolean) into keys 850, 855, 860 and 870.
            props.setLocal(850, EnumParser.parseLigatures(reader.findAttribute("val", (String)null)));
            break;
         case 59:
            reader.getNamespace();
            props.setLocal(855, EnumParser.parseNumberForm(reader.findAttribute("val", (String)null)));
            break;
         case 60:
            reader.getNamespace();
            props.setLocal(860, EnumParser.parseNumberSpacing(reader.findAttribute("val", (String)null)));
            break;
         case 61:
            reader.getNamespace();
            props.setLocal(870, reader.readBooleanValue());
            break;
         case 62:
         case 63:
            // pStyle and textAlignment are skipped with the flag true, unlike the plain
            // skipElement used for unknown names.
            reader.skipUnexpectedElement(true);
            break;
         case 64:
            // t reads the element text into props and then calls flushText with the same builder
            // and props.
            ServiceLocator.getLayoutContext().readText(builder, props);
            AbstractRunReader.flushText(builder, props);
            break;
         case 65:
            // A nested rPr re-enters writeOptional, which loops while containsChild("rPr") holds.
            this.writeOptional(builder, props);
            break;
         case 66:
            ServiceLocator.getLayoutContext().readRun(builder, props);
            break;
         default:
            reader.skipElement();
      }

   }

   @Override
   public final void writeOptional(AbstractDocumentBuilder builder, TextProperties2 props) throws Exception {
      XmlReader reader = builder.getNumbering();
      // In a restricted environment only t and r children reach writeValue; every other child is
      // skipped with skipElement2.
      if (builder.getEnvironment().isRestricted()) {
         XmlTokenReader tokens = builder.getNumbering();

         while (tokens.containsChild("rPr")) {
            if (!"t".equals(tokens.getText()) && !"r".equals(tokens.getText())) {
               tokens.skipElement2();
            } else {
               this.writeValue(builder, props);
            }
         }
      } else {
         while (reader.containsChild("rPr")) {
            // Word 2010 (w14) text effects
            if ("w14".equals(reader.getNamespace())) {
               builder.getBuilderFactory().fix();
               // w14 content requires a DocumentParser, and the cast throws otherwise.
               DocumentParser wordBuilder = (DocumentParser) builder;
               XmlTokenReader tokens = wordBuilder.getNumbering();
               ParseState state = wordBuilder.getBuilderFactory();
               // Indexes 0 to 6 (glow through props3d) each map to a reader and to a key from 810
               // to 840 in steps of 5. stylisticSets (7) is not read here and is left to the
               // codeFor loop below; other w14 names are skipped.
               switch (elementNames.indexOf(tokens.getText())) {
                  case 0:
                     props.setLocal(810, ShapeEffectReader.readEffect(wordBuilder));
                     break;
                  case 1:
                     props.setLocal(815, ShapeEffectReader.readEffect(wordBuilder));
                     break;
                  case 2:
                     props.setLocal(820, ShapeEffectReader.readEffect(wordBuilder));
                     break;
                  case 3:
                     props.setLocal(825, LinePropertiesParser.parseLine(wordBuilder));
                     break;
                  case 4:
                     props.setLocal(830, FillReader.readFill(wordBuilder));
                     break;
                  case 5:
                     props.setLocal(835, Scene3dParser.readScene3d(wordBuilder, state));
                     break;
                  case 6:
                     props.setLocal(840, Scene3dParser.parseShape3d(wordBuilder, state));
                     break;
                  case 7:
                     break;
                  default:
                     tokens.skipElement();
                     break;
               }
            }

            // Consumes consecutive w14 stylisticSets elements as text under key 865; codeFor
            // returns 0 for every other name, which ends the loop.
            while ("w14".equals(reader.getNamespace()) && codeFor(reader.getText()) != 0) {
               props.setLocal(codeFor(reader.getText()), reader.readTextContent());
            }

            // If the reader now stands on an element named rPr, the loop ends instead of passing
            // that element to writeValue.
            if (reader.isNamed("rPr")) {
               break;
            }

            this.writeValue(builder, props);
         }
      }

   }

   public final void setConverter(RevisionReader converter) {
      this.converter = converter;
   }
}
