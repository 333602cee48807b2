package app.core;

/** A table of a font file that writes itself in its binary form. */
public abstract class BaseCodec {
    public abstract void write(OutputWriter2 output) throws Exception;

    /** The table in its binary form, as write produces it. */
    public final byte[] toBytes() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        write(new OutputWriter2(buffer));
        return buffer.toByteArray();
    }
}
