package app.core;

import java.util.HashMap;
import java.util.Map;

/** The ISO/IEC 9796-2 trailer field of each hash function, by the digest's algorithm name. */
public final class DigestTrailers {
    private DigestTrailers() {
    }

    private static final Map<String, Integer> TRAILERS = new HashMap<String, Integer>();

    static {
        TRAILERS.put("RIPEMD128", 0x32CC);
        TRAILERS.put("RIPEMD160", 0x31CC);
        TRAILERS.put("SHA-1", 0x33CC);
        TRAILERS.put("SHA-224", 0x38CC);
        TRAILERS.put("SHA-256", 0x34CC);
        TRAILERS.put("SHA-384", 0x36CC);
        TRAILERS.put("SHA-512", 0x35CC);
        TRAILERS.put("SHA-512/224", 0x39CC);
        TRAILERS.put("SHA-512/256", 0x3ACC);
        TRAILERS.put("WHIRLPOOL", 0x37CC);
    }

    /** The trailer for the digest, or null when the standard defines none for it. */
    public static Integer getTrailer(Digest digest) {
        return TRAILERS.get(digest.getAlgorithmName());
    }
}
