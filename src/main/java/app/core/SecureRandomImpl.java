package app.core;

import java.security.SecureRandom;

/**
 * A ByteSink over SecureRandom: writeBlock fills the buffer with random bytes, and write mixes the
 * given bytes into the generator's seed.
 */
public final class SecureRandomImpl implements ByteSink {
    public final SecureRandom random = new SecureRandom();

    public SecureRandomImpl() {
    }

    /**
     * Adds the bytes to the seed; they supplement, never replace, the generator's own entropy.
     */
    @Override
    public final void write(byte[] data) {
        random.setSeed(data);
    }

    @Override
    public final void writeBlock(byte[] buffer) {
        random.nextBytes(buffer);
    }
}
