/*
 * Holds a key reference and the optional parameters of a signature algorithm, accepting only the
 * three algorithm identifiers registered in allowedAlgorithms. The constructor rejects any other
 * identifier and, when parameters are present, reads them as three integers into cipherParams;
 * otherwise cipherParams stays null.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractKeyedCipher implements BorderStyleBase {
    public static final Set<ObjectIdentifier> allowedAlgorithms = new HashSet<>(3);
    public final SignatureValue cipherParams;
    public final boolean debug = DebugSettings.isEnabled();
    public final ResourceKey keyParams;

    static {
        allowedAlgorithms.add(EcOids.ecdsaKeyAlgorithm);
        allowedAlgorithms.add(EcOids.dsaWithSha1);
        allowedAlgorithms.add(OiwAlgorithmOids.dsaWithSha1);
    }

    public AbstractKeyedCipher(ResourceKey keyParams, PairSequence algorithm) {
        this.keyParams = keyParams;
        // keyParams is set before this check, but a rejected identifier throws, so no object is
        // ever produced for it.
        if (!allowedAlgorithms.contains(algorithm.getType())) {
            throw new IllegalArgumentException("Unknown algorithm type: " + algorithm.getType());
        }
        if (Asn1Utils.isPresent(algorithm.getSecond())) {
            ThreeIntegerSequence sequence = ThreeIntegerSequence.fromObject(algorithm.getSecond());
            this.cipherParams = new SignatureValue(sequence.getFirst(), sequence.getSecond(), sequence.getThird());
            return;
        }
        this.cipherParams = null;
    }

    @Override
    public final ResourceKey getKeyParams() {
        return this.keyParams;
    }

    public final SignatureValue getCipherParams() {
        return this.cipherParams;
    }
}
