/*
 * Drives HTML output as a document visitor over an HtmlExporter, passing data nodes, selects and
 * check boxes to the handler's output. When the options' resources are in the active state, each
 * data node is resolved inside its own processor. Drawable content is then captured into a byte
 * buffer and passed to an HtmlRenderer, while other formats are written as images. Grouped nodes
 * set the exporter's current group only after setFactory and then reset have created a group
 * registry.
 */
package app.core;

public final class RenderHandler
  extends DocumentVisitor
{
  public BracketedWriter factory;
  public GroupRegistry group;
  public HtmlExporter renderer;
  
  public RenderHandler(OutputPosition paramStream, RenderSettings2 paramRenderSettings2)
    throws Exception
  {
    // Builds the text writer from the stream, the mapped color space and the pretty-print flag,
    // then chains to the exporter constructor.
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
  
  public final void visitGroupedNode(GroupedNode paramGroupedNode)
  {
    GroupRegistry localGroupRegistry = this.group;
    if (localGroupRegistry != null) {
      this.renderer.setCurrentGroup(localGroupRegistry.resolve(paramGroupedNode.getGroupKey()));
    }
  }
  
  public final void visitDataNode(DataNode dataNode)
    throws Exception
  {
    if (getContext().getOptions().getResources().isStateActive())
    {
      long position = dataNode.getStart();
      long size = dataNode.getEnd();
      ByteBuffer2 buffer = new ByteBuffer2();
      DocumentVisitor processor = this.renderer.createProcessor(buffer);
      // The end value packs two float bit patterns: its low 32 bits, and a high part unpacked by
      // FloatBits.
      Length pageSize = new Length(Float.intBitsToFloat((int)dataNode.getEnd()), FloatBits.unpackHighFloat(dataNode.getEnd()));
      GraphicsState6 graphicsState = new GraphicsState6();
      // The processor's current page is closed first and reopened at the end, so the node resolves
      // inside a fresh page and graphics state of that size.
      processor.endPage();
      processor.enterPage(pageSize);
      processor.enterGraphicsState(graphicsState);
      dataNode = dataNode.resolve(processor, getRelationships(), this.state.currentScope());
      processor.exitGraphicsState(graphicsState);
      processor.exitPage(pageSize);
      processor.startPage();
      if (dataNode != null)
      {
        // A non-null result, either the kept node or a placeholder copy, is written as an image.
        getHandler().getOutput().writeImage(dataNode);
        return;
      }
      // On this path the output must be an HtmlRenderer, or the cast throws.
      buffer.writeLong(0L);
      ((HtmlRenderer)getHandler().getOutput()).renderDrawing(buffer, position, size, true);
      return;
    }
    super.visitDataNode(dataNode);
  }
  
  public final void reset()
  {
    if (this.factory != null)
    {
      this.group = new GroupRegistry();
      // Each reset replaces the registry, so earlier group resolutions are not kept.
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
