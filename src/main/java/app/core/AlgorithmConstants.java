package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The naming of distinguished names: the short names of the attribute types (CN, O, OU, ...),
 * the comparison and hashing of whole names, and their "CN=...,O=..." text.
 */
public final class AlgorithmConstants implements ValueOps {
    /** The style every name holder uses unless given another. */
    public static final AlgorithmConstants N = new AlgorithmConstants();
    public static final AlgorithmConstants DEFAULT = N;

    public final Map<String, String> names = new HashMap<>();

    public AlgorithmConstants() {
        names.put("2.5.4.3", "CN");
        names.put("2.5.4.4", "SURNAME");
        names.put("2.5.4.5", "SERIALNUMBER");
        names.put("2.5.4.6", "C");
        names.put("2.5.4.7", "L");
        names.put("2.5.4.8", "ST");
        names.put("2.5.4.9", "STREET");
        names.put("2.5.4.10", "O");
        names.put("2.5.4.11", "OU");
        names.put("2.5.4.12", "T");
        names.put("2.5.4.17", "POSTALCODE");
        names.put("2.5.4.42", "GIVENNAME");
        names.put("2.5.4.43", "INITIALS");
        names.put("2.5.4.44", "GENERATION");
        names.put("2.5.4.46", "DN");
        names.put("2.5.4.65", "PSEUDONYM");
        names.put("1.2.840.113549.1.9.1", "E");
        names.put("0.9.2342.19200300.100.1.1", "UID");
        names.put("0.9.2342.19200300.100.1.25", "DC");
    }

    /** The short name of the attribute type, or its dotted number when it has none. */
    @Override
    public final String formatValue(ObjectIdentifier oid) {
        String name = names.get(oid.getId());
        return name != null ? name : oid.getId();
    }

    /** Same number of relative names, each equal in encoding, in the same order. */
    @Override
    public final boolean isSame(AsnSequenceHolder d1, AsnSequenceHolder d2) {
        ItemArray[] a = d1.getElements();
        ItemArray[] b = d2.getElements();
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!a[i].getType().equals(b[i].getType())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashOf(AsnSequenceHolder d) {
        int hash = 0;
        for (ItemArray rdn : d.getElements()) {
            hash = hash * 31 + rdn.getType().hashCode();
        }
        return hash;
    }

    /** The relative names in order, joined by commas; a multi-valued one joins its parts with '+'. */
    @Override
    public final String describe(AsnSequenceHolder d) {
        StringBuilder text = new StringBuilder();
        for (ItemArray rdn : d.getElements()) {
            if (text.length() > 0) {
                text.append(',');
            }
            AlgorithmIdentifierHolder[] parts = rdn.getItems();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    text.append('+');
                }
                text.append(formatValue(parts[i].getAlgorithm())).append('=').append(parts[i].getParameters());
            }
        }
        return text.toString();
    }
}
