/*
 * Writes one WordprocessingML part as XML through the AttributeWriter base. It opens root elements
 * with their namespace declarations and writes revision marks (insertions, deletions, moves and
 * custom XML range markers). It also writes borders, shading, margins and on/off values. The mode
 * field drives most choices: any nonzero mode adds the markup-compatibility, w14 and w15
 * declarations and an mc:Ignorable list. Mode 2 counts as strict, which switches the property-part
 * namespaces and drops numbering changes with a warning. Root methods and revision-start methods
 * leave their element open for the caller to fill and close.
 */
package app.layout;
import app.core.ColorParser;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.MathUtil;
import app.core.Part;
import app.core.StringEncoder;
import app.core.Text2;
import java.util.ArrayList;

public final class DocumentPartWriter extends AttributeWriter {
   /**
    * The part being written: its document goes to the base writer and its URI decides
    * allowsChildren.
    */
   public Part part;
   public String title;
   /**
    * Stays null until the first getNames call.
    */
   public ArrayList<String> names;
   /**
    * 0 omits the newer namespace declarations and sets the base constructor's flag. 2 is treated
    * as strict. Every nonzero value counts as transitional, so mode 2 is both.
    */
   public int mode;
   public NamespaceUris2 namespaces;
   /**
    * Receives warnings from reportWarning; it may be null, and warnings are then dropped.
    */
   public ItemVisitor reporter;
   public String rsid;

   /**
    * Passes UTF-8 and the flag mode == 0 to the base writer, and builds the namespace table with
    * mode == 2 as its flag.
    */
   public DocumentPartWriter(Part part, boolean saveOptions, int mode, ItemVisitor reporter) throws Exception {
      super(part.getDocument(), StringEncoder.getUtf8(), saveOptions, mode == 0);
      this.part = part;
      this.mode = mode;
      this.namespaces = new NamespaceUris2(this.mode == 2);
      this.reporter = reporter;
   }

   /**
    * True only when the part URI equals the styles content-type string exactly; any other URI,
    * null included, gives false.
    */
   @Override
   public final boolean allowsChildren() {
      return "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml".equals(this.part.getUri());
   }

   @Override
   public final void writeBody() {
      this.endElement();
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   /**
    * In mode 0 the markup-compatibility URI is bound to the ve prefix, and none of the chart,
    * wp14, w14, w15, wpg, wpi or wps prefixes are declared. In other modes it is bound to mc,
    * those prefixes are added, and the closing mc:Ignorable lists w14 w15 wp14, all of which were
    * declared above it.
    */
   public final void writeRootStart(String name) {
      this.writeLine(name);
      if (this.isTransitional()) {
         this.writeAttribute("xmlns:wpc", this.namespaces.getWordCanvasUri());
         this.writeAttribute("xmlns:cx", this.namespaces.getChartex2014Uri());
         this.writeAttribute("xmlns:cx1", this.namespaces.getChartex2015_9Uri());
         this.writeAttribute("xmlns:cx2", this.namespaces.getChartex2015Uri());
         this.writeAttribute("xmlns:cx3", this.namespaces.getChartex9Uri());
         this.writeAttribute("xmlns:cx4", this.namespaces.getChartex10Uri());
         this.writeAttribute("xmlns:cx5", this.namespaces.getChartex11Uri());
         this.writeMcNamespace();
      } else {
         this.writeAttribute("xmlns:ve", this.namespaces.getMarkupCompatibilityUri());
      }

      this.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
      this.writeAttribute("xmlns:r", this.namespaces.getRelationshipsNamespace());
      this.writeAttribute("xmlns:m", this.namespaces.getMathUri());
      this.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
      if (this.isTransitional()) {
         this.writeAttribute("xmlns:wp14", this.namespaces.getWordDrawingUri());
      }

      this.writeAttribute("xmlns:wp", this.namespaces.getWordprocessingDrawingUri());
      this.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
      this.writeAttribute("xmlns:w", this.namespaces.getMainNamespace());
      if (this.isTransitional()) {
         this.writeWord14Namespaces();
      }

      this.writeAttribute("xmlns:wne", this.namespaces.getWord2006Uri());
      if (this.isTransitional()) {
         this.writeAttribute("xmlns:wpg", this.namespaces.getWordGroupUri());
         this.writeAttribute("xmlns:wpi", this.namespaces.getWordInkUri());
         this.writeAttribute("xmlns:wps", this.namespaces.getWordShapeUri());
         this.writeIgnorable(true);
      }
   }

   /**
    * Wraps the code and text in a WarningInfo with 9 as its middle argument.
    */
   public final void reportWarning(int code, String text) {
      if (this.reporter != null) {
         this.reporter.visitItem(new WarningInfo(code, 9, text));
      }
   }

   /**
    * Type 0 gives w:cellIns and any other type gives w:cellDel, written as a closed element.
    */
   @Override
   public final void writeRunContent(PropertyValue2 run, int id) {
      this.writeRevisionElement(run.getType() == 0 ? "w:cellIns" : "w:cellDel", run, id);
   }

   /**
    * Writes w:id and the author. The date, formatted by CharUtil, is written unless it equals
    * DateTimeValue.EMPTY. The element stays open so callers can add attributes or children before
    * endElement.
    */
   public final void writeRevisionStart(String localName, int id, String author, DateTimeValue date) {
      this.writeLabeled(localName);
      this.writeIntAttribute("w:id", id);
      this.writeNonEmptyAttribute("w:author", author);
      if (!DateTimeValue.areEqual(date, DateTimeValue.EMPTY)) {
         this.writeNonEmptyAttribute("w:date", CharUtil.formatDateTime(date));
      }
   }

   /**
    * Writes a complete revision element whose author and date come from the item's getText and
    * getType2.
    */
   public final void writeRevisionElement(String localName, NamedType item, int id) {
      this.writeRevisionStart(localName, id, item.getText(), item.getType2());
      this.endElement();
   }

   /**
    * Same selection as writeRunContent, but between w:ins and w:del.
    */
   @Override
   public final void writeParagraphContent(PropertyValue2 run, int id) {
      this.writeRevisionElement(run.getType() == 0 ? "w:ins" : "w:del", run, id);
   }

   /**
    * Range ends pass an empty author and DateTimeValue.EMPTY, so no date is written. Type 0 picks
    * the insertion form.
    */
   public final void writeCustomXmlInsRangeEnd(PropertyValue2 run, int id) {
      this.writeRevisionStart(run.getType() == 0 ? "w:customXmlInsRangeEnd" : "w:customXmlDelRangeEnd", id, "", DateTimeValue.EMPTY);
      this.endElement();
   }

   /**
    * Unlike the matching end marker, the start carries the run's author and date.
    */
   public final void writeCustomXmlInsRangeStart(PropertyValue2 run, int id) {
      this.writeRevisionElement(run.getType() == 0 ? "w:customXmlInsRangeStart" : "w:customXmlDelRangeStart", run, id);
   }

   /**
    * Writes an a:pt element whose x and y are the texts of the pair's two lengths.
    */
   public final void writePoint(LengthPair point) {
      this.writeElementIfAttributes("a:pt", "x", point.getFirst().getText(), "y", point.getSecond().getText());
   }

   /**
    * Type 2 writes nothing. Type 0 gives w:moveFrom and any other type gives w:moveTo.
    */
   @Override
   public final void writeTableContent(TypedCopy copy, int id) {
      if (copy.getType() != 2) {
         this.writeRevisionElement(copy.getType() == 0 ? "w:moveFrom" : "w:moveTo", copy, id);
      }
   }

   /**
    * Uses the same type mapping as writeTableContent for the range-end markers, with no author or
    * date.
    */
   public final void writeCustomXmlMoveRangeEnd(TypedCopy copy, int id) {
      if (copy.getType() != 2) {
         this.writeRevisionStart(copy.getType() == 0 ? "w:customXmlMoveFromRangeEnd" : "w:customXmlMoveToRangeEnd", id, "", DateTimeValue.EMPTY);
         this.endElement();
      }
   }

   /**
    * The test differs from writeTableContent: type 1 gives w:moveTo and every other type, 2
    * included, gives w:moveFrom. The element is left open.
    */
   public final void writeMoveRange(TypedCopy copy, int id) {
      this.writeRevisionStart(copy.getType() == 1 ? "w:moveTo" : "w:moveFrom", id, copy.getText(), copy.getType2());
   }

   public final void writeCustomXmlMoveRangeStart(TypedCopy copy, int id) {
      if (copy.getType() != 2) {
         this.writeRevisionElement(copy.getType() == 0 ? "w:customXmlMoveFromRangeStart" : "w:customXmlMoveToRangeStart", copy, id);
      }
   }

   /**
    * A dirty state writes w:ins; otherwise w:numberingChange is chosen. w:original, built by
    * ShapeIds.serializeGrid, is added only when the state has a non-default value.
    */
   @Override
   public final void writeSectionContent(LayoutState state, int id) {
      String name = state.isDirty() ? "w:ins" : "w:numberingChange";
      // Strict documents cannot carry numbering changes
      if (!"w:numberingChange".equals(name) || this.mode != 2) {
         this.writeRevisionStart(name, id, state.getText(), state.getType2());
         if (state.hasNonDefaultValue()) {
            this.writeAttribute("w:original", ShapeIds.serializeGrid(state));
         }

         this.endElement();
      } else {
         this.reportWarning(65536, Text2.format("The element '{0}' is not supported by Strict Open XML Document format, discarded.", "numberingChange"));
      }
   }

   /**
    * Unlike writeParagraphContent, this leaves the w:ins or w:del element open for the caller to
    * fill.
    */
   @Override
   public final void writeFieldContent(PropertyValue2 run, int id) {
      this.writeRevisionStart(run.getType() == 0 ? "w:ins" : "w:del", id, run.getText(), run.getType2());
   }

   /**
    * The element name comes from the caller and the author and date from the revision; the element
    * is left open.
    */
   @Override
   public final void writeHyperlinkContent(RevisionAuthor revision, String localName, int id) {
      this.writeRevisionStart(localName, id, revision.getText(), revision.getType2());
   }

   public final boolean isStrict() {
      return this.mode == 2;
   }

   /**
    * Maps each border property to its w: attribute. The style goes through
    * EnumParser.lineStyleToXml and the two flags through booleanOrNull.
    */
   @Override
   public final void writeChildElement(String name, BorderSpec2 border) {
      this.writeElementIfAttributes(
         name,
         "w:val",
         EnumParser.lineStyleToXml(border.getStyle()),
         "w:sz",
         border.getWidth(),
         "w:space",
         border.getDistance(),
         "w:color",
         border.getKind(),
         "w:themeColor",
         border.getColorName(),
         "w:themeShade",
         border.getStyleName(),
         "w:themeTint",
         border.getLabel(),
         "w:shadow",
         booleanOrNull(border.isDotted()),
         "w:frame",
         booleanOrNull(border.isVisible())
      );
   }

   /**
    * True for every mode except 0, including mode 2.
    */
   public final boolean isTransitional() {
      return this.mode != 0;
   }

   public final String getTitle() {
      return this.title;
   }

   /**
    * Creates the list on the first call and returns that same instance afterwards, so callers can
    * add to it.
    */
   public final ArrayList<String> getNames() {
      if (this.names == null) {
         this.names = new ArrayList<>();
      }

      return this.names;
   }

   public final Part getPart() {
      return this.part;
   }

   public final void writeWord14Namespaces() {
      this.writeAttribute("xmlns:w14", this.namespaces.getWord2010Uri());
      this.writeAttribute("xmlns:w15", this.namespaces.getWord2012Uri());
   }

   public final void writeMcNamespace() {
      this.writeAttribute("xmlns:mc", this.namespaces.getMarkupCompatibilityUri());
   }

   /**
    * true gives "w14 w15 wp14" and false gives "w14 w15". Only writeRootStart passes true, and it
    * is the only root that declares xmlns:wp14.
    */
   public final void writeIgnorable(boolean hasWp14) {
      this.writeAttribute("mc:Ignorable", Text2.format("w14 w15{0}", hasWp14 ? " wp14" : ""));
   }

   /**
    * Shared by the styles, web-settings and fonts roots. r and w are always declared; mc, w14, w15
    * and mc:Ignorable only outside mode 0.
    */
   public final void writeCommonNamespaces() {
      if (this.isTransitional()) {
         this.writeMcNamespace();
      }

      this.writeAttribute("xmlns:r", this.namespaces.getRelationshipsNamespace());
      this.writeAttribute("xmlns:w", this.namespaces.getMainNamespace());
      if (this.isTransitional()) {
         this.writeWord14Namespaces();
         this.writeIgnorable(false);
      }
   }

   public final void writeStylesRoot() {
      this.writeLine("w:styles");
      this.writeCommonNamespaces();
   }

   /**
    * true writes the bare element; false writes it with the value "0".
    */
   @Override
   public final void writeOnOffValue(String localName, boolean value) {
      if (value) {
         this.writeSimple(localName);
      } else {
         this.writeNonEmptyValue(localName, "0");
      }
   }

   /**
    * Writes the attribute as "1" when true and nothing when false, unlike writeOnOffAttribute,
    * which always writes "1" or "0".
    */
   @Override
   public final void writeOnOffTrue(String localName, boolean value) {
      if (value) {
         this.writeAttribute(localName, "1");
      }
   }

   @Override
   public final void writeOnOffAttribute(String localName, boolean value) {
      this.writeAttribute(localName, value ? "1" : "0");
   }

   @Override
   public final void writeOnOffElement(String localName, boolean value) {
      this.writeNonEmptyValue(localName, value ? "1" : "0");
   }

   /**
    * Empty margins write nothing unless writeEmpty is set; then an element with no attributes is
    * written. Otherwise the element name joins prefix and localName, e.g. "a" and "b" give a:b,
    * and each side goes through writeTwipsAttr.
    */
   public final void writeMargins(CropRect margins, String prefix, String localName, boolean writeEmpty) {
      if (margins.isEmpty() && !writeEmpty) {
         return;
      }
      this.writeLabeled(Text2.format("{0}:{1}", prefix, localName));
      if (!margins.isEmpty()) {
         this.writeTwipsAttr(prefix, "l", margins.getLeft());
         this.writeTwipsAttr(prefix, "t", margins.getTop());
         this.writeTwipsAttr(prefix, "r", margins.getRight());
         this.writeTwipsAttr(prefix, "b", margins.getBottom());
      }
      this.endElement();
   }

   /**
    * Skips the attribute when NumberConverter.toRaw gives a value whose sign is zero. Otherwise
    * the name is qualified with the prefix and the value is formatted with the mode-2 flag.
    */
   public final void writeTwipsAttr(String prefix, String name, double value) {
      if (MathUtil.sign(NumberConverter.toRaw(value)) != 0) {
         boolean strict = this.mode == 2;
         this.writeNonEmptyAttribute(NamespaceUris.qualify(prefix, name), NumberConverter.formatValue(value, strict));
      }
   }

   /**
    * The settings root also declares sl. Its mc:Ignorable has no wp14 because wp14 is not declared
    * here.
    */
   public final void writeSettingsRoot() {
      this.writeLine("w:settings");
      if (this.isTransitional()) {
         this.writeMcNamespace();
      }

      this.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
      this.writeAttribute("xmlns:r", this.namespaces.getRelationshipsNamespace());
      this.writeAttribute("xmlns:m", this.namespaces.getMathUri());
      this.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
      this.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
      this.writeAttribute("xmlns:w", this.namespaces.getMainNamespace());
      if (this.isTransitional()) {
         this.writeWord14Namespaces();
      }

      this.writeAttribute("xmlns:sl", this.namespaces.getSchemaLibraryUri());
      if (this.isTransitional()) {
         this.writeIgnorable(false);
      }
   }

   public final void writeWebSettingsRoot() {
      this.writeLine("w:webSettings");
      this.writeCommonNamespaces();
   }

   /**
    * Writes w:shd only for non-null options with no parent. ColorParser.toShadingName turns the
    * level into the w:val name.
    */
   @Override
   public final void writeSettings(InheritableAttributes options) {
      if (options != null && !options.hasParent()) {
         this.writeElementIfAttributes(
            "w:shd",
            "w:val",
            app.layout.ColorParser.toShadingName(options.getLevel(), true),
            "w:color",
            options.getFontSpec(),
            "w:fill",
            options.getParaSpec(),
            "w:themeColor",
            options.getStyleName(),
            "w:themeShade",
            options.getStyleId(),
            "w:themeTint",
            options.getBasedOn(),
            "w:themeFill",
            options.getNextStyle(),
            "w:themeFillShade",
            options.getLinkedStyle(),
            "w:themeFillTint",
            options.getUiName()
         );
      }
   }

   /**
    * Mode 2 uses the strict-conformance custom-properties and variant-type namespaces; every other
    * mode uses the transitional ones.
    */
   public final void writeCustomPropertiesRoot() {
      this.writeLine("Properties");
      if (this.isStrict()) {
         this.writeAttribute("xmlns", "http://purl.oclc.org/ooxml/officeDocument/customProperties");
         this.writeAttribute("xmlns:vt", "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes");
      } else {
         this.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
         this.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
      }
   }

   /**
    * Makes the same strict or transitional choice as writeCustomPropertiesRoot, for the
    * extended-properties namespace.
    */
   public final void writeExtendedPropertiesRoot() {
      this.writeLine("Properties");
      if (this.isStrict()) {
         this.writeAttribute("xmlns", "http://purl.oclc.org/ooxml/officeDocument/extendedProperties");
         this.writeAttribute("xmlns:vt", "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes");
      } else {
         this.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
         this.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
      }
   }

   public final void writeFontsRoot() {
      this.writeLine("w:fonts");
      this.writeCommonNamespaces();
   }

   /**
    * Writes a closed element whose only attribute is r:id.
    */
   public final void writeRelationship(String localName, String relId) {
      this.writeLabeled(localName);
      this.writeAttribute("r:id", relId);
      this.endElement();
   }

   public final int getMode() {
      return this.mode;
   }

   /**
    * Writes w:rsidRDefault and keeps it as the current paragraph's rsid; runs whose own rsidR
    * equals it leave theirs out, as they take the paragraph's default.
    */
   public final void writeRsidDefault(String rsid) {
      this.rsid = rsid;
      this.writeNonEmptyAttribute("w:rsidRDefault", rsid);
   }

   public final String getRsid() {
      return this.rsid;
   }
}
