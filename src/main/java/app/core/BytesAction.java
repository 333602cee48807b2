/*
 * Runs a ByteSource3's getBytes as a PrivilegedAction, so the read can go through
 * AccessController.doPrivileged.
 */
package app.core;

import java.security.PrivilegedAction;

public final class BytesAction implements PrivilegedAction<byte[]>
{
    public final ByteSource3 source;

    public BytesAction(ByteSource3 factory)
    {
        source = factory;
    }

    @Override
    public final byte[] run()
    {
        return source.getBytes();
    }
}
