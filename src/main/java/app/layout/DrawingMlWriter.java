/*
 * Writes text content as DrawingML XML through the exporter's writer: text bodies, body
 * properties, list styles, paragraphs, and runs with their properties. writeTextNode and
 * writeTextBody are the entry points. They descend through writeBodyPr, writeListStyle,
 * writeParagraph, writeRunList and writeRunProperties. Each element opened with writeLabeled is
 * closed by a later endLine or endElement, so the order of calls sets the nesting. Within each
 * element, attribute-writing steps come before child-element steps. writeBodyProperty and
 * writeParaProperty each handle one numeric key, and their callers fix the order in which keys
 * reach the output. An exporter depth of 2, or a writer mode of 2, sets the flag passed to
 * NumberConverter.formatValue.
 */
package app.layout;
import app.core.ColorValueFormat;

import app.core.ComponentLocator;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.ArrayList;

public final class DrawingMlWriter {
  /**
   * Walks the nodes in order and checks each one for four component kinds: line break, field,
   * plain run and math group. Every node is checked for all four kinds, so a node that carries
   * several components writes several elements in that order. The prefix names the run and text
   * elements. For example, "a" gives a:r and a:t, and math children recurse with "m" to give m:r
   * and m:t.
   */
  public static void writeRunList(String paramString, ArrayList<CopyableNode2> paramArrayList, AbstractDocxExporter paramDrawingContext) throws Exception {
    DocumentPartWriter colorWriterSink = paramDrawingContext.getWriter();
    for (CopyableNode2 textElement : paramArrayList) {
      // A line break is written as a:br holding only run properties and no text.
      BasicContainer lineBreak = ComponentLocator.<BasicContainer>locate(textElement, BasicContainer.class);
      if (lineBreak != null) {
        colorWriterSink.writeLabeled("a:br");
        writeRunProperties("a:rPr", lineBreak.getProperties(), paramDrawingContext);
        colorWriterSink.endLine();
      } 
      TypedStyle fieldElement = ComponentLocator.<TypedStyle>locate(textElement, TypedStyle.class);
      if (fieldElement != null) {
        colorWriterSink.writeLabeled("a:fld");
        colorWriterSink.writeAttribute("id", fieldElement.getScope().format("B"));
        // The type attribute is written only when the field type has text; the id attribute is
        // always written.
        if (StringUtils.hasText(fieldElement.getType()))
          colorWriterSink.writeNonEmptyAttribute("type", fieldElement.getType()); 
        // Inside a:fld the order is paragraph properties, then run properties, then the a:t text
        // element.
        writeParaProperties("a:pPr", fieldElement.getChildren(), paramDrawingContext);
        writeRunProperties("a:rPr", fieldElement.getProperties(), paramDrawingContext);
        writeTextElement("a", fieldElement.getName(), colorWriterSink);
        colorWriterSink.endLine();
      } 
      TextContainer runElement2 = ComponentLocator.<TextContainer>locate(textElement, TextContainer.class);
      if (runElement2 != null) {
        colorWriterSink.writeLabeled(Text2.format("{0}:r", paramString));
        writeRunProperties("a:rPr", runElement2.getProperties(), paramDrawingContext);
        writeTextElement(paramString, runElement2.getText(), colorWriterSink);
        colorWriterSink.endLine();
      } 
      GroupNode2 mathElement = ComponentLocator.<GroupNode2>locate(textElement, GroupNode2.class);
      if (mathElement != null) {
        // bool is true only in writer mode 2, and it picks which math namespace URI NamespaceUris2
        // supplies.
        boolean bool = false;
        // Only closed groups get a wrapping a14:m element with the two namespace declarations;
        // open groups write their math content straight into the current parent.
        if (mathElement.isClosed()) {
          colorWriterSink.writeLabeled("a14:m");
          colorWriterSink.writeNonEmptyAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
          if (colorWriterSink.getMode() == 2)
            bool = true; 
          colorWriterSink.writeNonEmptyAttribute("xmlns:m", (new NamespaceUris2(bool)).getMathUri());
        } 
        // MathWriter opens the math element, the children recurse with prefix "m", and
        // finishElement closes it, so these three calls must stay in this order.
        MathWriter.writeMathElement(mathElement.getOwner(), mathElement.getProperties(), paramDrawingContext);
        writeRunList("m", mathElement.getChildren(), paramDrawingContext);
        MathWriter.finishElement(colorWriterSink);
        // This endLine closes the a14:m opened above, so it uses the same isClosed test.
        if (mathElement.isClosed())
          colorWriterSink.endLine(); 
      } 
    } 
  }
  
  /**
   * Looks up one body property by key and writes one attribute; an absent value writes nothing.
   * Some cases write the stored object directly, while others read a typed getter and use the
   * stored object only to decide whether the attribute appears. Keys 9 and above 15 have no case
   * and write nothing.
   */
  public static void writeBodyProperty(int paramInt, TextBodyProps paramTextBodyProps, DocumentPartWriter paramColorWriterSink) {
    Object object = paramTextBodyProps.getRawProperty(paramInt);
    // Rotation falls back to a fixed default when none is set
    if (object == null && paramInt == 8 && paramTextBodyProps.isHeaderRow())
      object = new TimeSpan(-6.0E7D); 
    // The fallback above applies only to key 8 on header rows; any other missing value returns
    // here.
    if (object == null)
      return; 
    switch (paramInt) {
      case 0:
        paramColorWriterSink.writeNonEmptyAttribute("anchor", BlendParser.anchorToString(paramTextBodyProps.getFirstProp()));
        return;
      case 1:
        paramColorWriterSink.writeAttributeObject("anchorCtr", object);
        return;
      case 2:
        paramColorWriterSink.writeAttributeObject("spcFirstLastPara", object);
        return;
      case 3:
        paramColorWriterSink.writeAttributeObject("numCol", object);
        return;
      case 4:
        // rtlCol is turned on exactly when getColumnCount() is 1; the stored object only gates
        // whether the attribute appears.
        paramColorWriterSink.writeOnOffAttribute("rtlCol", (paramTextBodyProps.getColumnCount() == 1));
        return;
      case 5:
        paramColorWriterSink.writeAttributeObject("forceAA", object);
        return;
      case 6:
        paramColorWriterSink.writeAttributeObject("fromWordArt", object);
        return;
      case 8:
        // The rotation is the TimeSpan's millisecond count converted by MathUtil.toUnits into an
        // integer attribute.
        paramColorWriterSink.writeIntAttribute("rot", app.core.MathUtil.toUnits(((TimeSpan)object).getMillis()));
        return;
      case 10:
        paramColorWriterSink.writeAttributeObject("spcCol", object);
        return;
      case 11:
        paramColorWriterSink.writeNonEmptyAttribute("horzOverflow", BlendParser.horzOverflowToString(paramTextBodyProps.getSpanWidth()));
        return;
      case 12:
        paramColorWriterSink.writeNonEmptyAttribute("vertOverflow", BlendParser.vertOverflowToString(paramTextBodyProps.getPaddingLeft()));
        return;
      case 13:
        paramColorWriterSink.writeNonEmptyAttribute("vert", BlendParser.vertToString(paramTextBodyProps.getPaddingRight()));
        return;
      case 14:
        paramColorWriterSink.writeNonEmptyAttribute("wrap", BlendParser.wrapToString(paramTextBodyProps.getPaddingTop()));
        return;
      case 15:
        paramColorWriterSink.writeAttributeObject("compatLnSpc", object);
        return;
      case 7:
        // upright comes from isVisible through writeOnOffTrue, not from the stored object.
        paramColorWriterSink.writeOnOffTrue("upright", paramTextBodyProps.isVisible());
        return;
    } 
  }
  
  /**
   * Looks up one paragraph property by key and writes it as either an attribute or a child
   * element; an absent key writes nothing. writeParaProperties passes the attribute keys (8, 9, 0,
   * 6, 1, 2, 10, 3, 4, 7, 5) before the element keys (12, 14, 13, 17, 16, 18, 15, 19, 20).
   */
  public static void writeParaProperty(int paramInt, StyleProperties3 paramParaProps, AbstractDocxExporter paramDrawingContext) throws Exception {
    DocumentPartWriter colorWriterSink = paramDrawingContext.getWriter();
    Object object = paramParaProps.findProperty(paramInt);
    if (object == null)
      return; 
    switch (paramInt) {
      case 0:
        colorWriterSink.writeAttributeObject("lvl", object);
        return;
      case 14:
        writeSpacing("a:spcBef", (SpacingProps)object, colorWriterSink);
        return;
      case 19: {
        TabStopList tabList = (TabStopList)object;
        // An empty tab list writes no a:tabLst element at all, rather than an empty one.
        if (tabList.size() == 0)
          return; 
        DocumentPartWriter elementWriter = paramDrawingContext.getWriter();
        elementWriter.writeLabeled("a:tabLst");
        for (int i = 0; i < tabList.size(); i++) {
          Dimensions2 tabStop = tabList.getTabStop(i);
          String str = BlendParser.tabAlignmentToString(tabStop.getKind());
          // Each tab stop gets pos from its twips value and algn from its kind mapped through
          // BlendParser.
          elementWriter.writeElementIfAttributes("a:tab", "pos", tabStop.getTwips(), "algn", str);
        } 
        elementWriter.endElement();
        return;
      }
      case 17: {
        CopyableRef bulletColor = (CopyableRef)object;
        TextWriter2 textWriter2 = paramDrawingContext.getWriter();
        // An empty colour reference writes the a:buClrTx marker instead of an a:buClr element with
        // a colour.
        if (bulletColor.isEmpty()) {
          textWriter2.writeSimple("a:buClrTx");
          return;
        } 
        textWriter2.writeLabeled("a:buClr");
        ColorWriter.writeRootColor(bulletColor.getRef(), paramDrawingContext);
        textWriter2.endLine();
        return;
      }
      case 18: {
        BulletFont bulletFont = (BulletFont)object;
        // An empty bullet font writes the a:buFontTx marker; otherwise the target font is written
        // as a:buFont.
        if (bulletFont.isEmpty()) {
          colorWriterSink.writeSimple("a:buFontTx");
          return;
        } 
        writeFont("a:buFont", bulletFont.getTarget(), colorWriterSink);
        return;
      }
      case 16: {
        LengthValue3 bulletSize = (LengthValue3)object;
        // Unit 0 writes a:buSzTx, unit 1 writes the amount as a:buSzPts, and unit 2 converts the
        // amount with toPercent before formatting; any other unit writes nothing.
        boolean bool = (colorWriterSink.getMode() == 2);
        int kind = bulletSize.getUnit();
        if (kind == 0) {
          colorWriterSink.writeSimple("a:buSzTx");
        } else if (kind == 1) {
          colorWriterSink.writeElementIfAttributes("a:buSzPts", "val", bulletSize.getAmount());
        } else if (kind == 2) {
          colorWriterSink.writeElementIfAttributes("a:buSzPct", "val", NumberConverter.formatValue(NumberConverter.toPercent(bulletSize.getAmount()), bool));
        } 
        return;
      }
      case 15: {
        BulletStyle bulletStyle = (BulletStyle)object;
        DocumentPartWriter colorWriterSink1 = paramDrawingContext.getWriter();
        // The checks run in order (unset, character, auto-number, picture) and the first match
        // wins, so a style that is both text and object writes only a:buChar.
        if (!bulletStyle.isSet()) {
          colorWriterSink1.writeSimple("a:buNone");
          return;
        } 
        if (bulletStyle.isText()) {
          colorWriterSink1.writeElementIfAttributes("a:buChar", "char", bulletStyle.getText());
          return;
        } 
        if (bulletStyle.isOther()) {
          colorWriterSink1.writeAttributesIfAnyNonEmpty("a:buAutoNum", "type", BlendParser.autoNumberToString(bulletStyle.getKind()));
          // startAt is left out when the depth is 1; a depth of 3, for example, writes
          // startAt="3".
          if (bulletStyle.getDepth() != 1)
            colorWriterSink1.writeIntAttribute("startAt", bulletStyle.getDepth()); 
          colorWriterSink1.endLine();
          return;
        } 
        if (bulletStyle.isObject()) {
          colorWriterSink1.writeLabeled("a:buBlip");
          DmlFillWriter.writeBlip(bulletStyle.getObject(), paramDrawingContext);
          colorWriterSink1.endLine();
        } 
        return;
      }
      case 8:
        colorWriterSink.writeAttributeObject("marL", object);
        return;
      case 9:
        colorWriterSink.writeAttributeObject("marR", object);
        return;
      case 20:
        ExtensionListWriter.writeExtLst((StringKeyMap)object, paramDrawingContext);
        return;
      case 6:
        colorWriterSink.writeAttributeObject("indent", object);
        return;
      case 1:
        // For an unsupported alignment, a warning naming both the original and the replacement
        // alignment is raised before algn is written. The attribute is still produced through
        // alignmentToString from the same stored value.
        if (BlendParser.isUnsupportedAlignment(paramParaProps.getFirstIndent()))
          paramDrawingContext.warning(65536, 2, Text2.format("The alignment {0} is not supported by drawing paragraphs. It has been replaced with the {1} value.", ValueMappings.paragraphAlignName(paramParaProps.getFirstIndent(), true, 0), ValueMappings.paragraphAlignName(BlendParser.getSupportedAlignment(paramParaProps.getFirstIndent()), true, 0))); 
        colorWriterSink.writeNonEmptyAttribute("algn", BlendParser.alignmentToString(paramParaProps.getFirstIndent()));
        return;
      case 4:
        colorWriterSink.writeNonEmptyAttribute("fontAlgn", BlendParser.fontAlignmentToString(paramParaProps.getSpaceAfter()));
        return;
      case 13:
        writeSpacing("a:spcAft", (SpacingProps)object, colorWriterSink);
        return;
      case 12:
        writeSpacing("a:lnSpc", (SpacingProps)object, colorWriterSink);
        return;
      case 3:
        colorWriterSink.writeAttributeObject("eaLnBrk", object);
        return;
      case 7:
        colorWriterSink.writeAttributeObject("latinLnBrk", object);
        return;
      case 5:
        colorWriterSink.writeAttributeObject("hangingPunct", object);
        return;
      case 2:
        colorWriterSink.writeAttributeObject("defTabSz", object);
        return;
      case 10:
        colorWriterSink.writeAttributeObject("rtl", object);
        return;
    } 
  }
  
  /**
   * Always writes a:lstStyle, even when every level is empty. writeParaProperties skips empty
   * levels, so those levels produce no child. Default properties come first, then getLevel0
   * through getLevel8, which map to lvl1pPr through lvl9pPr.
   */
  public static void writeListStyle(ListStyle paramListStyle, AbstractDocxExporter paramDrawingContext) throws Exception {
    TextWriter2 textWriter2 = paramDrawingContext.getWriter();
    textWriter2.writeLabeled("a:lstStyle");
    writeParaProperties("a:defPPr", paramListStyle.getTail(), paramDrawingContext);
    writeParaProperties("a:lvl1pPr", paramListStyle.getLevel0(), paramDrawingContext);
    writeParaProperties("a:lvl2pPr", paramListStyle.getLevel1(), paramDrawingContext);
    writeParaProperties("a:lvl3pPr", paramListStyle.getLevel2(), paramDrawingContext);
    writeParaProperties("a:lvl4pPr", paramListStyle.getLevel3(), paramDrawingContext);
    writeParaProperties("a:lvl5pPr", paramListStyle.getLevel4(), paramDrawingContext);
    writeParaProperties("a:lvl6pPr", paramListStyle.getLevel5(), paramDrawingContext);
    writeParaProperties("a:lvl7pPr", paramListStyle.getLevel6(), paramDrawingContext);
    writeParaProperties("a:lvl8pPr", paramListStyle.getLevel7(), paramDrawingContext);
    writeParaProperties("a:lvl9pPr", paramListStyle.getLevel8(), paramDrawingContext);
    textWriter2.endLine();
  }
  
  /**
   * Returns silently when the node has no text body; that check runs before the kind switch, so an
   * unknown kind without a body does not throw. Kind 8 writes only body properties, named
   * wp:bodyPr at depth 2 and wps:bodyPr otherwise. Kind 0 writes a full a:txSp with a:txBody. Any
   * other kind throws IllegalArgumentException.
   */
  public static void writeTextNode(DmlNode paramDmlNode, AbstractDocxExporter paramDrawingContext) throws Exception {
    boolean bool = false;
    if (paramDrawingContext.getDepth() == 2)
      bool = true; 
    TextWriter2 textWriter2 = paramDrawingContext.getWriter();
    PropertySet textBody = paramDmlNode.getTextBody();
    if (textBody == null)
      return; 
    int i = paramDmlNode.getKind();
    switch (i) {
      default:
        throw new IllegalArgumentException("Unexpected Dml node type.");
      case 8:
        writeBodyPr((bool ? "wp:bodyPr" : "wps:bodyPr"), textBody.getTableProps().getOptions(), paramDrawingContext);
        return;
      case 0:
        break;
    } 
    textWriter2.writeLabeled("a:txSp");
    writeTextBody("a:txBody", textBody.getTableProps(), paramDrawingContext);
    // a:useSpRect follows the text body inside a:txSp, and only when the text body is flagged.
    if (textBody.isFlagged())
      textWriter2.writeSimple("a:useSpRect"); 
    textWriter2.endLine();
  }
  
  /**
   * Writes a:pPr, then the runs with prefix "a", then a:endParaRPr only when the numbering
   * properties are not empty.
   */
  public static void writeParagraph(Paragraph paramParagraph, AbstractDocxExporter paramDrawingContext) throws Exception {
    TextWriter2 textWriter2 = paramDrawingContext.getWriter();
    textWriter2.writeLabeled("a:p");
    writeParaProperties("a:pPr", paramParagraph.getTableProperties(), paramDrawingContext);
    writeRunList("a", paramParagraph.getChildren(), paramDrawingContext);
    if (!paramParagraph.getNumberingProperties().isEmpty())
      writeRunProperties("a:endParaRPr", paramParagraph.getNumberingProperties(), paramDrawingContext); 
    textWriter2.endLine();
  }
  
  /**
   * The stored value must be an Integer; it is converted to a language tag string and written only
   * when non-empty.
   */
  public static void writeOptionalAttr(String paramString, int paramInt, ShapeProperties3 paramRunProps, DocumentPartWriter paramColorWriterSink) {
    Object object = paramRunProps.rawProperty(paramInt);
    if (object == null)
      return; 
    object = ValueParser.toLanguageTag((Integer)object, true);
    paramColorWriterSink.writeNonEmptyAttribute(paramString, (String)object);
  }
  
  /**
   * A null spacing writes nothing. Otherwise the named element is opened, and the percent and
   * points forms are each written if present. The percent form is a formatted scale, and the
   * points form is an integer in hundredths.
   */
  public static void writeSpacing(String paramString, SpacingProps paramSpacingProps, DocumentPartWriter paramColorWriterSink) {
    if (paramSpacingProps == null)
      return; 
    boolean bool = (paramColorWriterSink.getMode() == 2);
    paramColorWriterSink.writeLabeled(paramString);
    ScaleFactor spacingPercent = ComponentLocator.<ScaleFactor>locate(paramSpacingProps, ScaleFactor.class);
    if (spacingPercent != null) {
      double variable = spacingPercent.getScale();
      paramString = NumberConverter.formatValue(variable, bool);
      paramColorWriterSink.writeElementIfAttributes("a:spcPct", "val", paramString);
    } 
    PropertyHolder spacingPoints = ComponentLocator.<PropertyHolder>locate(paramSpacingProps, PropertyHolder.class);
    if (spacingPoints != null) {
      int i = spacingPoints.getProperties().getHundredths();
      paramColorWriterSink.writeElementIfAttributes("a:spcPts", "val", i);
    } 
    paramColorWriterSink.endLine();
  }
  
  /**
   * Writes the attributes in a fixed order, then the child elements: preset warp, the two autofit
   * forms, the two ChartWriter2 blocks, and the extension list. The two ChartWriter2 calls pass
   * false as their last argument.
   */
  public static void writeBodyPr(String paramString, TextBodyProps paramTextBodyProps, AbstractDocxExporter paramDrawingContext) throws Exception {
    DocumentPartWriter colorWriterSink = paramDrawingContext.getWriter();
    boolean bool = (paramDrawingContext.getDepth() == 2);
    colorWriterSink.writeLabeled(paramString);
    writeBodyProperty(8, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(2, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(12, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(11, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(13, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(14, paramTextBodyProps, colorWriterSink);
    PageMargins insetsProps = paramTextBodyProps.getBorders();
    // The four inset attributes are written as a group, so one non-default inset also writes the
    // other three.
    if (!insetsProps.isDefault()) {
      colorWriterSink.writeIntAttribute("lIns", insetsProps.getRight());
      colorWriterSink.writeIntAttribute("tIns", insetsProps.getLeft());
      colorWriterSink.writeIntAttribute("rIns", insetsProps.getBottom());
      colorWriterSink.writeIntAttribute("bIns", insetsProps.getTop());
    } 
    writeBodyProperty(3, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(10, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(4, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(6, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(0, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(1, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(5, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(7, paramTextBodyProps, colorWriterSink);
    writeBodyProperty(15, paramTextBodyProps, colorWriterSink);
    // A preset of 0 means no warp, so no a:prstTxWarp is written; otherwise its adjustment guides
    // are written as a:avLst inside it.
    if (paramTextBodyProps.getFillProps().getPreset() != 0) {
      colorWriterSink.writeLabeled("a:prstTxWarp");
      String str = BlendParser.presetWarpToString(paramTextBodyProps.getFillProps().getPreset());
      colorWriterSink.writeNonEmptyAttribute("prst", str);
      GradientListWriter.writeGradientList(paramTextBodyProps.getFillProps().getAdjustments().getGuideListB(), colorWriterSink, "a:avLst");
      colorWriterSink.endLine();
    } 
    // The a:spAutoFit and a:normAutofit checks are independent, so each is decided separately.
    if (paramTextBodyProps.getParagraphProps() instanceof NoAutoFitMarker)
      colorWriterSink.writeSimple("a:spAutoFit"); 
    ViewTransform normAutofit = ComponentLocator.<ViewTransform>locate(paramTextBodyProps.getParagraphProps(), ViewTransform.class);
    if (normAutofit != null) {
      double variable1 = normAutofit.getScale();
      double variable2 = normAutofit.getOffset();
      // Both normAutofit values are formatted with the depth-2 flag computed above.
      paramString = NumberConverter.formatValue(variable1, bool);
      String str = NumberConverter.formatValue(variable2, bool);
      colorWriterSink.writeElementIfAttributes("a:normAutofit", "fontScale", paramString, "lnSpcReduction", str);
    } 
    ChartWriter2.writeScene3d(paramTextBodyProps.getColumnStyle(), paramDrawingContext, false);
    ChartWriter2.writeChart3d(paramTextBodyProps.getCellPropsRef(), paramDrawingContext, false);
    ExtensionListWriter.writeExtLst(paramTextBodyProps.getExtensions(), paramDrawingContext);
    colorWriterSink.endLine();
  }
  
  /**
   * A null body writes nothing. Otherwise bodyPr and lstStyle are always present, followed by one
   * a:p per paragraph in order.
   */
  public static void writeTextBody(String paramString, TextBodyProps2 paramTextBodyProps2, AbstractDocxExporter paramDrawingContext) throws Exception {
    if (paramTextBodyProps2 == null)
      return; 
    TextWriter2 textWriter2 = paramDrawingContext.getWriter();
    textWriter2.writeLabeled(paramString);
    writeBodyPr("a:bodyPr", paramTextBodyProps2.getOptions(), paramDrawingContext);
    writeListStyle(paramTextBodyProps2.getProperties(), paramDrawingContext);
    for (Paragraph paragraph : paramTextBodyProps2.getItems())
      writeParagraph(paragraph, paramDrawingContext); 
    textWriter2.endLine();
  }
  
  /**
   * Always writes the named element, even when no property is set. Attributes come first in a
   * fixed order. Then the children follow: outline, fill, effects, root colour, underline line and
   * fill, the four fonts, the two hyperlinks, rtl and the extension list.
   */
  public static void writeRunProperties(String paramString, ShapeProperties3 paramRunProps, AbstractDocxExporter paramDrawingContext) throws Exception {
    DocumentPartWriter colorWriterSink = paramDrawingContext.getWriter();
    boolean bool = (paramDrawingContext.getDepth() == 2);
    colorWriterSink.writeLabeled(paramString);
    colorWriterSink.writeAttributeObject("kumimoji", paramRunProps.rawProperty(9));
    writeOptionalAttr("lang", 10, paramRunProps, colorWriterSink);
    writeOptionalAttr("altLang", 0, paramRunProps, colorWriterSink);
    // Typed getters are read only after hasProperty confirms the key, so absent properties write
    // nothing; sizes and spacings are written as integer hundredths.
    if (paramRunProps.hasProperty(17))
      colorWriterSink.writeIntAttribute("sz", paramRunProps.getWidthPercent().getHundredths()); 
    colorWriterSink.writeAttributeObject("b", paramRunProps.rawProperty(1));
    colorWriterSink.writeAttributeObject("i", paramRunProps.rawProperty(7));
    if (paramRunProps.hasProperty(18)) {
      String str = BlendParser.underlineToString(paramRunProps.getLayerIndex());
      colorWriterSink.writeNonEmptyAttribute("u", str);
    } 
    if (paramRunProps.hasProperty(16))
      colorWriterSink.writeNonEmptyAttribute("strike", BlendParser.strikeToString(paramRunProps.getTint())); 
    if (paramRunProps.hasProperty(8))
      colorWriterSink.writeIntAttribute("kern", paramRunProps.getOpacity().getHundredths()); 
    if (paramRunProps.hasProperty(4))
      colorWriterSink.writeNonEmptyAttribute("cap", BlendParser.capsToString(paramRunProps.getAlphaMode())); 
    if (paramRunProps.hasProperty(15))
      colorWriterSink.writeIntAttribute("spc", paramRunProps.getScalePct().getHundredths()); 
    colorWriterSink.writeAttributeObject("normalizeH", paramRunProps.rawProperty(12));
    if (paramRunProps.hasProperty(2))
      colorWriterSink.writeNonEmptyAttribute("baseline", NumberConverter.formatValue(paramRunProps.getRotation(), bool)); 
    colorWriterSink.writeAttributeObject("noProof", paramRunProps.rawProperty(11));
    colorWriterSink.writeAttributeObject("dirty", paramRunProps.rawProperty(5));
    colorWriterSink.writeAttributeObject("err", paramRunProps.rawProperty(6));
    colorWriterSink.writeAttributeObject("smtClean", paramRunProps.rawProperty(13));
    // The stored smtId must be an Integer, since the value is cast before the null check.
    Integer integer = (Integer)paramRunProps.rawProperty(14);
    if (integer != null)
      colorWriterSink.writeAttributeObject("smtId", integer); 
    colorWriterSink.writeAttributeObject("bmk", paramRunProps.rawProperty(3));
    LineStyleWriter.writeOutline("a:ln", (DrawingShape2)paramRunProps.rawProperty(20), paramDrawingContext);
    Element2 fillProps = (Element2)paramRunProps.rawProperty(19);
    DmlFillWriter.writeFill(fillProps, paramDrawingContext, false);
    DmlEffectWriter.writeEffectList(paramRunProps.getEffects(), paramDrawingContext, false);
    Paint2 property = (Paint2)paramRunProps.rawProperty(21);
    ColorWriter.writeRootColor(property, paramDrawingContext);
    // Flag 32 takes precedence: when it is set, a:uLnTx is written and any underline line stored
    // at key 31 is ignored.
    if (paramRunProps.hasProperty(32)) {
      colorWriterSink.writeSimple("a:uLnTx");
    } else {
      DrawingShape2 lineProps = (DrawingShape2)paramRunProps.rawProperty(31);
      LineStyleWriter.writeOutline("a:uLn", lineProps, paramDrawingContext);
    } 
    // Flag 30 likewise overrides key 29, and the a:uFill wrapper is written only when a fill is
    // actually stored.
    if (paramRunProps.hasProperty(30)) {
      colorWriterSink.writeSimple("a:uFillTx");
    } else {
      Element2 fillProps1 = (Element2)paramRunProps.rawProperty(29);
      if (fillProps1 != null) {
        colorWriterSink.writeLabeled("a:uFill");
        DmlFillWriter.writeFill(fillProps1, paramDrawingContext, false);
        colorWriterSink.endLine();
      } 
    } 
    StyleSetting fontProps1 = (StyleSetting)paramRunProps.rawProperty(22);
    // The fonts are written in the order latin, ea, cs, sym, which reads keys 22, 23, 25 and then
    // 24; writeFont skips any that are null.
    writeFont("a:latin", fontProps1, colorWriterSink);
    StyleSetting fontProps2 = (StyleSetting)paramRunProps.rawProperty(23);
    writeFont("a:ea", fontProps2, colorWriterSink);
    StyleSetting fontProps3 = (StyleSetting)paramRunProps.rawProperty(25);
    writeFont("a:cs", fontProps3, colorWriterSink);
    StyleSetting fontProps4 = (StyleSetting)paramRunProps.rawProperty(24);
    writeFont("a:sym", fontProps4, colorWriterSink);
    HyperlinkInfo hyperlink = (HyperlinkInfo)paramRunProps.rawProperty(26);
    if (hyperlink != null)
      HyperlinkWriter.writeHyperlink("a:hlinkClick", hyperlink.getName(), hyperlink.getUrl(), hyperlink.getText(), hyperlink.getExtensions(), paramDrawingContext); 
    // The same variable is reused for the hover link read from key 27.
    hyperlink = (HyperlinkInfo)paramRunProps.rawProperty(27);
    if (hyperlink != null)
      HyperlinkWriter.writeHyperlink("a:hlinkHover", hyperlink.getName(), hyperlink.getUrl(), hyperlink.getText(), hyperlink.getExtensions(), paramDrawingContext); 
    if (paramRunProps.hasProperty(33))
      colorWriterSink.writeSimple("a:rtl"); 
    StringKeyMap stringKeyMap = (StringKeyMap)paramRunProps.rawProperty(34);
    if (stringKeyMap != null)
      ExtensionListWriter.writeExtLst(stringKeyMap, paramDrawingContext); 
    colorWriterSink.endLine();
  }
  
  /**
   * Writes nothing for null properties, or for properties that have no entries, are not dirty, and
   * whose run-property set has no entries.
   */
  public static void writeParaProperties(String paramString, StyleProperties3 paramParaProps, AbstractDocxExporter paramDrawingContext) throws Exception {
    if (paramParaProps == null || (paramParaProps.getCount() == 0 && !paramParaProps.isDirty() && paramParaProps.getShadingOrCreate().getCount() == 0))
      return; 
    TextWriter2 textWriter2 = paramDrawingContext.getWriter();
    textWriter2.writeLabeled(paramString);
    writeParaProperty(8, paramParaProps, paramDrawingContext);
    writeParaProperty(9, paramParaProps, paramDrawingContext);
    writeParaProperty(0, paramParaProps, paramDrawingContext);
    writeParaProperty(6, paramParaProps, paramDrawingContext);
    writeParaProperty(1, paramParaProps, paramDrawingContext);
    writeParaProperty(2, paramParaProps, paramDrawingContext);
    writeParaProperty(10, paramParaProps, paramDrawingContext);
    writeParaProperty(3, paramParaProps, paramDrawingContext);
    writeParaProperty(4, paramParaProps, paramDrawingContext);
    writeParaProperty(7, paramParaProps, paramDrawingContext);
    writeParaProperty(5, paramParaProps, paramDrawingContext);
    writeParaProperty(12, paramParaProps, paramDrawingContext);
    writeParaProperty(14, paramParaProps, paramDrawingContext);
    writeParaProperty(13, paramParaProps, paramDrawingContext);
    writeParaProperty(17, paramParaProps, paramDrawingContext);
    writeParaProperty(16, paramParaProps, paramDrawingContext);
    writeParaProperty(18, paramParaProps, paramDrawingContext);
    writeParaProperty(15, paramParaProps, paramDrawingContext);
    writeParaProperty(19, paramParaProps, paramDrawingContext);
    // a:defRPr is written only when the properties are dirty, and it sits between the tab list
    // (key 19) and the extension list (key 20), which is why key 20 is written last.
    if (paramParaProps.isDirty())
      writeRunProperties("a:defRPr", paramParaProps.getShadingOrCreate(), paramDrawingContext); 
    writeParaProperty(20, paramParaProps, paramDrawingContext);
    textWriter2.endLine();
  }
  
  /**
   * A null font writes nothing. typeface is always written, panose only when non-empty, and
   * charset is left out when the level is 1.
   */
  public static void writeFont(String paramString, StyleSetting paramFontProps, DocumentPartWriter paramColorWriterSink) {
    if (paramFontProps == null)
      return; 
    paramColorWriterSink.writeLabeled(paramString);
    paramColorWriterSink.writeAttribute("typeface", paramFontProps.getLabel());
    paramColorWriterSink.writeNonEmptyAttribute("panose", paramFontProps.getName());
    paramColorWriterSink.writeIntAttribute("pitchFamily", paramFontProps.getIntValue());
    if (paramFontProps.getLevel() != 1)
      paramColorWriterSink.writeIntAttribute("charset", paramFontProps.getLevel()); 
    paramColorWriterSink.endLine();
  }
  
  /**
   * The prefix names the element, so "a" gives a:t and "m" gives m:t; the text is written between
   * the opening and closing calls.
   */
  public static void writeTextElement(String paramString1, String paramString2, DocumentPartWriter paramColorWriterSink) {
    paramColorWriterSink.writeLabeled(Text2.format("{0}:t", paramString1));
    paramColorWriterSink.writeText(paramString2);
    paramColorWriterSink.endLine();
  }
}
