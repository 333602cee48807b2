/*
 * Loads an OLE storage into a byte buffer, rejecting an unsupported format with an RtfException
 * before the password is used.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.OleStorage;

public class DocumentLoader {
    public static ByteBuffer2 parse(OleStorage storage, String password) throws Exception {
        StorageReader reader = new StorageReader(storage);
        if (!reader.isSupported())
            throw new RtfException("Unknown file format.");
        return reader.load(password);
    }
}
