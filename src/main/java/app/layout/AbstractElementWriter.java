package app.layout;

import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.CompoundStorage;

public abstract class AbstractElementWriter {

    public abstract String getElementName();
    public abstract void writeContent(BinaryWriter writer) throws Exception;

    /**
     * The content is fully buffered before putStream, so a writeContent that throws adds nothing
     * to storage.
     */
    public final void writeTo(CompoundStorage storage) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(buffer);
        writeContent(writer);
        storage.putStream(getElementName(), buffer);
    }
}
