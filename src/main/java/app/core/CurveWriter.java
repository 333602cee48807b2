/*
 * Writes path geometry as a visitor. enterPath2 resets the state, visitSubpath and
 * visitCubicBezier append points and curves to the output document, and exitPath2 appends a
 * closing byte. Each point is written with writeLongSized followed by a tag byte. firstSegment
 * makes the first point of a path open it with writeLineStart, and lastValue keeps the last end
 * point so that a curve starting there is not joined by an extra line segment.
 */
package app.core;

public final class CurveWriter extends DocumentVisitor2 {
   public PdfContext output;
   /**
    * Stays true from enterPath2 until the first point is written, and also decides whether
    * exitPath2 writes anything.
    */
   public boolean firstSegment;
   public long lastValue = 0L;

    public final void writeLineStart(long point) throws Exception {
      this.output.getDocument().writeLongSized(point);
      this.output.getDocument().writeAttribute((byte)76);
      this.output.getDocument().writeRawByte((byte)107);
   }

    public final void writeLineSegment(long point) throws Exception {
      this.output.getDocument().writeLongSized(point);
      this.output.getDocument().writeAttribute((byte)69);
      this.output.getDocument().writeRawByte((byte)-101);
   }

    @Override
    public final void visitCubicBezier(CubicBezier curve) throws Exception {
      if (this.firstSegment) {
         this.writeLineStart(curve.getControl0());
         this.firstSegment = false;
      } else if (!PointPacker.equalPoints(this.lastValue, curve.getControl0())) {
         this.writeLineSegment(curve.getControl0());
      }

      long[] controls = new long[]{curve.getControl1(), curve.getControl2(), curve.getControl3()};
      this.output.getDocument().writeLongSized(controls[0]);
      this.output.getDocument().writeAttribute((byte)81);
      this.output.getDocument().writeLongSized(controls[1]);
      this.output.getDocument().writeAttribute((byte)82);
      this.output.getDocument().writeLongSized(controls[2]);
      this.output.getDocument().writeAttribute((byte)69);
      this.output.getDocument().writeRawByte((byte)-109);
      this.lastValue = curve.getControl3();
   }

    @Override
    public final void exitPath2(Path2 path) throws Exception {
      // A path that wrote no point gets no closing byte, even when it is marked closed.
      if (!this.firstSegment && path.isClosed()) {
         this.output.getDocument().writeRawByte((byte)-124);
      }

   }

    @Override
    public final void visitSubpath(Subpath subpath) throws Exception {
      if (subpath.getPoints().getSize() > 0) {
         for (int i = 0; i < subpath.getPoints().getSize(); ++i) {
            if (this.firstSegment) {
               this.writeLineStart(subpath.getPoints().get(0));
               this.firstSegment = false;
            } else {
               this.writeLineSegment(subpath.getPoints().get(i));
            }
         }

         // Only visitCubicBezier reads lastValue; a subpath writes each of its points regardless
         // of where the previous piece ended.
         this.lastValue = subpath.getPoints().get(subpath.getPoints().getSize() - 1);
      }
   }

   @Override
   public final void enterPath2(Path2 path) {
      this.firstSegment = true;
      this.lastValue = 0L;
   }

   public CurveWriter(PdfContext output) {
      this.output = output;
   }
}
