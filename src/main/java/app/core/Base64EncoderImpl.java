/*
 * Maps dotted algorithm identifiers to names through a table filled in the constructor; resolve
 * reads the identifier from the first element of the given pair sequence and looks it up there.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Names signature and key algorithms by their identifiers ("SHA256WITHRSA", "SHA1WITHDSA", ...);
 * an identifier it does not know is named by its dotted number.
 */
public final class Base64EncoderImpl implements NameResolver {
    /**
     * Public and mutable, so entries added after construction also resolve, and a repeated put
     * keeps only the last name.
     */
    public final Map<String, String> names = new HashMap<>();

    public Base64EncoderImpl() {
        names.put("1.2.840.113549.1.1.1", "RSA");
        names.put("1.2.840.113549.1.1.4", "MD5WITHRSA");
        names.put("1.2.840.113549.1.1.5", "SHA1WITHRSA");
        names.put("1.2.840.113549.1.1.10", "RSASSA-PSS");
        names.put("1.2.840.113549.1.1.11", "SHA256WITHRSA");
        names.put("1.2.840.113549.1.1.12", "SHA384WITHRSA");
        names.put("1.2.840.113549.1.1.13", "SHA512WITHRSA");
        names.put("1.2.840.113549.1.1.14", "SHA224WITHRSA");
        names.put("1.2.840.10040.4.1", "DSA");
        names.put("1.2.840.10040.4.3", "SHA1WITHDSA");
        names.put("2.16.840.1.101.3.4.3.1", "SHA224WITHDSA");
        names.put("2.16.840.1.101.3.4.3.2", "SHA256WITHDSA");
        names.put("1.2.840.10045.2.1", "EC");
        names.put("1.2.840.10045.4.1", "SHA1WITHECDSA");
        names.put("1.2.840.10045.4.3.1", "SHA224WITHECDSA");
        names.put("1.2.840.10045.4.3.2", "SHA256WITHECDSA");
        names.put("1.2.840.10045.4.3.3", "SHA384WITHECDSA");
        names.put("1.2.840.10045.4.3.4", "SHA512WITHECDSA");
    }

    @Override
    public final String resolve(PairSequence algorithm) {
        // Only the first element's identifier counts; any later elements play no part in the name.
        String id = algorithm.getFirst().getId();
        String name = names.get(id);
        // For example, 1.2.840.10045.2.1 yields EC, while an unlisted identifier comes back
        // unchanged.
        return name != null ? name : id;
    }
}
