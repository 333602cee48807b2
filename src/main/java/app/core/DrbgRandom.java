package app.core;

import java.security.SecureRandom;

/**
 * A random source backed by a deterministic random bit generator that draws its seed from an
 * entropy source. Seed requests go to the entropy source; other output comes from the generator,
 * which is reseeded from the entropy source when created.
 */
public class DrbgRandom extends SecureRandom {
    public final SecureRandom entropySource;

    public DrbgRandom(SecureRandom entropySource) {
        this.entropySource = entropySource;
        setSeed(entropySource.generateSeed(32));
    }

    @Override
    public byte[] generateSeed(int numBytes) {
        return entropySource.generateSeed(numBytes);
    }
}
