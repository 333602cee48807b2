/*
 * Record that carries a raw byte payload and keeps its length as the setting value. execute reads
 * exactly that many bytes from a reader, and visit writes the stored bytes back unchanged.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class BinaryBlobRecord extends IntSetting {
    public byte[] data;

    public BinaryBlobRecord(int i, int i2) {
        super(i, i2);
    }

    public BinaryBlobRecord(byte[] bArr) {
        // This constructor fixes the record type at 780 and sets the value to the array length, so
        // a later execute reads the same number of bytes back.
        super(780, bArr.length);
        this.data = bArr;
    }

    @Override
    public final void execute(BinaryReader binaryReader) throws Exception {
        this.data = binaryReader.readBytes(getValue());
    }

    @Override
    public final void visit(BinaryWriter binaryWriter) throws Exception {
        binaryWriter.writeBytes(this.data);
    }

    public final byte[] getData() {
        return this.data;
    }
}
