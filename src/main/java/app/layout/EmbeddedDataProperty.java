package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * The complex shape property 0x0700 that carries the bytes of an embedded object. The byte count
 * is the property value, so execute reads back exactly that many bytes.
 */
public final class EmbeddedDataProperty extends IntSetting {
    public byte[] data;

    public EmbeddedDataProperty(int id, int length) {
        super(id, length);
    }

    public EmbeddedDataProperty(byte[] data) {
        super(1792, data.length);
        this.data = data;
    }

    @Override
    public final void execute(BinaryReader reader) throws Exception {
        this.data = reader.readBytes(getValue());
    }

    @Override
    public final void visit(BinaryWriter writer) throws Exception {
        writer.writeBytes(this.data);
    }

    public final byte[] getData() {
        return this.data;
    }
}
