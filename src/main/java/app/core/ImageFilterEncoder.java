/*
 * Runs a byte array through a ChunkedStreamWriter built from the stored key and key length,
 * collecting the writer's output in memory.
 */
package app.core;

public final class ImageFilterEncoder {
    public byte[] key;
    public int keyLength;

    public ImageFilterEncoder(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    public final ChunkedStreamWriter wrap(OutputPosition out) {
        return new ChunkedStreamWriter(out, this.key, this.keyLength);
    }

    public final byte[] encode(byte[] input) throws Exception {
        final ByteBuffer2 output = new ByteBuffer2();
        try {
            final ChunkedStreamWriter wrapped = wrap(output);
            wrapped.write(input, 0, input.length);
            // Returns whatever the writer has pushed into the buffer by this point; the finally
            // block closes the buffer even when write throws.
            return output.toByteArray();
        } finally {
            output.close();
        }
    }
}
