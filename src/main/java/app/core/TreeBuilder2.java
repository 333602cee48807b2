/*
 * Copies visited chart elements into a fresh ItemCollection with their points transformed. onFill
 * creates the collection, so it must come before the other callbacks. onSkip then adds element
 * copies, onFinish opens a new contour on the newest element, and onMark appends points to the
 * newest contour.
 */
package app.core;

/**
 * A visitor that copies the visited elements into a new collection,
 * transforming their points.
 */
public final class TreeBuilder2 extends DefaultVisitor {

   public Transform3D transform;
   public ItemCollection stack;

   public TreeBuilder2(Transform3D transform) {
      this.transform = transform;
   }

   @Override
   public void onSkip(ChartElement element) throws Exception {
      // Transforms the visited element in place before copying its fields, so the source is
      // changed too.
      element.applyTransform(transform);
      this.stack.addItem(
          new ChartElement(element.getOrigin(), element.getType(), element.getIndex(), element.getStyle(), element.getPainter()));
   }

   @Override
   public void onMark(Point3D point) throws Exception {
      Point3D transformed = transform.transformPoint(point);
      // Needs at least one element holding at least one contour, added by the earlier onSkip and
      // onFinish calls.
      ChartElement last = this.stack.get3(stack.size4() - 1);
      last.get3(last.size4() - 1).add(transformed);
   }

   @Override
   public void onFinish(Contour contour) throws Exception {
      // Adds an empty contour with the same closed flag. The points arrive later through onMark.
      stack.get3(stack.size4() - 1).add(new Contour(contour.isClosed()));
   }

   @Override
   public void onFill(ItemCollection collection) throws Exception {
      this.stack = new ItemCollection();
   }

   public ItemCollection getStack() {
      return stack;
   }

}
