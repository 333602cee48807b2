/*
 * Picks a Parser for a drawing element by the kind of its container shape, and casts the shape to
 * the type that renderer expects.
 */
package app.layout;

public final class HandlerFactory
{
  public static Parser create(DrawingElement context) {
    ShapeElement shape = context.getContainer();
    switch(shape.getKind())
      {
      case 0:
      case 1:
      case 8:
        return new PageRenderer2((DmlNode) shape);
      case 2:
        return new PictureRenderer((PicShape) shape);
      case 6:
      case 13:
        // Kinds 6 and 13, like the element-renderer kinds below, get the whole context rather than
        // the shape.
        return new FieldRunner(context);
      case 7:
        return new SmartArtRenderer((LayoutShape) shape);
      case 3:
      case 4:
      case 5:
      case 9:
      case 10:
      case 12:
        return new ElementRenderer(context);
      // Any kind not listed, such as 11 or a value above 13, gets the unsupported renderer.
      default:
        return new UnsupportedRenderer(shape);
      }
  }
}
