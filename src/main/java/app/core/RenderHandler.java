package app.core;

public final class RenderHandler
  extends DocumentVisitor
{
  public BracketedWriter factory;
  public GroupRegistry group;
  public HtmlExporter renderer;
  
  /**
   * The stream is wrapped using the settings' mapped color space and encoding.
   */
  public RenderHandler(OutputPosition paramStream, RenderSettings2 paramRenderSettings2)
    throws Exception
  {
    this(new TextWriter2(paramStream, ColorSpaceMapper.map(paramRenderSettings2.getColorSpace()), paramRenderSettings2.isPrettyPrint()), paramRenderSettings2);
  }
  
  public RenderHandler(TextWriter2 paramTextWriter2, RenderSettings2 paramRenderSettings2)
  {
    this(new HtmlExporter(paramTextWriter2, paramRenderSettings2));
  }
  
  public RenderHandler(HtmlExporter paramHtmlExporter)
  {
    super(paramHtmlExporter, new HtmlDocumentWriter(paramHtmlExporter));
    this.renderer = paramHtmlExporter;
  }
  
  /**
   * Group nodes are ignored until reset has created a registry, and reset does so only once a
   * factory is set.
   */
  public final void visitGroupedNode(GroupedNode paramGroupedNode)
  {
    GroupRegistry localGroupRegistry = this.group;
    if (localGroupRegistry != null) {
      this.renderer.setCurrentGroup(localGroupRegistry.resolve(paramGroupedNode.getGroupKey()));
    }
  }
  
  /**
   * In drawing mode, the image is resolved into a separate visitor that writes to a buffer,
   * wrapped in page, element, stroke and fill calls. If resolve returns a node, that node is
   * written as an image and the buffer is discarded. Otherwise the buffer is ended with a zero
   * long and rendered as a drawing over start to end.
   */
  public final void visitDataNode(DataNode paramDataNode)
    throws Exception
  {
    if (getContext().getOptions().getResources().isStateActive())
    {
      long l1 = paramDataNode.getStart();
      long l2 = paramDataNode.getEnd();
      ByteBuffer2 localByteBuffer2 = new ByteBuffer2();
      DocumentVisitor localDocumentVisitor = this.renderer.createProcessor(localByteBuffer2);
      // The end value packs two floats. Its low 32 bits are the first float, so low bits
      // 0x3F800000 give 1.0f.
      Length localWmfImage = new Length(Float.intBitsToFloat((int)paramDataNode.getEnd()), FloatBits.unpackHighFloat(paramDataNode.getEnd()));
      GraphicsState6 localGraphicsState6 = new GraphicsState6();
      localDocumentVisitor.endPage();
      localDocumentVisitor.enterPage(localWmfImage);
      localDocumentVisitor.enterGraphicsState(localGraphicsState6);
      paramDataNode = paramDataNode.resolve(localDocumentVisitor, getRelationships(), this.state.currentScope());
      localDocumentVisitor.exitGraphicsState(localGraphicsState6);
      localDocumentVisitor.exitPage(localWmfImage);
      localDocumentVisitor.startPage();
      if (paramDataNode != null)
      {
        getHandler().getOutput().writeImage(paramDataNode);
        return;
      }
      // On this path the output must be an HtmlRenderer, or the cast throws.
      localByteBuffer2.writeLong(0L);
      ((HtmlRenderer)getHandler().getOutput()).renderDrawing(localByteBuffer2, l1, l2, true);
      return;
    }
    super.visitDataNode(paramDataNode);
  }
  
  /**
   * Each reset attaches a fresh registry, dropping any groups resolved before it.
   */
  public final void reset()
  {
    if (this.factory != null)
    {
      this.group = new GroupRegistry();
      this.factory.attach(this.group);
    }
  }
  
  /**
   * Opens the HTML document; the pages written through writeTo go between this and end.
   */
  public final void begin()
    throws Exception
  {
    getHandler().writeHeader();
  }

  /**
   * Writes the head and the body holding the pages visited since begin, and flushes the output.
   */
  public final void end()
    throws Exception
  {
    getHandler().writeContent();
    getHandler().getWriter().flushWriter();
  }

  public final void setFactory(BracketedWriter paramBracketedWriter)
  {
    this.factory = paramBracketedWriter;
  }
  
  public final void visitDisplayNode(DisplayNode paramDisplayNode)
    throws Exception
  {
    getHandler().getOutput().writeSelect(paramDisplayNode);
  }
  
  public final void visitVisitableNodeA(VisitableNodeA paramVisitableNodeA)
    throws Exception
  {
    getHandler().getOutput().writeCheckBox(paramVisitableNodeA);
  }
}
