/*
 * Reads a diagram data model XML subtree into a ShapeProperties2. The static readDataModel first
 * checks that the current element is dataModel, then makes one DataModelReader on the same parser
 * and hands each child to the matching instance method by its position in dataModelTags. Points
 * arrive either as plain pt elements or wrapped in AlternateContent; connections become ItemRecord
 * values, and the whole and bg elements carry lines, fills and effects. Every loop walks the
 * children of one named element through containsChild, and children it does not handle go to
 * skipUnknown.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.List;

public final class DataModelReader extends BaseEffectReader {
   /**
    * The position of each name in this list is the case label that every switch in this class
    * uses, so inserting, removing or moving an entry means renumbering those cases. For example
    * "pt" sits at 15 and "prSet" at 21. A name with no matching case falls to the default branch.
    */
   public static final StringIndexMap dataModelTags = new StringIndexMap(
      "ptLst",
      "cxnLst",
      "whole",
      "bg",
      "extLst",
      "noFill",
      "solidFill",
      "gradFill",
      "blipFill",
      "pattFill",
      "grpFill",
      "effectLst",
      "effectDag",
      "ln",
      "cxn",
      "pt",
      "AlternateContent",
      "Choice",
      "Fallback",
      "spPr",
      "t",
      "prSet",
      "presAssocID",
      "presName",
      "presStyleLbl",
      "presStyleIdx",
      "presStyleCnt",
      "loTypeId",
      "loCatId",
      "qsTypeId",
      "qsCatId",
      "csTypeId",
      "csCatId",
      "coherent3DOff",
      "phldrT",
      "phldr",
      "custAng",
      "custFlipVert",
      "custFlipHor",
      "custSzX",
      "custSzY",
      "custScaleX",
      "custScaleY",
      "custT",
      "custLinFactX",
      "custLinFactY",
      "custLinFactNeighborX",
      "custLinFactNeighborY",
      "custRadScaleRad",
      "custRadScaleInc",
      "presLayoutVars",
      "style"
   );
   /**
    * Parser shared by all instance methods, which all read tokens through
    * this.reader.getNumbering().
    */
   public DocumentParser reader;

   public DataModelReader(DocumentParser reader) {
      this.reader = reader;
   }

   /**
    * Returns null when the current element is not named dataModel. Otherwise it fills a new
    * ShapeProperties2 from the children of dataModel, using an owner instance built on the same
    * parser.
    */
   public static ShapeProperties2 readDataModel(DocumentParser reader) throws Exception {
      XmlTokenReader n = reader.getNumbering();
      if ("dataModel".equals(n.getText())) {
         DataModelReader owner = new DataModelReader(reader);
         ShapeProperties2 result = new ShapeProperties2();

         // containsChild keeps the loop running while children of dataModel remain, and each pass
         // handles the current child by its tag index.
         while(n.containsChild("dataModel")) {
            switch(dataModelTags.indexOf(n.getText())) {
               case 0:
                  // pt and AlternateContent entries are collected in document order, so the shapes
                  // array keeps the point order of ptLst. An empty ptLst gives an empty array, not
                  // null.
                  ArrayList<StyledNode> shapes = new ArrayList();

                  while(owner.reader.getNumbering().containsChild("ptLst")) {
                     switch(dataModelTags.indexOf(owner.reader.getNumbering().getText())) {
                        case 15:
                           StyledNode point = new StyledNode();
                           // A plain pt fills a fresh node directly, while an AlternateContent
                           // wrapper is parsed by readPointContent, which builds and returns its
                           // own node.
                           owner.readPointChildren(point);
                           ListUtils.addAndGetIndex(shapes, point);
                           break;
                        case 16:
                           ListUtils.addAndGetIndex(shapes, owner.readPointContent());
                           break;
                        default:
                           skipUnknown(owner.reader.getNumbering());
                     }
                  }

                  result.setShapes(shapes.toArray(new StyledNode[0]));
                  break;
               case 1:
                  // Connections, the whole settings and the background go to setGuides, setBounds
                  // and setTransform. A repeated child replaces the value that an earlier one set.
                  result.setGuides(owner.readConnections());
                  break;
               case 2:
                  result.setBounds(owner.readWhole());
                  break;
               case 3:
                  result.setTransform(owner.readBackground());
                  break;
               case 4:
                  // The static parameter is passed here rather than owner.reader, but both refer
                  // to the same DocumentParser.
                  result.setExtensions(ExtListReader.readExtensions(reader));
                  break;
               default:
                  skipUnknown(n);
            }
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Reads the children of a whole element. effectLst and effectDag both go to setFallback and
    * differ only in the last flag passed to readEffectList, so when both appear the later one is
    * kept. ln is parsed into setSettings.
    */
   public final SettingsHolder readWhole() throws Exception {
      SettingsHolder result = new SettingsHolder();

      while(this.reader.getNumbering().containsChild("whole")) {
         switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
            case 11:
               result.setFallback(ShapeEffectReader.readEffectList(this.reader, false, false));
               break;
            case 12:
               result.setFallback(ShapeEffectReader.readEffectList(this.reader, false, true));
               break;
            case 13:
               result.setSettings(LinePropertiesParser.parseLine(this.reader));
               break;
            default:
               skipUnknown(this.reader.getNumbering());
         }
      }

      return result;
   }

   public final ContentHolder readBackground() throws Exception {
      ContentHolder result = new ContentHolder();

      while(this.reader.getNumbering().containsChild("bg")) {
         switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
            // Any of the six fill names, noFill through grpFill (tags 5 to 10), is handed to
            // FillReader.readFillChoice, and the last fill seen is the one kept.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
               result.setSheet(FillReader.readFillChoice(this.reader));
               break;
            // As in readWhole, effectLst and effectDag share one field, here setOwner.
            case 11:
               result.setOwner(ShapeEffectReader.readEffectList(this.reader, false, false));
               break;
            case 12:
               result.setOwner(ShapeEffectReader.readEffectList(this.reader, false, true));
               break;
            default:
               skipUnknown(this.reader.getNumbering());
         }
      }

      return result;
   }

   /**
    * Parses an AlternateContent element that wraps points. Its own attributes go into
    * getProperties and the attributes of each Choice go into getAttributes. pt children of Choice
    * fill the returned node itself, while pt children of Fallback fill a separate node stored with
    * setParent.
    */
   public final StyledNode readPointContent() throws Exception {
      StyledNode pointContent = new StyledNode();

      while(this.reader.getNumbering().hasAttributes(false)) {
         // The key is namespace:name when the attribute has a namespace and the bare name
         // otherwise, so namespace ns with name a gives the key ns:a. The stored value is whatever
         // getPrefix returns for the current attribute.
         String key = StringUtils.hasText(this.reader.getNumbering().getNamespace())
            ? Text2.format("{0}:{1}", this.reader.getNumbering().getNamespace(), this.reader.getNumbering().getText())
            : this.reader.getNumbering().getText();
         DictionaryUtil.addUnique(pointContent.getProperties(), key, this.reader.getNumbering().getPrefix());
      }

      // The boolean result is discarded, and the call is made only for its effect on the reader
      // before the children of AlternateContent are walked.
      this.reader.getNumbering().hasNextToken();

      while(this.reader.getNumbering().containsChild("AlternateContent")) {
         switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
            case 17:
               // Every Choice adds to the same attribute map, so attributes from more than one
               // Choice end up merged through addUnique.
               while(this.reader.getNumbering().hasAttributes(false)) {
                  String key = StringUtils.hasText(this.reader.getNumbering().getNamespace())
                     ? Text2.format("{0}:{1}", this.reader.getNumbering().getNamespace(), this.reader.getNumbering().getText())
                     : this.reader.getNumbering().getText();
                  DictionaryUtil.addUnique(pointContent.getAttributes(), key, this.reader.getNumbering().getPrefix());
               }

               this.reader.getNumbering().hasNextToken();

               while(this.reader.getNumbering().containsChild("Choice")) {
                  switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
                     case 15:
                        // Every pt inside Choice is read into the same node, so a later pt
                        // overwrites the fields that an earlier one set.
                        this.readPointChildren(pointContent);
                        break;
                     default:
                        skipUnknown(this.reader.getNumbering());
                  }
               }
               break;
            case 18:
               // Each Fallback replaces the parent with a fresh node, so only the points of the
               // last Fallback are kept.
               pointContent.setParent(new StyledNode());

               while(this.reader.getNumbering().containsChild("Fallback")) {
                  switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
                     case 15:
                        this.readPointChildren(pointContent.getParent());
                        break;
                     default:
                        skipUnknown(this.reader.getNumbering());
                  }
               }
               break;
            default:
               skipUnknown(this.reader.getNumbering());
         }
      }

      return pointContent;
   }

   /**
    * Builds one ItemRecord per cxn child, in document order, from that child's attributes only. An
    * empty cxnLst gives an empty array.
    */
   public final ItemRecord[] readConnections() {
      ArrayList<ItemRecord> values = new ArrayList();

      while(this.reader.getNumbering().containsChild("cxnLst")) {
         switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
            case 14:
               ItemRecord connection = new ItemRecord();
               // Absent attributes take defaults. modelId, srcId and destId default to "",
               // parTransId and sibTransId to "0", type to parOf, and srcOrd and destOrd to 0. All
               // ids pass through AttrValues.parseRefId, while presId is stored as the raw string.
               connection.setPointA(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("modelId", "")));
               connection.setKind(AttrValues.parseRelationType(this.reader.getNumbering().findAttribute("type", "parOf")));
               connection.setPointE(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("srcId", "")));
               connection.setPointC(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("destId", "")));
               connection.setValue(this.reader.getNumbering().getIntOr("srcOrd", 0));
               connection.setFlags(this.reader.getNumbering().getIntOr("destOrd", 0));
               connection.setPointG(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("parTransId", "0")));
               connection.setPointH(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("sibTransId", "0")));
               connection.setName(this.reader.getNumbering().findAttribute("presId", ""));
               ListUtils.addAndGetIndex(values, connection);
               break;
            default:
               skipUnknown(this.reader.getNumbering());
         }
      }

      return values.toArray(new ItemRecord[0]);
   }

   /**
    * Parses the string with the parser's builder factory, converts the result with
    * NumberConverter.toRaw and rounds it to an int with MathUtil.roundToInt. It serves the
    * custScale, custLinFact and custRadScale attributes of prSet.
    */
   public final int parseIntAttr(String value) {
      return MathUtil.roundToInt(NumberConverter.toRaw(NumberConverter.parseOrZero(value, this.reader.getBuilderFactory())));
   }

   /**
    * Fills pt from the current pt element. It reads the modelId, type and cxnId attributes first,
    * while the reader is still on the pt start, and then reads the extLst, spPr, t and prSet
    * children.
    */
   public final void readPointChildren(StyledNode pt) throws Exception {
      pt.setParentStyle(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("modelId", "")));
      // type defaults to node and cxnId defaults to "0" when the attribute is absent.
      pt.setType(AttrValues.parseTransition(this.reader.getNumbering().findAttribute("type", "node")));
      pt.setStyle(AttrValues.parseRefId(this.reader.getNumbering().findAttribute("cxnId", "0")));

      while(this.reader.getNumbering().containsChild("pt")) {
         switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
            case 4:
               pt.setExtensions(ExtListReader.readExtensions(this.reader));
               break;
            case 19:
               // The shading context is created with the parser's styles and attached before
               // parseShapeProperties runs, so the object returned by getShading is the one that
               // gets filled.
               pt.setShading(new DocumentContext5(this.reader.getStyles()));
               DrawingPropertiesParser.parseShapeProperties(this.reader, pt.getShading());
               break;
            case 20:
               pt.setLayout(new TextBodyProps2());
               TextBodyParser.parseParagraphs(this.reader, pt.getLayout(), "t");
               break;
            case 21:
               // Each prSet attribute is stored in getElementStack at slot = tag index minus 22,
               // so presStyleIdx (index 25) goes to slot 3. The read method depends on the
               // attribute: readIntValue for presStyleIdx, presStyleCnt, custAng and custSz,
               // readBoolean for the flag attributes, parseIntAttr for the scale and factor
               // attributes, parseRefId for presAssocID, and the raw getPrefix string for the
               // rest.
               StyleImportState props = new StyleImportState();

               while(this.reader.getNumbering().hasDeclaredAttributes()) {
                  switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
                     case 22:
                        props.getElementStack().put(0, AttrValues.parseRefId(this.reader.getNumbering().getPrefix()));
                        break;
                     case 23:
                        props.getElementStack().put(1, this.reader.getNumbering().getPrefix());
                        break;
                     case 24:
                        props.getElementStack().put(2, this.reader.getNumbering().getPrefix());
                        break;
                     case 25:
                        props.getElementStack().put(3, this.reader.getNumbering().readIntValue());
                        break;
                     case 26:
                        props.getElementStack().put(4, this.reader.getNumbering().readIntValue());
                        break;
                     case 27:
                        props.getElementStack().put(5, this.reader.getNumbering().getPrefix());
                        break;
                     case 28:
                        props.getElementStack().put(6, this.reader.getNumbering().getPrefix());
                        break;
                     case 29:
                        props.getElementStack().put(7, this.reader.getNumbering().getPrefix());
                        break;
                     case 30:
                        props.getElementStack().put(8, this.reader.getNumbering().getPrefix());
                        break;
                     case 31:
                        props.getElementStack().put(9, this.reader.getNumbering().getPrefix());
                        break;
                     case 32:
                        props.getElementStack().put(10, this.reader.getNumbering().getPrefix());
                        break;
                     case 33:
                        props.getElementStack().put(11, this.reader.getNumbering().readBoolean());
                        break;
                     case 34:
                        props.getElementStack().put(12, this.reader.getNumbering().getPrefix());
                        break;
                     case 35:
                        props.getElementStack().put(13, this.reader.getNumbering().readBoolean());
                        break;
                     case 36:
                        props.getElementStack().put(14, this.reader.getNumbering().readIntValue());
                        break;
                     case 37:
                        props.getElementStack().put(15, this.reader.getNumbering().readBoolean());
                        break;
                     case 38:
                        props.getElementStack().put(16, this.reader.getNumbering().readBoolean());
                        break;
                     case 39:
                        props.getElementStack().put(17, this.reader.getNumbering().readIntValue());
                        break;
                     case 40:
                        props.getElementStack().put(18, this.reader.getNumbering().readIntValue());
                        break;
                     case 41:
                        props.getElementStack().put(19, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 42:
                        props.getElementStack().put(20, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 43:
                        props.getElementStack().put(21, this.reader.getNumbering().readBoolean());
                        break;
                     case 44:
                        props.getElementStack().put(22, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 45:
                        props.getElementStack().put(23, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 46:
                        props.getElementStack().put(24, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 47:
                        props.getElementStack().put(25, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 48:
                        props.getElementStack().put(26, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     case 49:
                        props.getElementStack().put(27, this.parseIntAttr(this.reader.getNumbering().getPrefix()));
                        break;
                     default:
                        // An unknown prSet attribute goes through skipUnknownChild, unlike unknown
                        // elements, which use skipUnknown.
                        skipUnknownChild(this.reader.getNumbering());
                  }
               }

               // Children are read only after all attributes. presLayoutVars goes to
               // setDocumentInfo and style goes to setStyleInfo, and both are parsed straight from
               // the token reader.
               while(this.reader.getNumbering().containsChild("prSet")) {
                  switch(dataModelTags.indexOf(this.reader.getNumbering().getText())) {
                     case 50:
                        props.setDocumentInfo(LayoutParts.readLayoutOptions(this.reader.getNumbering()));
                        break;
                     case 51:
                        props.setStyleInfo(ShapeStyleReader.parseStyle(this.reader.getNumbering(), this.reader.getBuilderFactory()));
                        break;
                     default:
                        skipUnknown(this.reader.getNumbering());
                  }
               }

               // The StyleImportState is attached to the point only once its attributes and
               // children are complete.
               pt.setBorder(props);
               break;
            default:
               skipUnknown(this.reader.getNumbering());
         }
      }
   }
}
