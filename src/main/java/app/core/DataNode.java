/*
 * Holds an image's bytes together with a start and end value, optional margins and child filters,
 * and joins visitor traversal through accept. resolve branches on the format code that
 * ImageFormats.detectFormat reads from the bytes. For some codes the node itself is kept, for
 * others a drawing loaded through the loader is replayed into the visitor, and for the rest a
 * placeholder copy replaces the node. Cloning backs resetCopy, which swaps in the no-image bytes
 * on the copy only.
 */
package app.core;

import java.util.Collection;

public class DataNode
  extends CloneableContent
{
  public Collection<Filter> children;
  public long start = 0L;
  public long end = 0L;
  public Margins margins;
  public byte[] data;
  
  public DataNode(long start, long end, byte[] data)
  {
    this(start, end, data, null);
  }
  
  public DataNode(long start, long end, byte[] data, Margins margins)
  {
    this.start = start;
    this.end = end;
    this.margins = margins;
    // The constructor stores the bytes as returned by BitmapImage.identityBytes, while setData
    // stores its argument unchanged.
    this.data = BitmapImage.identityBytes(data);
  }
  
  /**
   * Returns a clone whose data is the no-image placeholder and whose margins are cleared. The
   * argument keeps its own data and margins.
   */
  public static DataNode resetCopy(DataNode node)
    throws Exception
  {
    node = (DataNode)node.copyObject();
    node.setData(ImageFormats.loadNoImage());
    node.clearMargins();
    return node;
  }
  
  public final void accept(DocumentVisitor2 visitor)
    throws Exception
  {
    visitor.visitDataNode(this);
  }
  
  public final void clearMargins()
  {
    this.margins = null;
  }
  
  public final Object copyObject()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      // A clone failure surfaces as an unchecked IllegalStateException that wraps the cause.
      throw new IllegalStateException(e);
    }
  }
  
  public final Collection<Filter> getChildren()
  {
    return this.children;
  }
  
  public final byte[] getData()
  {
    return this.data;
  }
  
  public final int getKind()
    throws Exception
  {
    return ImageFormats.detectFormat(this.data);
  }
  
  public final long getEnd()
  {
    return this.end;
  }
  
  public final Margins getMargins()
  {
    return this.margins;
  }
  
  public final long getStart()
  {
    return this.start;
  }
  
  public final DataNode resolve(DocumentVisitor2 visitor, CachedImageLoader loader, AffineTransform transform)
    throws Exception
  {
    switch (ImageFormats.detectFormat(this.data))
    {
    case 0: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 9: 
      // For these codes the node is returned as is for the caller to write.
      return this;
    case 2: 
    case 3: 
      // The loaded drawing receives this node's children and draws itself through the visitor.
      // null then tells the caller nothing remains to write, even when the loader returned no
      // drawing.
      GraphicsState6 drawing = loader.load(this, transform);
      if (drawing != null)
      {
        CompositeOp.addAll(drawing, this.children);
        drawing.visitChildren(visitor);
      }
      return null;
    default: 
      // Any other code yields a placeholder copy and leaves this node untouched.
      return resetCopy(this);
    }
  }
  
  public final void setChildren(Collection<Filter> children)
  {
    this.children = children;
  }
  
  public final void setData(byte[] data)
  {
    this.data = data;
  }
  
  public final void setEnd(long end)
  {
    this.end = end;
  }
  
  public final void setStart(long start)
  {
    this.start = start;
  }
  
  public final Rect2 toRange()
  {
    return new Rect2(this.start, this.end);
  }

  /**
   * Pixel width of the image held in data, read from its header.
   */
  public final int getImageWidth() throws Exception
  {
    return ImageFormats.readInfo(this.data).getWidth();
  }

  public final int getImageHeight() throws Exception
  {
    return ImageFormats.readInfo(this.data).getHeight();
  }
}
