/*
 * When the source has shapes, this renders the content, runs the rendered bitmap through a filter
 * built from the filter properties and the source's part key, and returns a new state. That state
 * holds a single data node with the encoded bytes, a packed size and a packed origin. The size is
 * read back from the encoded data and divided by the source's inverse scale. The origin is shifted
 * so the result stays centred on the old bounds.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.ByteEncoder;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;

public final class ImageScaler extends ImageExporter2{
  // Scale filters
  public FillProperties2 filter;



  public ImageScaler(FillProperties2 filter,ShapeHandle source) { super(source);
    this.filter=filter;
  }


  // Apply effect to the image
  @Override
  public final GraphicsState6 transform(GraphicsState6 state) throws Exception {
    if(getSource().getShapeCount()==0) return state;
    return scaleImage(state);
  }


  // Scales the picture
  public final GraphicsState6 scaleImage(GraphicsState6 state) throws Exception{
    Rect2 bounds=getOrCreateCache().renderContent(state);
    // A zero-width or zero-height render has nothing to filter, so the incoming state is returned
    // unchanged.
    if(MathUtil.isZero(bounds.getWidth()) ||
       MathUtil.isZero(bounds.getHeight()))
      return state;
    // Create filtered image
    byte[] data;
    BitmapImage image=new BitmapImage(renderDefault(state));
    try{
      ByteEncoder w=new ByteEncoder(image);
      PartFactory.create(filter.getProperties(),getSource().getPartKey()).applyFilter(w,6,null);
      data=w.toByteArray();
    }
    finally{
      // Closing in finally releases the bitmap even when the filter or the encoder throws.
      image.close();
    }
    // Fix new size
    LayoutRect size=ImageFormats.readInfo(data);
    long scale=FloatBits.packFloats(
        (float)size.getWidthInPoints()/getSource().getInverseScale(),
        (float)size.getHeightInPoints()/getSource().getInverseScale());
    // Fix new and old origin
    float xo=bounds.getX()-(Float.intBitsToFloat((int)scale)-bounds.getWidth())/2f;
    float yo=bounds.getY()-(FloatBits.unpackHighFloat(scale)-bounds.getHeight())/2f;
    long offset=PointPacker.packFloats(xo,yo);
    GraphicsState6 newState=new GraphicsState6();
    newState.addChild(new DataNode(offset,scale,data));
    return newState;
  }
}
