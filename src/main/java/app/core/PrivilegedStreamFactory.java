package app.core;

import java.security.AccessController;

public final class PrivilegedStreamFactory
{
    /**
     * Reads the key's bytes under doPrivileged and pairs them with its algorithm.
     */
    public static ParsedKey create(ByteSource3 factory) {
        BytesAction action = new BytesAction(factory);
        return new ParsedKey(factory.getContent(), AccessController.doPrivileged(action));
    }
}
