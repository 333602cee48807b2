/*
 * Makes drawing elements share one byte array per distinct key for three attribute fields. The
 * first array seen is registered, and later arrays whose key matches it are replaced by that array
 * on the element.
 */
package app.layout;

import app.core.ByteArrayKey;
import app.core.ByteCodec;
import app.core.IdentitySet;
import app.core.ObjectHashMap;

public final class ImageCache {
	public IdentitySet<byte[]> pixelCache = new IdentitySet<>();
	public ObjectHashMap<byte[]> blobCache = new ObjectHashMap<>();

	public final void cacheBlob(DrawingElement local, int field) {
		byte[] data = (byte[]) local.getAttributes().getValue(field);
		if (data != null) {
			// An array that is already registered is its own canonical copy, so it skips the key
			// lookup.
			if (!this.pixelCache.contains(data)) {
				ByteArrayKey reader = ByteCodec.newByteReader(data);
				byte[] assigned = this.blobCache.get(reader);
				if (assigned != null) {
					local.getAttributes().setLocal(field, assigned);
				} else {
					this.pixelCache.add(data);
					this.blobCache.put(reader, data);
				}
			}
		}
	}

	public final void cacheAll(DrawingElement local) {
		this.cacheBlob(local, 4102);
		this.cacheBlob(local, 4110);
		this.cacheBlob(local, 4111);
	}
}
