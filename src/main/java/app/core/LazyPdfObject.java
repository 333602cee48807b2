/*
 * Turns an iterator's entries into a sequence encoding on demand. Each call builds a new
 * SequenceEncoding. getType gives the same result as buildPrimitive but rethrows IOException as an
 * unchecked DerParseException.
 */
package app.core;

import java.io.IOException;

public final class LazyPdfObject implements Renderable {
   public EntryIterator entries;

   public LazyPdfObject(EntryIterator entries) {
      this.entries = entries;
   }

   @Override
   public final Asn1Primitive getType() {
      try {
         return this.buildPrimitive();
      } catch (IOException e) {
         throw new DerParseException(e.getMessage(), e);
      }
   }

   @Override
   public final Asn1Primitive buildPrimitive() throws IOException {
      return new SequenceEncoding(this.entries.readElements());
   }
}
