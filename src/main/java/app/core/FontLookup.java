package app.core;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Makes the identifiers written into saved files: the GUIDs that name embedded fonts and the
 * PDF file identifier. In deterministic mode they would be derived from their names, so saving
 * the same document twice gives the same bytes; nothing in the library or the app turns that mode
 * on, so they are random.
 */
public interface FontLookup {
    /** Hands out identifiers for one purpose, such as "PdfFileId". */
    final class IdSource {
        public final String purpose;

        public IdSource(String purpose) {
            this.purpose = purpose;
        }

        /** A new random 16-byte identifier. */
        public byte[] newId() {
            byte[] id = new byte[16];
            new SecureRandom().nextBytes(id);
            return id;
        }
    }

    static boolean isDeterministic() {
        return false;
    }

    /** A new random identifier. */
    static UUID generate() {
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

    static IdSource find(String purpose) {
        return new IdSource(purpose);
    }

    /** A new GUID to name a font with this cache key and style flags. */
    static ClassId createId(String key, int flags) {
        return ClassId.newId();
    }
}
