package app.core;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Makes the identifiers written into saved files: the GUIDs that name embedded fonts and the
 * PDF file identifier. In deterministic mode (system property "app.core.deterministic") they are
 * derived from their names, so saving the same document twice gives the same bytes; otherwise
 * they are random.
 */
public interface FontLookup {
    /** Hands out identifiers for one purpose, such as "PdfFileId". */
    final class IdSource {
        public final String purpose;
        public int counter;

        public IdSource(String purpose) {
            this.purpose = purpose;
        }

        /** A new 16-byte identifier. */
        public byte[] newId() {
            if (isDeterministic()) {
                counter++;
                return toBytes(UUID.nameUUIDFromBytes((purpose + "#" + counter).getBytes(StandardCharsets.UTF_8)));
            }
            byte[] id = new byte[16];
            new SecureRandom().nextBytes(id);
            return id;
        }
    }

    static boolean isDeterministic() {
        return Boolean.getBoolean("app.core.deterministic");
    }

    /** A new identifier: random, or derived from a per-process counter in deterministic mode. */
    static UUID generate() {
        if (isDeterministic()) {
            return UUID.nameUUIDFromBytes(("generate#" + Counter.next()).getBytes(StandardCharsets.UTF_8));
        }
        return UUID.randomUUID();
    }

    static String newUuidString() {
        return generate().toString();
    }

    /** 16 bytes for a key derivation salt or an initialisation vector. */
    static byte[] randomBytes() {
        return find("random").newId();
    }

    static byte[] generateSalt() {
        return find("salt").newId();
    }

    /** Numbers the identifiers made in deterministic mode. */
    final class Counter {
        private static int value;

        private Counter() {
        }

        static synchronized int next() {
            return ++value;
        }
    }

    static IdSource find(String purpose) {
        return new IdSource(purpose);
    }

    /** The GUID that names a font with this cache key and style flags. */
    static ClassId createId(String key, int flags) {
        if (isDeterministic()) {
            return new ClassId(toBytes(UUID.nameUUIDFromBytes((key + "#" + flags).getBytes(StandardCharsets.UTF_8))));
        }
        return ClassId.newId();
    }

    static byte[] toBytes(UUID uuid) {
        byte[] bytes = new byte[16];
        long high = uuid.getMostSignificantBits();
        long low = uuid.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (high >>> (56 - 8 * i));
            bytes[8 + i] = (byte) (low >>> (56 - 8 * i));
        }
        return bytes;
    }
}
