/*
 * Pairs a KeyPairMarker with a SecureRandom so both can be passed where one KeyPairMarker is
 * expected; the getters return them as given.
 */
package app.core;

import java.security.SecureRandom;

public final class ParametersWithRandom implements KeyPairMarker {
    public SecureRandom random;
    public KeyPairMarker parameters;

    public ParametersWithRandom(KeyPairMarker parameters, SecureRandom random) {
        this.random = random;
        this.parameters = parameters;
    }

    public final KeyPairMarker getParameters() {
        return parameters;
    }

    public final SecureRandom getRandom() {
        return random;
    }
}
