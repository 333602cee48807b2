/*
 * Applies the shape transforms gathered for an element to its image bytes. process collects them
 * in order, decodes the blob as a bitmap, runs them as color filters through runChain, and writes
 * the result back into the blob. With no transforms, or when the bytes cannot be decoded, the blob
 * stays unchanged.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.ByteBlob;
import app.core.ByteEncoder;
import app.core.ImageFormats;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class TransformRunner implements ElementProcessor {
   @Override
   public final void process(ByteBlob blob, RenderState state, ArrayList<TypedValue4> values) throws Exception {
      Collection<BaseShapeTransform> transforms = OrderedShapeCollector.collectOrdered(values, state.computeLayout());
      if (transforms.size() != 0) {
         // The format is detected from the original bytes and passed unchanged to every filter,
         // including those in later recursive passes.
         int format = ImageFormats.detectFormat(blob.getData());
         RenderContext4 style = state.getStyle();

         BitmapImage image;
         try {
            image = new BitmapImage(blob);
         } catch (Exception e) {
            return;
         }

         ByteEncoder encoder = new ByteEncoder(image);

         try {
            ColorFilter[] filters = new ColorFilter[transforms.size()];
            int index = 0;

            for(Iterator<BaseShapeTransform> iterator = transforms.iterator(); iterator.hasNext(); ++index) {
               filters[index] = (BaseShapeTransform)iterator.next();
            }

            blob.setData(this.runChain(encoder, filters, format, style));
         } finally {
            // The encoder is closed even when a filter throws.
            encoder.close();
         }

         image.close();
      }
   }

   public final byte[] runChain(ByteEncoder encoder, ColorFilter[] filters, int format, RenderContext4 style) throws Exception {
      // the first filter runs on its own only if it has order 1 and no later filter has order 2
      boolean runFirstAlone = false;
      if (filters.length >= 2 && filters[0].getOrder() == 1) {
         runFirstAlone = true;
         for(int i = 1; i < filters.length; ++i) {
            if (filters[i].getOrder() == 2) {
               runFirstAlone = false;
               break;
            }
         }
      }

      // The lone first filter's output is flushed into a fresh encoder, and the rest run by
      // recursion. Orders 1, 1, 3 therefore run each of the first two filters alone and then 3 by
      // itself, while orders 1, 2 run together on one encoder.
      if (runFirstAlone) {
         filters[0].applyFilter(encoder, format, style);
         encoder.flush();
         ByteEncoder nextEncoder = new ByteEncoder(encoder.toByteArray());

         try {
            ColorFilter[] remaining = new ColorFilter[filters.length - 1];

            for(int i = 1; i < filters.length; ++i) {
               remaining[i - 1] = filters[i];
            }

            return this.runChain(nextEncoder, remaining, format, style);
         } finally {
            nextEncoder.close();
         }
      } else {
         for(ColorFilter filter : filters) {
            filter.applyFilter(encoder, format, style);
         }

         encoder.flush();
         return encoder.toByteArray();
      }
   }
}
