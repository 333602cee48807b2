/*
 * Holds an ordered list of transforms and applies them in turn, each one taking the previous one's
 * output buffer; with no transforms, apply returns its input. readTransforms adds one transform
 * per child while the reader reports a Transforms child, and a child not named Transform throws
 * IllegalStateException.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ListUtils;
import app.core.XmlReader;
import java.util.ArrayList;
import java.util.Iterator;

public final class TransformChain implements Iterable<Transform> {
   public ArrayList<Transform> transforms = new ArrayList<>();

   public final ByteBuffer2 apply(ByteBuffer2 buffer) throws Exception {
      for(Transform transform : this.transforms) {
         buffer = transform.transform(buffer);
      }

      return buffer;
   }

   public final void addTransform(Transform transform) {
      ListUtils.addAndGetIndex(this.transforms, transform);
   }

   public final void readTransforms(XmlReader reader) {
      while(reader.containsChild("Transforms")) {
         if (!"Transform".equals(reader.getText())) {
            throw new IllegalStateException("");
         }

         this.addTransform(Transform.fromElement(reader));
      }

   }

   @Override
   public final Iterator<Transform> iterator() {
      return this.transforms.iterator();
   }
}
