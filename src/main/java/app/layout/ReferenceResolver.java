/*
 * Resolves a signature reference to the stream of the package entry at that reference's path,
 * after BorderMerger turns the path into an absolute one.
 */
package app.layout;

import app.core.ByteBuffer2;

public final class ReferenceResolver implements Resolver {
   public OdfPackage source;

   public ReferenceResolver(OdfPackage source) {
      this.source = source;
   }

   @Override
   public final ByteBuffer2 resolve(SignatureReference reference) {
      String path = BorderMerger.toAbsolutePath(reference.getPath());
      PackagePart2 entry = this.source.getEntries().get(path);
      return entry.getStream();
   }
}
