package app.core;

import java.security.SecureRandom;

/**
 * init may reject its random source with IllegalArgumentException; decryptBlock may throw
 * TextOperand.
 */
public interface CipherEngine {
    /**
     * @param random the source of randomness.
     */
    void init(SecureRandom random) throws IllegalArgumentException;

    int encryptBlock(byte[] in, int len);

    int decryptBlock(byte[] in) throws TextOperand;
}
