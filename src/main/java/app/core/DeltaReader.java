/*
 * Decodes small signed integers from a bit stream read through a BitReader; finish closes that
 * reader.
 */
package app.core;

public final class DeltaReader implements Finishable {
    public boolean finished;
    public BitReader reader;

    public DeltaReader(ByteBuffer2 buffer) throws Exception {
        this.reader = new BitReader(buffer, false);
        this.finished = false;
    }

    // Reads a unary-coded magnitude; a non-zero magnitude is followed by a sign flag.
    public final short readSignedValue() throws Exception {
        short res = 0;
        while (reader.readBit()) {
            res++;
        }

        // Example: bits 1, 1, 0 give magnitude 2 and a following 1 bit makes it -2; a single 0 bit
        // gives 0 and no sign bit is read.
        if (res > 0) {
            if (reader.readBit()) {
                res = (short) (res * -1);
            }
        }

        return res;
    }

    @Override
    public final void finish() throws Exception {
        // The flag makes repeated finish calls close the reader only once.
        if (!finished) {
            reader.close();
            finished = true;
        }
    }
}
