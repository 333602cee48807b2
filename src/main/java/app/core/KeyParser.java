package app.core;

/**
 * Turns a symmetric key source into the algorithm and bytes the cipher factories check.
 */
public final class KeyParser {
    private KeyParser() {
    }

    /** The key's algorithm and a copy of its bytes. */
    public static ParsedKey parse(ByteSource3 keySource) {
        return new ParsedKey(keySource.getContent(), keySource.getBytes());
    }
}
