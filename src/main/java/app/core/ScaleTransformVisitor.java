/*
 * Multiplies the geometry of a content tree by one factor, in place. applyScale, applyScaleRatio
 * and applyScaleWithFlags store the factor and the stroke-adjust flag, clear the visited set and
 * pass the visitor to content.accept. Each visit method then rewrites the points, rectangles and
 * transforms of the node it receives. The visited set lets every object be handled at most once
 * per run, even when it is shared, so a shared font or stroke style is not multiplied twice. A
 * factor close to 1 returns before anything is visited. Because the factor and flag are fields,
 * one run must end before another starts on the same instance.
 */
package app.core;

public final class ScaleTransformVisitor extends DocumentVisitor2 {
   public IdentitySet<Object> visited = new IdentitySet<Object>();
   
   public float scale;
   public boolean strokeAdjust;
   /**
    * When false, fonts are still marked as visited, but their size is left as it is.
    */
   public boolean scaleFontSize = true;
   public final void applyScale(CloneableContent content, double scale_)
      throws Exception
   {
      // Narrows the double to float and always passes stroke adjust as false.
      applyScaleWithFlags(content, (float)scale_, false);
   }
   
   public final void applyScaleWithFlags(CloneableContent content, float scale_, boolean strokeAdjust_)
      throws Exception
   {
      if (MathUtil.approxEquals(scale_, 1.0)) {
         return;
      }
      
      this.visited.clear();
      scale = scale_;
      strokeAdjust = strokeAdjust_;
      content.accept(this);
   }
   
   /**
    * Reads x from the low 32 bits as float bits and y through PointPacker.unpackY, then multiplies
    * both. For example, (2, 3) at scale 1.5 becomes (3, 4.5).
    */
   public final long scalePoint(long value) {
      return PointPacker.packFloats(
         Float.intBitsToFloat((int)value) * scale,
         PointPacker.unpackY(value) * scale);
   }
   
   /**
    * Works like scalePoint but on values packed by FloatBits, whose second float sits in the high
    * 32 bits; it is used for end points and sizes.
    */
   public final long scalePointPair(long value) {
      return FloatBits.packFloats(
         Float.intBitsToFloat((int)value) * scale,
         FloatBits.unpackHighFloat(value) * scale);
   }

   public final Rect2 scaleRect(Rect2 value) {
      return scaleRectangle(value, scale);
   }

   public static Rect2 scaleRectangle(Rect2 value, float scale_) {
      return new Rect2(
         value.getX() * scale_,
         value.getY() * scale_,
         value.getWidth() * scale_,
         value.getHeight() * scale_);
   }
   
   /**
    * A null transform stays null. Otherwise the object returned by copy() is given scaleWith
    * twice, first with the factor and third argument 1, then with its reciprocal and third
    * argument 0; at scale 2 that is 2, then 0.5.
    */
   public final AffineTransform scaleMatrix(AffineTransform value) {
      if (value == null) {
         return null;
      }
      
      AffineTransform newMatrix = value.copy();
      newMatrix.scaleWith(scale, scale, 1);
      newMatrix.scaleWith(
         (float)(1.0 / scale), 
         (float)(1.0 / scale), 0);
      return newMatrix;
   }
   
   @Override
   public final void visitDataNode(DataNode value) {
      if (markVisited(value)) { return; }
      value.setStart(scalePoint(value.getStart()));
      // The end is packed with FloatBits, unlike the start, so it needs scalePointPair.
      value.setEnd(scalePointPair(value.getEnd()));
   }
   
   // returns true when the object was already visited, otherwise records it
   public final boolean markVisited(Object value) {
      if (visited.contains(value)) {
         return true;
      }
      visited.add(value);
      return false;
   }
   
   @Override
   public final void visitCubicBezier(CubicBezier value) {
      if (markVisited(value)) {
         return;
      }

      value.setAll(
         scalePoint(value.getControl0()),
         scalePoint(value.getControl1()),
         scalePoint(value.getControl2()),
         scalePoint(value.getControl3()));   
   }
   
   @Override
   public final void visitPointOp(PointOp value) {
      if (markVisited(value)) {
         return;
      }

      value.setValue(scalePoint(value.getPoint()));   
   }

   @Override
   public final void visitSubpath(Subpath value) {
      if (markVisited(value)) {
         return;
      }
      
      // Points are replaced index by index, and the list keeps its size.
      for (int i=0; i<value.getPoints().getSize(); i++) {
         value.getPoints().set(i, scalePoint(value.getPoints().get(i)));
      }
   }   
   
   /**
    * Returns on null, on anything that is not an IndexedNode, and on objects already visited.
    * Otherwise getValue picks the cast: 4 is a Graphic, 3 a RectangleElement and 2 a ByteBlob;
    * other values are left unchanged.
    */
   public final void scaleOperation(GraphicsObject value)
      throws Exception
   {
      if (value == null) {
         return;
      }
      
      if (!(value instanceof IndexedNode))
      {
         return;
      }
      
      if (markVisited(value)) { return; }

      switch (value.getValue()) {
         case 4: {
            Graphic node = (Graphic)value;
            node.setTransform(scaleMatrix(node.getTransform()));
            node.setHandle(scalePoint(node.getHandle()));
            // The graphic's siblings are scaled too, by visiting every child of its parent;
            // children already marked are skipped.
            node.getParent().visitChildren(this);
            break;
         }
         case 3: {
            RectangleElement node = (RectangleElement)value;
            node.setTransform(scaleMatrix(node.getTransform()));
            node.setBounds(scaleRect(node.getBounds()));
            break;
         }
         case 2: {
            IndexedNode node = (ByteBlob)value;
            // With stroke adjust the matrix goes through scaleMatrix. Without it, the copy is
            // scaled once by the factor with third argument 1.
            if (strokeAdjust) {
               node.setTransform(scaleMatrix(node.getTransform()));
            } else {
               node.setTransform(node.getTransform().copy());
               node.getTransform().scaleWith(scale, scale, 1);
            }
            break;
         }
         default: break;
      }      
   }
   
   @Override
   public final void enterPathNode(PathNode value) throws Exception {
      if (markVisited(value)) { return; }

      // Reads getTransform and stores the scaled result through setMatrix.
      value.setMatrix(scaleMatrix(value.getTransform()));
      if (value.getShape() != null) {
         StrokeStyle ss = value.getShape();
         // The stroke style is marked on its own so that a style shared by several paths
         // multiplies its scale only once; for example, 1.5 at scale 2 becomes 3.
         if (!markVisited(ss)) {
            ss.setScale(ss.getScale() * scale);
            scaleOperation(ss.getBrush());
         }
      }
      
      if (value.getStyle() != null) { 
         scaleOperation(value.getStyle()); 
      }
      if (value.getFill() != null) {
         value.getFill().visitChildren(this);
      }
   }
   
   @Override
   public final void enterGraphicsState(GraphicsState6 value)
      throws Exception
   {
      if (markVisited(value)) { return; }

      value.setTransform(scaleMatrix(value.getTransform()));
      TypedName clipElement = value.getPaint();
      // The paint is replaced by a copy carrying the scaled rectangle, instead of calling setType
      // on the original object.
      TypedName newClipElement = 
         (clipElement == null)
            ? null
            : clipElement.copy();
      if (clipElement != null) {
         newClipElement.setType(scaleRect(clipElement.getType()));
      }
      value.setPaint(newClipElement);

      if (value.getFill() != null) { value.getFill().visitChildren(this); }  
   }

   @Override
   public final void visitDisplayNode(DisplayNode value) {
      if (markVisited(value)) { return; }

      value.setBounds(scaleRect(value.getBounds()));
   }
   
   @Override
   public final void visitVisitableNodeA(VisitableNodeA value) {
      if (markVisited(value)) { return; }
      value.setBounds(scaleRect(value.getBounds()));
   }
   
      
   @Override
   public final void visitLabelNode(LabelNode value) {
      if (markVisited(value)) { return; }
      value.setBounds(scaleRect(value.getBounds()));
   }

   @Override
   public final void visitNameFormatter(NameFormatter value) {
      if (markVisited(value)) { return; }
      value.setValue(scalePoint(value.getValue()));
   }
   
   @Override
   public final void visitTextRun2(TextRun2 value) {
      if (markVisited(value)) { return; }
      value.setBounds(scaleRect(value.getBounds()));
   }   
   
   @Override
   public final void visitTextItem(TextItem value) throws Exception {
      if (markVisited(value)) { return; }
      // The fill's children are visited before the item's transform, font, position and size are
      // scaled.
      if (value.getFill() != null) { value.getFill().visitChildren(this); }
      value.setTransform(scaleMatrix(value.getTransform()));
      if (value.getFont() != null) {
         Layout font = value.getFont();
         // markVisited runs before the flag test, so the font counts as visited even when
         // scaleFontSize is false, and a later run with the flag set still starts from a cleared
         // set.
         if (!markVisited(font) && scaleFontSize) {
            font.scale(scale);
         }
      }
      // The position uses the PointPacker layout, while the size uses the FloatBits layout.
      value.setPosition(scalePoint(value.getPosition()));
      value.setSize(scalePointPair(value.getSize()));
   }


   /**
    * Scales the content by num / denom with stroke adjustment enabled.
    */
   public final void applyScaleRatio(CloneableContent content, int denom, int num)
      throws Exception
   {
      // Casts num to float before dividing, so num 3 and denom 2 give 1.5 rather than integer 1. A
      // denom of 0 gives an infinite or NaN factor.
      applyScaleWithFlags(content, (float)num / denom, true);
   }
}
