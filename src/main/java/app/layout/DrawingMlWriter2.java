/*
 * Writes the DrawingML markup for one drawing element in two halves. writeDrawing emits the
 * opening markup chosen by the container kind. writeDrawingItem, called later for the same
 * element, closes whatever writeDrawing left open. Both consult needsGroupWrap, so an element that
 * gets an a:graphic/a:graphicData wrapper on the way in gets two matching endLine calls on the way
 * out. Pictures, charts and content parts are written completely in the first call, while shapes,
 * groups, canvases and graphic frames stay open so content can be written between the two calls.
 * Namespace URIs come from the strict set whenever the renderer depth is 2.
 */
package app.layout;

import app.core.NodeCursor;
import app.core.Part;
import app.core.Text2;
import app.core.TextWriter2;

public final class DrawingMlWriter2
{
  /*
   * Top level drawings and drawings directly inside a graphic frame are wrapped in a:graphic.
   */
  public static boolean needsGroupWrap(DrawingElement drawingItem)
  {
    if (drawingItem.isTopLevel())
    {
      return true;
    }
    
    // The second true case is a parent of node type 17, treated as a DrawingElement whose
    // container kind is 12. That is the same kind writeDrawing hands to GraphicFrameWriter.
    Node5 drawingParent = drawingItem.getParent();
    
    // The null check on the container keeps the second getKind call from dereferencing null.
    if ((drawingParent.getNodeType() == 17) && 
      (((DrawingElement)drawingParent).getContainer() != null) && (((DrawingElement)drawingParent).getContainer().getKind() == 12))
    {
      return true;
    }
    
    return false;
  }
  
  /*
   * Writes the opening part of a drawing; writeDrawingItem writes the closing part.
   */
  public static void writeDrawing(DrawingElement drawingItem, AbstractDocxExporter renderer)
    throws Exception
  {
    // This must give the same answer as the call at the end of writeDrawingItem, or the two
    // endLine calls there close the wrong elements.
    boolean topLevelGroupStart = needsGroupWrap(drawingItem);
    
    boolean useStrict = false;
    
    if (topLevelGroupStart)
    {
      DocumentPartWriter writer = renderer.getWriter();
      useStrict = renderer.getDepth() == 2;
      
      writer.writeLabeled("a:graphic");
      writer.writeNonEmptyAttribute("xmlns:a", NamespaceUris2.getUri(6, useStrict));
      writer.writeLabeled("a:graphicData");
      // The graphicData uri depends on the container kind, so each kind of content gets its own
      // uri here.
      writer.writeNonEmptyAttribute("uri", NamespaceUris.namespaceFor(drawingItem.getContainer().getKind(), useStrict));
    }
    
    switch (drawingItem.getContainer().getKind())
    {

    case 0: 
    case 1: 
    case 8: 
    {
      ShapeElement shapeElement = drawingItem.getContainer();
      String nodeTag = "";
      String nsPrefix = "a";
      DmlNode shape;
      // Re-checks the kind already chosen by the outer switch, so only kinds 0, 1 and 8 reach the
      // cast.
      if ((shapeElement.getKind() == 0) || (shapeElement.getKind() == 8) || (shapeElement.getKind() == 1))
      {
        shape = (DmlNode)shapeElement;
      }
      else
      {
        throw new IllegalArgumentException("Unexpected Dml node type.");
      }
      

      int kind = shape.getKind();
      useStrict = renderer.getDepth() == 2;
      
      switch (kind)
      {
      case 0: 
        nsPrefix = "a";
        nodeTag = "a:sp";
        break;
      case 8: 
        // Kind 8 is the only one whose prefix changes with strictness. It gets "wp" when strict
        // and "wps" otherwise, giving wp:wsp or wps:wsp.
        nsPrefix = useStrict ? "wp" : "wps";
        nodeTag = Text2.format("{0}:wsp", new Object[] { nsPrefix });
        break;
      case 1: 
        nsPrefix = "a";
        nodeTag = "a:cxnSp";
        break;
      default: 
        throw new IllegalArgumentException("Unexpected Dml node type.");
      }
      
      
      DocumentPartWriter writer = renderer.getWriter();
      writer.writeLabeled(nodeTag);
      
      // The wps namespace is declared on the element itself only in the non-strict form.
      if ((shape.getKind() == 8) && (!useStrict)) {
        writer.writeNonEmptyAttribute("xmlns:wps", NamespaceUris.namespaceFor(shape.getKind(), false));
      }
      ShapeLocks.writeShapeNonVisual(nsPrefix, shape, renderer);
      boolean propsStrict = renderer.getDepth() == 2;
      
      kind = shape.getKind();
      String propsNsPrefix = "pic";
      switch (kind)
      {
      case 0: 
      case 1: 
        propsNsPrefix = "a";
        break;
      case 2: 
        break;
      case 8: 
        propsNsPrefix = propsStrict ? "wp" : "wps";
        break;
      default: 
        throw new IllegalArgumentException("Unexpected Dml node type.");
      }
      
      ShapeXmlWriter.writeShapeProperties(propsNsPrefix, shape, renderer);
      
      // Only kind 0 writes its text node here, before the style. Kind 8 writes it in
      // writeDrawingItem, after any text box content.
      if (drawingItem.getContainer().getKind() == 0) { DrawingMlWriter.writeTextNode((DmlNode)drawingItem.getContainer(), renderer);
      }
      
      DmlStyleWriter.writeShapeStyle(shape, renderer);
      // With a text box, two elements stay open (txbx and txbxContent) and the method returns.
      // writeDrawingItem's two endLine calls close them before the shape itself is ended.
      if (drawingItem.hasTextBox())
      {
        String textTag = useStrict ? "wp:txbx" : "wps:txbx";
        

        writer.writeLabeled(textTag);
        writer.writeIntAttribute("id", drawingItem.getTextBoxId());
        
        String tagName = useStrict ? "wne:txbxContent" : "w:txbxContent";
        

        // Left open; writeDrawingItem closes the text box.
        writer.writeLabeled(tagName);
        return;
      }
      // A linked text box is written as a complete element carrying id and seq, and endLine closes
      // it at once.
      if (drawingItem.getLinkedTextBoxId() > 0)
      {
        String linkedTag = useStrict ? "wp:linkedTxbx" : "wps:linkedTxbx";
        

        writer.writeLabeled(linkedTag);
        writer.writeIntAttribute("id", drawingItem.getLinkedTextBoxId());
        writer.writeIntAttribute("seq", drawingItem.getLinkedTextBoxSeq());
        writer.endLine();
      }
      
      break;
    }
    
    case 2: 
    {
      ShapeElement element = drawingItem.getContainer();
      
      if (element.getKind() != 2)
      {
        throw new IllegalArgumentException("Unexpected Dml node type.");
      }
      
      // A picture whose root ancestor's container is kind 5 (written below as lc:lockedCanvas)
      // uses the "a" prefix and becomes a:pic; otherwise it is pic:pic.
      DrawingElement clippingParent = drawingItem.findRootAncestor();
      
      String prefix = "pic";
      if ((clippingParent != null) && (clippingParent.getContainer().getKind() == 5)) {
        prefix = "a";
      }
      
      String tagName = Text2.format("{0}:pic", new Object[] { prefix });
      PicShape pic = (PicShape)element;
      
      DocumentPartWriter _writer = renderer.getWriter();
      useStrict = renderer.getDepth() == 2;
      
      _writer.writeLabeled(tagName);
      _writer.writeNonEmptyAttribute("xmlns:pic", NamespaceUris.namespaceFor(pic.getKind(), useStrict));
      
      ShapeLocks.writeShapeNonVisual(prefix, pic, renderer);
      DmlFillWriter.writeBlipFill(prefix, pic.getPicture(), renderer);
      ShapeXmlWriter.writeShapeProperties(prefix, pic, renderer);
      ExtensionListWriter.writeExtLst(pic.getExtensions(), renderer);
      DmlStyleWriter.writeShapeStyle(pic, renderer);
      
      // The picture is closed here, which is why writeDrawingItem does nothing for kind 2.
      _writer.endLine();
      
      break;
    }
    

    case 3: 
    case 9: 
      GroupShapeWriter.writeGroup(drawingItem, renderer);
      break;
    

    case 5: 
    case 10: 
    {
      ShapeElement canvas = drawingItem.getContainer();
      int type = canvas.getKind();
      useStrict = renderer.getDepth() == 2;
      
      if ((type != 5) && (type != 10))
      {
        throw new IllegalArgumentException("Unexpected canvas shape type.");
      }
      
      String canvasNs = useStrict ? "wp" : "wpc";
      String canvasTag = useStrict ? "wp:wpc" : "wpc:wpc";
      // Kind 5 gets lc:lockedCanvas with prefix "a" whatever the strictness; kind 10 gets wp:wpc
      // or wpc:wpc.
      if (type == 5)
      {
        canvasTag = "lc:lockedCanvas";
        canvasNs = "a";
      }
      
      Canvas3 canvasGroup = (Canvas3)canvas;
      TextWriter2 _writer = renderer.getWriter();
      
      _writer.writeLabeled(canvasTag);
      if (type == 5)
      {
        _writer.writeAttribute("xmlns:lc", NamespaceUris.namespaceFor(5, useStrict));
      }
      if (type == 10)
      {
        // Both of these blocks are for kind 10 only. A background is written only when its type
        // code is not 6, and the whole outline only when the canvas has a parent.
        if (canvasGroup.getBackground().getTypeCode() != 6)
        {
          TextWriter2 subWriter = renderer.getWriter();
          
          subWriter.writeLabeled(renderer.getDepth() == 2 ? "wp:bg" : "wpc:bg");
          DmlFillWriter.writeFill(canvasGroup.getBackground(), renderer, false);
          subWriter.endLine();
        }
        if (canvasGroup.getParent() != null)
        {
          TextWriter2 subWriter = renderer.getWriter();
          
          subWriter.writeLabeled(renderer.getDepth() == 2 ? "wp:whole" : "wpc:whole");
          LineStyleWriter.writeOutline("a:ln", canvasGroup.getParent(), renderer);
          subWriter.endLine();
        }
      }
      
      ShapeLocks.writeShapeNonVisual(canvasNs, canvasGroup, renderer);
      // Group properties are written only for kind 5. The canvas element is left open for
      // writeDrawingItem to end.
      if (type != 10) {
        GroupShapeWriter.writeGroupProperties(canvasNs, canvasGroup, renderer);
      }
      break;
    }
    

    case 6: 
    case 13: 
    {
      DocumentPartWriter writer = renderer.getWriter();
      
      useStrict = renderer.getDepth() == 2;
      boolean isChartEx = drawingItem.getContainer().getKind() == 13;
      
      String prefix = isChartEx ? "cx" : "c";
      
      writer.writeLabeled(prefix + ":chart");
      writer.writeNonEmptyAttribute("xmlns:" + prefix, NamespaceUris2.getUri(isChartEx ? 28 : 9, useStrict));
      writer.writeNonEmptyAttribute("xmlns:r", NamespaceUris2.getUri(0, useStrict));
      
      String chartRel = RelationshipTypes.uriOf(isChartEx ? 53 : 21, useStrict);
      // The part index comes from nextPartIndex for the relationship type, so successive charts
      // get, for example, chart1.xml and chart2.xml. chartEx parts use their own type and file
      // name.
      String chartPartUri = Text2.format("/word/charts/{0}{1}.xml", new Object[] {isChartEx ? "chartEx" : "chart", renderer.nextPartIndex(chartRel) });
      
      NodeCursor<String> chartRID = new NodeCursor<String>(null);
      // createPartWriter fills chartRID with the new relationship id, so r:id can only be written
      // after this call.
      DocumentPartWriter chartWriter = renderer.createPartWriter(renderer.getWriter().getPart(), chartPartUri, isChartEx ? "application/vnd.ms-office.chartex+xml" : "application/vnd.openxmlformats-officedocument.drawingml.chart+xml", chartRel, chartRID);
      
      writer.writeNonEmptyAttribute("r:id", chartRID.get());
      // The chart space is written into the new part by swapping the current writer. popWriter
      // restores the document writer before c:chart is closed in it.
      renderer.pushWriter(chartWriter);
      DrawingChartWriter.writeChartSpace(drawingItem, renderer);
      renderer.popWriter();
      writer.endLine();
      
      break;
    }
    

    case 7: 
      DiagramPartWriter.writeDiagramParts(drawingItem.getContainer(), renderer);
      break;
    

    case 11: 
    {
      ElementNode5 worksheetObject = (ElementNode5)drawingItem.getContainer();
      DocumentPartWriter _writer = renderer.getWriter();
      useStrict = renderer.getDepth() == 2;
      
      _writer.writeLabeled("w14:contentPart");
      _writer.writeNonEmptyAttribute("bwMode", ColorParser2.formatBlackWhiteMode(worksheetObject.getBlackWhiteMode()));
      
      // objRel first holds the content part's uri and passes it to addRelationshipInternal. It is
      // then reused for the relationship id returned through objPartRID.
      String objRel = worksheetObject.getContentPart().getUri();
      
      String objRelId = RelationshipTypes.uriOf(19, renderer.getDepth() == 2);
      String objPartUri = Text2.format("ink/ink{0}.xml", new Object[] {renderer.nextPartIndex(objRelId) });
      NodeCursor<String> objPartRID = new NodeCursor<String>(null);
      Part objPart = renderer.getPartRegistry().addRelationshipInternal(renderer.getWriter().getPart(), objPartUri, objRel, objRelId, objPartRID);
      objRel = objPartRID.get();
      

      // The new ink part takes the content part's document and copies its relationships, so the
      // r:id written below points to a filled part.
      objPart.setDocument(worksheetObject.getContentPart().getDocument());
      AbstractDocxExporter.copyRelationships(worksheetObject.getContentPart(), worksheetObject.getRelationships(), objPart, renderer);
      

      _writer.writeNonEmptyAttribute("r:id", objRel);
      _writer.writeNonEmptyAttribute("xmlns:r", NamespaceUris2.getUri(0, useStrict));
      _writer.writeNonEmptyAttribute("xmlns:w14", NamespaceUris2.getUri(20, useStrict));
      

      ShapeLocks.writeShapeNonVisual("w14", worksheetObject, renderer);
      ShapeTransformWriter.writeTransform("w14:xfrm", worksheetObject.getTransform(), renderer);
      
      ExtensionListWriter.writeExtLstPrefixed("w14", worksheetObject.getExtensions(), renderer);
      
      _writer.endLine();
      
      break;
    }
    

    case 12: 
      // The graphic frame stays open; writeDrawingItem finishes it through
      // writeGraphicFrameTransform.
      GraphicFrameWriter.writeGraphicFrame(drawingItem, renderer);
      break;
    
    default: 
      throw new IllegalArgumentException("Unexpected DrawingML type."); }
  }
  
  /**
   * Closing half of writeDrawing, to be called for the same element after its content. Its switch
   * mirrors which kinds left elements open.
   */
  public static void writeDrawingItem(DrawingElement drawingElement, AbstractDocxExporter exporter) throws Exception
  {
    switch (drawingElement.getContainer().getKind())
    {
    case 0: 
    case 1: 
    case 8: 
    {
      TextWriter2 writer = exporter.getWriter();
      exporter.getDepth();
      
      // For a text box, the two endLine calls close txbxContent and then txbx, both opened in
      // writeDrawing.
      if (drawingElement.hasTextBox())
      {
        writer.endLine();
        
        writer.endLine();
      }
      // Kind 8 writes its text node after the text box is closed and before the shape element
      // ends.
      if (drawingElement.getContainer().getKind() == 8)
      {
        DrawingMlWriter.writeTextNode((DmlNode)drawingElement.getContainer(), exporter);
      }
      writer.endElement();
      
      break;
    }
    
    case 2: 
      break;
    case 3: 
    case 9: 
      exporter.getWriter().endElement();
      break;
    
    case 5: 
    case 10: 
      exporter.getWriter().endElement();
      break;
    
    case 12: 
      GraphicFrameWriter.writeGraphicFrameTransform(exporter, drawingElement);
      break;
    

    // These kinds were written completely in writeDrawing, so nothing is left to close.
    case 6: 
    case 7: 
    case 11: 
    case 13: 
      break;
    

    default: 
      throw new IllegalArgumentException("Unexpected DrawingML type.");
    }
    
    // Closes a:graphicData and then a:graphic when writeDrawing opened them.
    if (needsGroupWrap(drawingElement))
    {
      exporter.getWriter().endLine();
      exporter.getWriter().endLine();
    }
  }
}
