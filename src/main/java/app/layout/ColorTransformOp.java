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

  /** Combines the matrices evaluated from the left and right parts of the transform. */
  public final ColorMatrix buildTransform(RenderContext4 context) {
    EColorSpace leftT = transform.getLeft();
    EColorSpace rightT = transform.getRight();
    // Both sides are evaluated with the same owner and context; left is the first factor.
    ColorMatrix m0 = leftT.evaluate(owner, context);
    ColorMatrix m1 = rightT.evaluate(owner, context);
    return ColorMatrix.multiply(m0, m1);
  }

  @Override
  public final int getOrder() {
    return 4;
  }
}
