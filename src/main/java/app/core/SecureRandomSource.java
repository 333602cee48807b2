/*
 * Supplies ImageData whose depth is the requested bit count and whose getBytes draws new random
 * bytes on each call, through nextBytes for a DrbgRandom and through generateSeed for any other
 * source.
 */
package app.core;

import java.security.SecureRandom;

public final class SecureRandomSource implements EntryFactory {
	public final SecureRandom random;
	public final boolean init;
	
	public SecureRandomSource(SecureRandom random, boolean init) {
		this.random = random;
		this.init = init;
	}
	
	@Override
	public final ImageData create(final int bits) {
		return new ImageData() {
			@Override
			public final int getDepth() {return bits;}
			
			@Override
			public final byte[] getBytes() {
				if (!(random instanceof DrbgRandom)) {
					random.getProvider();
					// (bits + 7) / 8 rounds up to whole bytes, so 12 bits give 2 bytes and 0 bits
					// give an empty array.
					return random.generateSeed(((bits + 7) / 8));
				}
				byte[] o = new byte[(bits + 7) / 8];
				random.nextBytes(o);
				return o;
			}
		};
	}
}
