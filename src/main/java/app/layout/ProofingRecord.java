/*
 * A MathConverter subclass that, for each created shape, stores DocxBytesWriter's serialization of
 * the model on the shape under key 780.
 */
package app.layout;

public final class ProofingRecord extends app.layout.MathConverter {
  public ProofingRecord(app.layout.Document2 document) {
    super(document, 31);
  }

  @Override
  public final void onShapeCreated(app.layout.MathNode model, app.layout.DrawingShape frame)
      throws Exception {
    frame.set(780,
        app.layout.DocxBytesWriter.toBytes(model, true));
  }
}
