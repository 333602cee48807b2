package app.core;

import java.security.AccessController;

public final class PrivilegedStreamFactory
{
    /**
     * Reads the source's bytes under doPrivileged and pairs them with its id.
     */
    public static BytesHolder create(ByteSource3 factory) {
        BytesAction action = new BytesAction(factory);
        return new BytesHolder(factory.getId(), AccessController.doPrivileged(action));
    }
}
