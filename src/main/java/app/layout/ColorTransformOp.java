package app.layout;

import app.core.ByteEncoder;
import app.core.ColorMatrix;
import app.core.Compression;
import app.core.PathNode;
import app.core.ValueHolder4;

public final class ColorTransformOp extends BaseShapeTransform {
  public DuotoneEffect transform;

  public ColorTransformOp(DuotoneEffect ct, TableLookup pdfCanvas) {
    super(pdfCanvas);
    this.transform = ct;
  }

  @Override
  public final void applyFilter(ByteEncoder encoder, int rule, RenderContext4 context) {
    // The grayscale step (type 13) writes first, so the color matrix follows its output in the encoder.
    PartFactory.create(new ContentSpanType(), owner).applyFilter(encoder, rule, context);
    encoder.colorFilter().concatColorMatrix(buildTransform(context));
  }

  @Override
  public final void applyToShape(PathNode shape, RenderContext4 context) {
    // The grayscale step (type 13) runs before the base shape handling.
    PartFactory.create(new ContentSpanType(), owner).applyToShape(shape, context);
    super.applyToShape(shape, context);
  }

  @Override
  public final ValueHolder4 transform(ValueHolder4 color, RenderContext4 context) {
    // Rebuilds the combined matrix on every call.
    return new ValueHolder4(ColorMatrix.transform(color.getValue7(), buildTransform(context)));
  }

  /** The duotone matrix of the transform's two paints, resolved against the owner. */
  public final ColorMatrix buildTransform(RenderContext4 context) {
    return transform.createMatrix(owner, context);
  }

  @Override
  public final int getOrder() {
    return 4;
  }
}
