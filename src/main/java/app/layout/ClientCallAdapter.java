/*
 * Resolves a signature reference by looking up the client's part at the reference's path and
 * returning that part's zip data.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.PackageBase;

public final class ClientCallAdapter implements Resolver {
   public PackageBase client;

   public ClientCallAdapter(PackageBase client) {
      this.client = client;
   }

   @Override
   public final ByteBuffer2 resolve(SignatureReference reference) throws Exception {
      return this.client.getParts().get(reference.getPath()).getZipData();
   }
}
