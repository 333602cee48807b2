package app.core;

import java.security.SecureRandom;

/**
 * Builds the deterministic random bit generator the library's secure random comes from:
 * randomFactory.withSource(entropy) names where the seed material comes from, and build makes a
 * DrbgRandom seeded from it.
 */
public final class Registry {
    public static final Registry randomFactory = new Registry(null);

    /** Where seed material comes from; asked for a number of bits, it yields that many. */
    public final EntryFactory source;

    private Registry(EntryFactory source) {
        this.source = source;
    }

    public Registry withSource(EntryFactory source) {
        return new Registry(source);
    }

    /**
     * A generator seeded from the source, with the nonce (when given) added to the seed. A
     * prediction-resistant generator draws fresh seed material before each request for bytes.
     */
    public DrbgRandom build(byte[] nonce, boolean predictionResistant) {
        final EntryFactory entropy = this.source;
        SecureRandom entropySource = new SecureRandom() {
            @Override
            public byte[] generateSeed(int numBytes) {
                return entropy.create(numBytes * 8).getBytes();
            }
        };
        DrbgRandom random = predictionResistant
                ? new DrbgRandom(entropySource) {
                    @Override
                    public synchronized void nextBytes(byte[] bytes) {
                        setSeed(generateSeed(32));
                        super.nextBytes(bytes);
                    }
                }
                : new DrbgRandom(entropySource);
        if (nonce != null) {
            random.setSeed(nonce);
        }
        return random;
    }
}
