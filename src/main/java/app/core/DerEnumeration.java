/*
 * Enumerates the objects of a DER encoding by reading one object ahead, so hasMoreElements only
 * checks whether that pending object is null.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class DerEnumeration implements Enumeration {
    public DerInputStream reader;
    public Object nextObject;

    public DerEnumeration(byte[] encoding) {
        this.reader = new DerInputStream(encoding, (byte) 0);
        this.nextObject = this.readNext();
    }

    public final Object readNext() {
        try {
            return reader.readObject();
        } catch (IOException exception) {
            // Read failures surface as the unchecked DerParseException because Enumeration methods
            // cannot throw IOException; this includes the first read, made in the constructor.
            throw new DerParseException("malformed DER construction: " + exception, exception);
        }
    }

    @Override
    public final boolean hasMoreElements() {
        return nextObject != null;
    }

    @Override
    public final Object nextElement() {
        Object current = this.nextObject;
        this.nextObject = readNext();
        return current;
    }
}
