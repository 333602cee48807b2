/*
 * Parses DrawingML text body XML into the layout model through the one XmlTokenReader that
 * DocumentParser.getNumbering returns. Most methods read the current element's attributes with
 * hasDeclaredAttributes first, then its children with containsChild. Each name is looked up in
 * TAG_NAMES, so every switch case depends on the order of that list. parseTextShape descends
 * through parseParagraphs into body properties, list styles, paragraphs, paragraph elements and
 * run properties. The only shared mutable state is the lazily built presetGeometry catalog.
 */
package app.layout;

import app.core.ClassId;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class TextBodyParser extends BaseEffectReader {

   /**
    * Maps a text-warp preset name to its geometry XML. It stays null until the first prstTxWarp
    * element reaches parseBodyProperties, which then creates one PresetTextWarpCatalog and keeps
    * it for later calls.
    */
   public static StringTransform presetGeometry = null;
   // Element and attribute names; the switch cases below use their indices.
   public static final StringIndexMap TAG_NAMES = new StringIndexMap("txBody", "useSpRect", "xfrm", "p", "lstStyle", "bodyPr", "anchor", "anchorCtr", "bIns", "lIns", "tIns", "rIns", "forceAA", "fromWordArt", "rot", "numCol", "rtlCol", "spcCol", "compatLnSpc", "spcFirstLastPara", "horzOverflow", "upright", "vert", "vertOverflow", "wrap", "noAutofit", "normAutofit", "spAutoFit", "prstTxWarp", "scene3d", "sp3d", "extLst", "flatTx", "avLst", "pathLst", "gdLst", "ahLst", "path", "gd", "defPPr", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr", "br", "fld", "r", "m", "pPr", "endParaRPr", "t", "rPr", "altLang", "b", "baseline", "bmk", "cap", "dirty", "err", "i", "kern", "kumimoji", "lang", "noProof", "normalizeH", "smtClean", "smtId", "spc", "strike", "sz", "u", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "ln", "highlight", "cs", "ea", "sym", "latin", "effectLst", "effectDag", "hlinkClick", "hlinkMouseOver", "uFill", "uFillTx", "uLn", "uLnTx", "rtl", "charset", "panose", "pitchFamily", "typeface", "algn", "defTabSz", "eaLnBrk", "hangingPunct", "fontAlgn", "indent", "latinLnBrk", "lvl", "marL", "marR", "defRPr", "lnSpc", "spcAft", "spcBef", "buAutoNum", "buBlip", "buChar", "buNone", "buClr", "buClrTx", "buFont", "buFontTx", "buSzPct", "buSzPts", "buSzTx", "tabLst", "tab", "pos", "blip", "spcPct", "spcPts");

   /**
    * Reads only the attributes of the current element, not its children, into a new StyleSetting.
    * charset (97) and pitchFamily (99) are read as ints into setLevel and setIntValue, while
    * panose (98) and typeface (100) are read as text into setName and setLabel. Any other
    * attribute is skipped, so an element with none of these yields a StyleSetting with nothing
    * set.
    */
   public static StyleSetting parseInsets(XmlTokenReader reader) {
      StyleSetting insets = new StyleSetting();

      while(reader.hasDeclaredAttributes()) {
         int attr = TAG_NAMES.indexOf(reader.getText());
         switch(attr) {
            case 97:
               insets.setLevel(reader.readIntValue());
               break;
            case 98:
               insets.setName(reader.getPrefix());
               break;
            case 99:
               insets.setIntValue(reader.readIntValue());
               break;
            case 100:
               insets.setLabel(reader.getPrefix());
               break;
            default:
               skipUnknown(reader);
         }
      }

      return insets;
   }

   /**
    * The element name is captured before the loop because containsChild needs it to find the end
    * of whichever of lnSpc, spcAft or spcBef called this. The result is null when no usable child
    * appears, and with several children the last accepted one wins. For example, spcPct followed
    * by spcPts val=600 yields the PropertyHolder.
    */
   public static SpacingProps parseLineSpacing(XmlTokenReader reader, ParseState parseState) {
      String elementName = reader.getText();
      SpacingProps spacing = null;

      while(reader.containsChild(elementName)) {
         int tag = TAG_NAMES.indexOf(reader.getText());
         switch(tag) {
            case 130:
               double percent = NumberConverter.parseValue(reader.findAttribute("val", ""), 1.0D, parseState);
               spacing = new ScaleFactor(percent);
               break;
            // spcPts: a missing value (-1) or a negative value leaves any earlier result in
            // place.
            case 131:
               int points = reader.getIntOr("val", -1);
               if (points >= 0) {
                  spacing = new PropertyHolder(new HundredthsValue(points));
               }
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return spacing;
   }

   /**
    * Fills the level slots of listStyle from the children of lstStyle. defPPr (39) goes to
    * getTail, and each lvlNpPr goes to the getLevel method numbered N minus one. So lvl1pPr (40)
    * fills getLevel0 and lvl9pPr (48) fills getLevel8. Unknown children are passed to skipElement.
    */
   public static void parseListStyles(DocumentParser parseState, ListStyle listStyle) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();

      while(reader.containsChild("lstStyle")) {
         int index = TAG_NAMES.indexOf(reader.getText());
         switch(index) {
            case 39:
               parseParagraphProperties(listStyle.getTail(), parseState);
               break;
            case 40:
               parseParagraphProperties(listStyle.getLevel0(), parseState);
               break;
            case 41:
               parseParagraphProperties(listStyle.getLevel1(), parseState);
               break;
            case 42:
               parseParagraphProperties(listStyle.getLevel2(), parseState);
               break;
            case 43:
               parseParagraphProperties(listStyle.getLevel3(), parseState);
               break;
            case 44:
               parseParagraphProperties(listStyle.getLevel4(), parseState);
               break;
            case 45:
               parseParagraphProperties(listStyle.getLevel5(), parseState);
               break;
            case 46:
               parseParagraphProperties(listStyle.getLevel6(), parseState);
               break;
            case 47:
               parseParagraphProperties(listStyle.getLevel7(), parseState);
               break;
            case 48:
               parseParagraphProperties(listStyle.getLevel8(), parseState);
               break;
            default:
               reader.skipElement();
         }
      }

   }

   /**
    * Reads bodyPr in two passes: first its attributes into tableRowStyle, then its children
    * (autofit choice, text warp, 3D settings, extensions). parseState supplies the reader and is
    * handed on to the child parsers, while parseState1 is used for number parsing.
    */
   public static void parseBodyProperties(DocumentParser parseState, TextBodyProps tableRowStyle, ParseState parseState1) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();

      int attr;
      while(reader.hasDeclaredAttributes()) {
         attr = TAG_NAMES.indexOf(reader.getText());
         switch(attr) {
            case 6:
               tableRowStyle.setFirstProp(ColorParser2.parseFirstProp(reader.getPrefix()));
               break;
            case 7:
               tableRowStyle.setFlag1(reader.readBoolean());
               break;
            // The four insets (8 to 11) are read as doubles through parseState1 and rounded to
            // ints. For example, bIns 45720.6 becomes 45721 in getBorders().setBottom.
            case 8:
               tableRowStyle.getBorders().setBottom(MathUtil.roundToInt(reader.readDouble(parseState1)));
               break;
            case 9:
               tableRowStyle.getBorders().setLeft(MathUtil.roundToInt(reader.readDouble(parseState1)));
               break;
            case 10:
               tableRowStyle.getBorders().setTop(MathUtil.roundToInt(reader.readDouble(parseState1)));
               break;
            case 11:
               tableRowStyle.getBorders().setRight(MathUtil.roundToInt(reader.readDouble(parseState1)));
               break;
            case 12:
               tableRowStyle.setFlag5(reader.readBoolean());
               break;
            case 13:
               tableRowStyle.setFlag6(reader.readBoolean());
               break;
            case 14:
               tableRowStyle.setTextShape(new TimeSpan(reader.readDouble()));
               break;
            case 15:
               tableRowStyle.setLevel(reader.readIntValue());
               break;
            case 16:
               tableRowStyle.setColumnCount(reader.readBoolean() ? 1 : 0);
               break;
            case 17:
               tableRowStyle.setSpacing(reader.readIntValue());
               break;
            case 18:
               tableRowStyle.setFlag15(reader.readBoolean());
               break;
            case 19:
               tableRowStyle.setWrapped(reader.readBoolean());
               break;
            case 20:
               tableRowStyle.setSpanWidth(ColorParser2.parseSpanWidth(reader.getPrefix()));
               break;
            case 21:
               tableRowStyle.setVisible(reader.readBoolean());
               break;
            case 22:
               tableRowStyle.setPaddingLeft(ColorParser2.parsePaddingLeft(reader.getPrefix()));
               break;
            case 23:
               tableRowStyle.setPaddingTop(ColorParser2.parsePaddingTop(reader.getPrefix()));
               break;
            case 24:
               tableRowStyle.setWidthValue(ColorParser2.parseWidthValue(reader.getPrefix()));
               break;
            default:
               skipUnknown(reader);
         }
      }

      while(reader.containsChild("bodyPr")) {
         attr = TAG_NAMES.indexOf(reader.getText());
         String presetName;
         switch(attr) {
            // noAutofit, normAutofit and spAutoFit (25 to 27) all go through setParagraphProps, so
            // when more than one appears the last one read is what remains set. For normAutofit,
            // fontScale goes through parseValue with 1.0 while lnSpcReduction uses parseOrZero.
            case 25:
               tableRowStyle.setParagraphProps(new ElementReader());
               break;
            case 26:
               ViewTransform normAutofit = new ViewTransform();
               normAutofit.setScale(NumberConverter.parseValue(reader.findAttribute("fontScale", ""), 1.0D, parseState1));
               normAutofit.setOffset(NumberConverter.parseOrZero(reader.findAttribute("lnSpcReduction", ""), parseState1));
               tableRowStyle.setParagraphProps(normAutofit);
               break;
            case 27:
               tableRowStyle.setParagraphProps(new NoAutoFitMarker());
               break;
            // A text warp gathers adjustments from two sources into one collection. The first is
            // the preset's own definition from presetGeometry, read with readAdjustValues passing
            // true. The second is the document's avLst children of prstTxWarp, read with false.
            // The warp is attached to tableRowStyle before either is read, so both reads fill the
            // object that is already stored.
            case 28:
               presetName = reader.findAttribute("prst", "");
               PresetTextWarp warp = new PresetTextWarp();
               warp.setPreset(ColorParser2.parsePresetName(presetName));
               tableRowStyle.setFillProps(warp);
               if (presetGeometry == null) {
                  presetGeometry = new PresetTextWarpCatalog();
               }

               // The preset's geometry definition is itself parsed as XML.
               String warpXml = presetGeometry.transform(presetName);
               if (StringUtils.hasText(warpXml)) {
                  // A separate XmlTokenReader walks the preset XML, so the main reader stays on
                  // prstTxWarp for the loop that follows. When the catalog returns no text for the
                  // name, this block is skipped and only the document's adjustments are read.
                  XmlTokenReader warpReader = new XmlTokenReader(warpXml, null);

                  // The preset XML's root element is expected to carry the preset name itself,
                  // since containsChild is given presetName. Inside it, only avLst, pathLst, gdLst
                  // and ahLst are handled.
                  while(warpReader.containsChild(presetName)) {
                     int warpTag = TAG_NAMES.indexOf(warpReader.getText());
                     switch(warpTag) {
                        case 33:
                           GeometryParser.readAdjustValues(warp.getAdjustments(), true, warpReader);
                           break;
                        case 34:
                           while(warpReader.containsChild("pathLst")) {
                              // Only path children (37) become geometry paths, and likewise only
                              // gd (38) in gdLst becomes a guide. Anything else is skipped.
                              if (TAG_NAMES.indexOf(warpReader.getText()) != 37) {
                                 skipUnknownElement(warpReader);
                              } else {
                                 LayoutContext3 path = VmlPathReader.readPath(warpReader, parseState1);
                                 warp.getGeometry().addPath(path);
                              }
                           }
                           break;
                        case 35:
                           while(warpReader.containsChild("gdLst")) {
                              if (TAG_NAMES.indexOf(warpReader.getText()) != 38) {
                                 skipUnknownElement(warpReader);
                              } else {
                                 GeometryParser.readGuides(warp.getAdjustments(), warpReader);
                              }
                           }
                           break;
                        case 36:
                           skipIgnored(warpReader);
                           break;
                        default:
                           skipUnknownElement(warpReader);
                     }
                  }
               }

               while(reader.containsChild("prstTxWarp")) {
                  if (TAG_NAMES.indexOf(reader.getText()) != 33) {
                     skipUnknownElement(reader);
                  } else {
                     GeometryParser.readAdjustValues(warp.getAdjustments(), false, reader);
                  }
               }
               break;
            case 29:
               tableRowStyle.setColumnProps(Scene3dParser.readScene3d(parseState, parseState1));
               break;
            case 30:
               tableRowStyle.setCellProps(Scene3dParser.parseShape3d(parseState, parseState1));
               break;
            case 31:
               tableRowStyle.setExtensions(ExtListReader.readExtensions(parseState));
               break;
            case 32:
               skipIgnored(reader);
               break;
            default:
               skipUnknownElement(reader);
         }
      }

   }

   /**
    * Reads the children of an element whose name the caller passes; parseTextShape passes txBody.
    * Each p becomes a Paragraph that is filled before it is added. lstStyle and bodyPr fill the
    * objects returned by getProperties and getOptions in place.
    */
   public static void parseParagraphs(DocumentParser parseState, TextBodyProps2 styleSheetContainer, String elementName) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();

      while(reader.containsChild(elementName)) {
         int tag = TAG_NAMES.indexOf(reader.getText());
         switch(tag) {
            case 3:
               Paragraph paragraph = new Paragraph();
               parseParagraphList(paragraph, parseState);
               styleSheetContainer.addItem(paragraph);
               break;
            case 4:
               parseListStyles(parseState, styleSheetContainer.getProperties());
               break;
            case 5:
               parseBodyProperties(parseState, styleSheetContainer.getOptions(), parseState.getBuilderFactory());
               break;
            default:
               skipUnknownElement(reader);
         }
      }

   }

   /**
    * Fills runProps from an element whose name is taken from the reader at entry, so the same
    * method serves rPr, endParaRPr and defRPr. Attributes (57 to 75) are read first, then
    * children. altLang and lang both go through parseLanguageId with true. kern, sz and spc are
    * wrapped as HundredthsValue, with spc first parsed as a measure and rounded.
    */
   public static void parseRunProperties(ShapeProperties3 runProps, DocumentParser parseState) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();
      String tagName = reader.getText();
      ParseState parseState1 = parseState.getBuilderFactory();

      while(reader.hasDeclaredAttributes()) {
         int attr = TAG_NAMES.indexOf(reader.getText());
         switch(attr) {
            case 57:
               runProps.setTypeId(ValueParser.parseLanguageId(reader.getPrefix(), true));
               break;
            case 58:
               runProps.setVisible(reader.readBoolean());
               break;
            case 59:
               runProps.setRotation(NumberConverter.parseOrZero(reader.getPrefix(), parseState1));
               break;
            case 60:
               runProps.setName(reader.getPrefix());
               break;
            case 61:
               runProps.setAlphaMode(ColorParser2.parseAlphaMode(reader.getPrefix()));
               break;
            case 62:
               runProps.setAutoFit(reader.readBoolean());
               break;
            case 63:
               runProps.setRotationLock(reader.readBoolean());
               break;
            case 64:
               runProps.setFlipV(reader.readBoolean());
               break;
            case 65:
               runProps.setOpacity(new HundredthsValue(reader.readIntValue()));
               break;
            case 66:
               runProps.setDoubleSided(reader.readBoolean());
               break;
            case 67:
               runProps.setHueOffset(ValueParser.parseLanguageId(reader.getPrefix(), true));
               break;
            case 68:
               runProps.setFlipH(reader.readBoolean());
               break;
            case 69:
               runProps.setFixed(reader.readBoolean());
               break;
            case 70:
               runProps.setLocked(reader.readBoolean());
               break;
            case 71:
               runProps.setSaturation(reader.readUnsignedInt());
               break;
            case 72:
               runProps.setScalePct(new HundredthsValue(MathUtil.roundToInt(XmlTokenReader.parseMeasureOrZero(reader.getPrefix(), 8, parseState1))));
               break;
            case 73:
               runProps.setTint(ColorParser2.parseTint(reader.getPrefix()));
               break;
            case 74:
               runProps.setWidthPercent(new HundredthsValue(reader.readIntValue()));
               break;
            case 75:
               runProps.setLayerIndex(ColorParser2.parseLayerIndex(reader.getPrefix()));
               break;
            default:
               skipUnknown(reader);
         }
      }

      while(reader.containsChild(tagName)) {
         int tag = TAG_NAMES.indexOf(reader.getText());
         switch(tag) {
            case 31:
               runProps.setExtensions(ExtListReader.readExtensions(parseState));
               break;
            // The six fill elements, blipFill to solidFill (76 to 81), share one reader call and
            // one setter, so the last fill child decides setTextBox.
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
               runProps.setTextBox(FillReader.readFillChoice(parseState));
               break;
            // ln (82) and uLn (94) are both parsed with LinePropertiesParser.parseLine but stored
            // apart, in setTextBody and setBodyProperties.
            case 82:
               runProps.setTextBody(LinePropertiesParser.parseLine(parseState));
               break;
            // setOverlay is called once per child color of highlight, so with several children the
            // last one read decides. An empty highlight makes no call.
            case 83:
               while(reader.containsChild("highlight")) {
                  runProps.setOverlay(EffectParser.parseColor(reader, parseState1));
               }
               break;
            // cs, ea, sym and latin (84 to 87) read only their attributes through parseInsets.
            // They are stored in setBackFill, setFillMid, setBackFillAlt and setFillBase
            // respectively.
            case 84:
               runProps.setBackFill(parseInsets(reader));
               break;
            case 85:
               runProps.setFillMid(parseInsets(reader));
               break;
            case 86:
               runProps.setBackFillAlt(parseInsets(reader));
               break;
            case 87:
               runProps.setFillBase(parseInsets(reader));
               break;
            // effectLst and effectDag share setEffects and differ only in the last flag passed to
            // readEffectList.
            case 88:
               runProps.setEffects(ShapeEffectReader.readEffectList(parseState, false, false));
               break;
            case 89:
               runProps.setEffects(ShapeEffectReader.readEffectList(parseState, false, true));
               break;
            case 90:
               runProps.setLineStyleAlt(HyperlinkClickReader.parse(parseState));
               break;
            case 91:
               runProps.setLineStyle(HyperlinkClickReader.parse(parseState));
               break;
            // uFill accepts only the six fill choices and skips other children. Because
            // underlineFill starts null, an empty uFill still calls setDecor, with null.
            case 92:
               Element2 underlineFill = null;
               XmlTokenReader fillReader = parseState.getNumbering();

               while(fillReader.containsChild("uFill")) {
                  switch(TAG_NAMES.indexOf(fillReader.getText())) {
                     case 76:
                     case 77:
                     case 78:
                     case 79:
                     case 80:
                     case 81:
                        underlineFill = FillReader.readFillChoice(parseState);
                        break;
                     default:
                        skipUnknownElement(fillReader);
                  }
               }

               runProps.setDecor(underlineFill);
               break;
            // uFillTx, uLnTx and rtl (93, 95, 96) only set markers on runProps; their attributes
            // and children are not read here.
            case 93:
               runProps.markHasGeometry();
               break;
            case 94:
               runProps.setBodyProperties(LinePropertiesParser.parseLine(parseState));
               break;
            case 95:
               runProps.markHasAdjust();
               break;
            case 96:
               runProps.markExtended();
               break;
            default:
               skipUnknownElement(reader);
         }
      }

   }

   /**
    * Fills paraProps from the element named at entry, so the same method serves pPr, defPPr and
    * lvl1pPr to lvl9pPr. The child pass handles defRPr, the three spacing elements, bullets and
    * tabs.
    */
   public static void parseParagraphProperties(StyleProperties3 paraProps, DocumentParser parseState) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();
      String tagName = reader.getText();
      ParseState parseStateRef = parseState.getBuilderFactory();

      while(reader.hasDeclaredAttributes()) {
         int attr = TAG_NAMES.indexOf(reader.getText());
         switch(attr) {
            // rtl (96) and algn through marR (101 to 110), each stored under the key that
            // DrawingMlWriter.writeParaProperty writes back. Unknown attributes are skipped.
            case 96:
               paraProps.setKeepNext(reader.readBoolean());
               break;
            case 101:
               paraProps.setFirstIndent(ColorParser2.parseLineSpacing(reader.getPrefix()));
               break;
            case 102:
               paraProps.setLineCount(MathUtil.roundToInt(reader.readDouble(parseStateRef)));
               break;
            case 103:
               paraProps.setHyphenate(reader.readBoolean());
               break;
            case 104:
               paraProps.setWidowControl(reader.readBoolean());
               break;
            case 105:
               paraProps.setSpaceAfter(ColorParser2.parseIndentEnd(reader.getPrefix()));
               break;
            case 106:
               paraProps.setSpaceBefore(reader.readIntValue());
               break;
            case 107:
               paraProps.setKeepLines(reader.readBoolean());
               break;
            case 108:
               paraProps.setLeftIndent(reader.readIntValue());
               break;
            case 109:
               paraProps.setRightIndent(reader.readIntValue());
               break;
            case 110:
               paraProps.setLineSpacing(reader.readIntValue());
               break;
            default:
               skipUnknown(reader);
         }
      }

      while(reader.containsChild(tagName)) {
         StringIndexMap tagNames = TAG_NAMES;
         int attr = tagNames.indexOf(reader.getText());
         switch(attr) {
            case 31:
               paraProps.setExtensions(ExtListReader.readExtensions(parseState));
               break;
            // defRPr marks paraProps dirty, then fills the run properties returned by
            // getShadingOrCreate by reusing parseRunProperties.
            case 111:
               paraProps.markDirty();
               parseRunProperties(paraProps.getShadingOrCreate(), parseState);
               break;
            // lnSpc, spcAft and spcBef (112 to 114) each go through parseLineSpacing into
            // setTopBorder, setLeftBorder and setRightBorder. A null result from it is passed on
            // as is.
            case 112:
               paraProps.setTopBorder(parseLineSpacing(reader, parseStateRef));
               break;
            case 113:
               paraProps.setLeftBorder(parseLineSpacing(reader, parseStateRef));
               break;
            case 114:
               paraProps.setRightBorder(parseLineSpacing(reader, parseStateRef));
               break;
            // buAutoNum, buBlip, buChar and buNone (115 to 118) each build a fresh BulletStyle and
            // pass it to setBorderSet, so the last bullet element in the properties decides.
            // buAutoNum defaults startAt to 1, so a bare buAutoNum gives depth 1.
            case 115:
               BulletStyle value = new BulletStyle();
               int val = reader.getIntOr("startAt", 1);
               value.setDepth(val);
               String typeName = reader.findAttribute("type", "");
               value.setKind(ColorParser2.parseBulletKind(typeName));
               paraProps.setBorderSet(value);
               break;
            case 116:
               BulletStyle style = new BulletStyle();

               // Inside buBlip only blip (129) is read, through FillReader.readFill; other
               // children are skipped.
               while(parseState.getNumbering().containsChild("buBlip")) {
                  if (TAG_NAMES.indexOf(parseState.getNumbering().getText()) != 129) {
                     skipUnknown(parseState.getNumbering());
                  } else {
                     style.setObject(FillReader.readFill(parseState));
                  }
               }

               paraProps.setBorderSet(style);
               break;
            case 117:
               BulletStyle style2 = new BulletStyle();
               String style3 = reader.findAttribute("char", "");
               style2.setText(style3);
               paraProps.setBorderSet(style2);
               break;
            case 118:
               BulletStyle style4 = new BulletStyle();
               paraProps.setBorderSet(style4);
               break;
            // buClr (119) reads its color into the CopyableRef, while buClrTx (120) stores a
            // CopyableRef with no ref set. The name is looked up again because both cases share
            // this code.
            case 119:
            case 120:
               CopyableRef ref = new CopyableRef();
               int ref2 = tagNames.indexOf(reader.getText());
               if (ref2 == 119) {
                  Paint2 ref3 = EffectParser.parseFirstColor(reader, parseStateRef);
                  ref.setRef(ref3);
               }

               paraProps.setNumbering(ref);
               break;
            // Fonts follow the same split. buFont (121) reads its attributes through parseInsets
            // into the BulletFont target, and buFontTx (122) leaves the target unset.
            case 121:
            case 122:
               BulletFont refs = new BulletFont();
               int tag = TAG_NAMES.indexOf(reader.getText());
               if (tag == 121) {
                  StyleSetting fontSetting = parseInsets(reader);
                  refs.setTarget(fontSetting);
               }

               paraProps.setPadding(refs);
               break;
            // buSzPct parses val as a percent, converts it with toRaw and uses kind 2. buSzPts
            // reads val as a double, defaulting to 1.0, with kind 1. buSzTx matches neither inner
            // case and keeps size 0 with kind 0. For example, buSzPts val="1200" gives
            // LengthValue3(1200.0, 1).
            case 123:
            case 124:
            case 125:
               double size = 0.0D;
               int sizeKind = 0;
               int sizeTag = tagNames.indexOf(reader.getText());
               switch(sizeTag) {
                  case 123:
                     String percentText = reader.findAttribute("val", "");
                     size = NumberConverter.parseValue(percentText, 1.0D, parseStateRef);
                     size = NumberConverter.toRaw(size);
                     sizeKind = 2;
                     break;
                  case 124:
                     size = reader.readDoubleOr("val", 1.0D);
                     sizeKind = 1;
                     break;
               }

               LengthValue3 lengthValue3 = new LengthValue3(size, sizeKind);
               paraProps.setFrame(lengthValue3);
               break;
            // Each tab child becomes one Dimensions2, added in document order. A tab with neither
            // attribute gets position 0 and alignment 1. algn goes through
            // ValueMappings.parseFieldCode, and pos is rounded, so pos 914400.4 gives 914400.
            case 126:
               TabStopList tabStops = new TabStopList();

               while(reader.containsChild("tabLst")) {
                  if (TAG_NAMES.indexOf(reader.getText()) != 127) {
                     skipUnknown(reader);
                  } else {
                     int position = 0;
                     int alignment = 1;

                     while(reader.hasDeclaredAttributes()) {
                        int tabAttr = TAG_NAMES.indexOf(reader.getText());
                        switch(tabAttr) {
                           case 101:
                              String alignText = reader.getPrefix();
                              alignment = ValueMappings.parseFieldCode(alignText, parseStateRef);
                              break;
                           case 128:
                              position = MathUtil.roundToInt(reader.readDouble(parseStateRef));
                              break;
                           default:
                              skipUnknown(reader);
                        }
                     }

                     Dimensions2 tabStop = new Dimensions2(position, alignment, 0);
                     tabStops.addTabStop(tabStop);
                  }
               }

               paraProps.setTabs(tabStops);
               break;
            default:
               skipUnknown(reader);
         }
      }

   }

   /**
    * Reads one p element. br, fld, r and m (49 to 52) are turned into nodes by
    * parseParagraphElement and appended in order. pPr fills getTableProperties, and endParaRPr
    * fills getNumberingProperties.
    */
   public static void parseParagraphList(Paragraph paragraph, DocumentParser parseState) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();

      while(reader.containsChild("p")) {
         int tag = TAG_NAMES.indexOf(reader.getText());
         switch(tag) {
            case 49:
            case 50:
            case 51:
            case 52:
               CopyableNode2 node = parseParagraphElement(parseState);
               paragraph.addChild(node);
               break;
            case 53:
               parseParagraphProperties(paragraph.getTableProperties(), parseState);
               break;
            case 54:
               parseRunProperties(paragraph.getNumberingProperties(), parseState);
               break;
            default:
               skipUnknownElement(reader);
         }
      }

   }

   /**
    * Builds a TextContainer from an r element. Each t child's text is appended to what getText
    * already returns, so t children "ab" then "cd" add "abcd". rPr fills the run's properties.
    */
   public static TextContainer parseRunList(DocumentParser parseState) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();
      TextContainer run = new TextContainer();

      while(reader.containsChild("r")) {
         int tag = TAG_NAMES.indexOf(reader.getText());
         switch(tag) {
            case 55:
               run.setText(run.getText() + reader.getLocalName());
               break;
            case 56:
               parseRunProperties(run.getProperties(), parseState);
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return run;
   }

   /**
    * Dispatches on the name of the element the reader is currently on. br keeps only rPr children,
    * fld collects id, type, text and properties, r goes to parseRunList, and m goes to
    * OmmlReader.readMath.
    */
   public static CopyableNode2 parseParagraphElement(DocumentParser parseState) throws Exception {
      String elementName = parseState.getNumbering().getText();
      int tag = TAG_NAMES.indexOf(elementName);
      switch(tag) {
         case 49:
            BasicContainer lineBreak = new BasicContainer();

            while(parseState.getNumbering().containsChild("br")) {
               if (TAG_NAMES.indexOf(parseState.getNumbering().getText()) != 56) {
                  skipUnknownElement(parseState.getNumbering());
               } else {
                  parseRunProperties(lineBreak.getProperties(), parseState);
               }
            }

            return lineBreak;
         case 50:
            XmlTokenReader reader = parseState.getNumbering();
            TypedStyle field = new TypedStyle();
            // A missing id falls back to ClassId.EMPTY and a missing type to an empty string. Each
            // t child's text is appended to the field name, as in parseRunList.
            field.setScope(reader.readLinkOr("id", ClassId.EMPTY));
            field.setType(reader.findAttribute("type", ""));

            while(reader.containsChild("fld")) {
               int fieldTag = TAG_NAMES.indexOf(reader.getText());
               switch(fieldTag) {
                  case 53:
                     parseParagraphProperties(field.getChildren(), parseState);
                     break;
                  case 55:
                     field.setName(field.getName() + reader.getLocalName());
                     break;
                  case 56:
                     parseRunProperties(field.getProperties(), parseState);
                     break;
                  default:
                     skipUnknownElement(reader);
               }
            }

            return field;
         case 51:
            return parseRunList(parseState);
         case 52:
            return OmmlReader.readMath(parseState);
         default:
            // Any other name is skipped and yields null; parseParagraphList only calls this method
            // for br, fld, r and m.
            skipUnknownElement(parseState.getNumbering());
            return null;
      }
   }

   /**
    * Returns null without reading anything when the reader is not on a txSp element. Otherwise
    * txBody fills getTableProps through parseParagraphs, useSpRect only sets a flag, and xfrm is
    * parsed by DrawingTransformParser into setListProps.
    */
   public static PropertySet parseTextShape(DocumentParser parseState) throws Exception {
      XmlTokenReader reader = parseState.getNumbering();
      ParseState parseStateRef = parseState.getBuilderFactory();
      if (!"txSp".equals(reader.getText())) {
         return null;
      } else {
         PropertySet textShape = new PropertySet();

         while(reader.containsChild("txSp")) {
            int tag = TAG_NAMES.indexOf(reader.getText());
            switch(tag) {
               case 0:
                  parseParagraphs(parseState, textShape.getTableProps(), "txBody");
                  break;
               case 1:
                  textShape.markFlag();
                  break;
               case 2:
                  textShape.setListProps(DrawingTransformParser.parseTransform(reader, parseStateRef));
                  break;
               default:
                  skipUnknownElement(reader);
            }
         }

         return textShape;
      }
   }
}
