/*
 * Holds an ASN.1 object identifier as dotted text, which the constructor checks with isValid, and
 * builds its DER content octets only when they are first needed, caching them in body.
 * fromContents decodes content octets into the dotted text and stores a copy of those octets as
 * body. getBody encodes the text into base-128 arcs, encode writes those bytes under tag 6, and
 * encodedLength counts them. intern shares one instance per text through a concurrent map, and
 * equality and hashing use the text alone.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * An ASN.1 OBJECT IDENTIFIER, such as "1.2.840.113549", written under universal tag 6. Arcs are
 * encoded base 128, the first two combined as 40 * first + second.
 */
public class ObjectIdentifier extends Asn1Primitive {
    public final String id;
    /**
     * Cached content octets; null until getBody builds them or fromContents sets them.
     */
    public byte[] body;

    public ObjectIdentifier(String id) {
        if (id == null) {
            throw new NullPointerException("'identifier' cannot be null");
        }
        if (!isValid(id)) {
            throw new IllegalArgumentException("string " + id + " not an OID");
        }
        this.id = id;
    }

    /** The identifier below this one, e.g. "1.2" branched with "3.4" gives "1.2.3.4". */
    public final ObjectIdentifier branch(String branchId) {
        return new ObjectIdentifier(id + "." + branchId);
    }

    public final String getId() {
        return id;
    }

    private static final java.util.concurrent.ConcurrentHashMap<String, ObjectIdentifier> pool =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** The one shared instance for this identifier, so equal identifiers can be compared by reference. */
    public final ObjectIdentifier intern() {
        // putIfAbsent returns the instance already stored, so the first instance registered for a
        // text stays in the map and later callers receive it.
        ObjectIdentifier existing = pool.putIfAbsent(id, this);
        return existing != null ? existing : this;
    }

    /**
     * A null value is returned as null and an ObjectIdentifier as is; encoded bytes are parsed.
     */
    public static ObjectIdentifier getInstance(Object value) {
        if (value == null || value instanceof ObjectIdentifier) {
            return (ObjectIdentifier) value;
        }
        if (value instanceof byte[]) {
            try {
                return (ObjectIdentifier) Asn1Primitive.fromBytes((byte[]) value);
            } catch (Exception e) {
                throw new IllegalArgumentException("failed to construct object identifier from byte[]: " + e.getMessage());
            }
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + value.getClass().getName());
    }

    /** Builds the identifier from the content octets of an encoded OBJECT IDENTIFIER. */
    public static ObjectIdentifier fromContents(byte[] contents) {
        StringBuilder text = new StringBuilder();
        BigInteger value = BigInteger.ZERO;
        boolean first = true;
        for (byte b : contents) {
            // Each byte adds its low seven bits, and a clear high bit ends the arc: 0x86 0x48
            // gives 6 * 128 + 72 = 840.
            value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    // The first value packs two arcs, and every value from 80 upward belongs to
                    // arc 2: 42 gives 1.2 and 100 gives 2.20.
                    int head = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    text.append(head).append('.').append(value.subtract(BigInteger.valueOf(head * 40L)));
                    first = false;
                } else {
                    text.append('.').append(value);
                }
                value = BigInteger.ZERO;
            }
        }
        ObjectIdentifier oid = new ObjectIdentifier(text.toString());
        oid.body = ByteArrays.copyOf(contents);
        return oid;
    }

    public static boolean isValid(String id) {
        // The first arc must be a single digit from 0 to 2, followed by a dot.
        if (id.length() < 3 || id.charAt(1) != '.' || id.charAt(0) < '0' || id.charAt(0) > '2') {
            return false;
        }
        boolean digitSeen = false;
        // Scanning from the right, a dot is accepted only after digits, so an empty arc, a
        // trailing dot or two dots in a row fail. The final check requires a digit right after the
        // first dot.
        for (int i = id.length() - 1; i >= 2; i--) {
            char ch = id.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digitSeen = true;
            } else if (ch == '.' && digitSeen) {
                digitSeen = false;
            } else {
                return false;
            }
        }
        return digitSeen;
    }

    /**
     * Synchronized so that the lazy build and the assignment of body happen under the instance
     * lock.
     */
    public final synchronized byte[] getBody() {
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String[] arcs = id.split("\\.");
            // The first two arcs are combined into one value: 1.2 gives 1 * 40 + 2 = 42.
            writeArc(out, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
            for (int i = 2; i < arcs.length; i++) {
                writeArc(out, new BigInteger(arcs[i]));
            }
            body = out.toByteArray();
        }
        return body;
    }

    private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
        // Counts the 7-bit groups, with at least one so that an arc of 0 still writes a single
        // zero byte. For 840, bitLength 10 gives two groups, 0x86 0x48.
        int groups = Math.max(1, (arc.bitLength() + 6) / 7);
        for (int i = groups - 1; i >= 0; i--) {
            int bits = arc.shiftRight(i * 7).intValue() & 0x7f;
            // The high bit is set on every group but the last to mark that more follow.
            out.write(i > 0 ? bits | 0x80 : bits);
        }
    }

    public boolean isConstructed() {
        return false;
    }

    public int encodedLength() {
        int length = getBody().length;
        // The total is one tag byte, plus the length octets counted by StreamUtils3.byteCount,
        // plus the content.
        return 1 + StreamUtils3.byteCount(length) + length;
    }

    public void encode(DerWriter out) throws IOException {
        // Tag 6: OBJECT IDENTIFIER
        out.writeShortTagBytes(6, getBody());
    }

    public boolean asn1Equals(Asn1Primitive o) {
        return o instanceof ObjectIdentifier && id.equals(((ObjectIdentifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
