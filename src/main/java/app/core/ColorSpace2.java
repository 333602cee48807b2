package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * An output stream that feeds what is written to it into a computation, such as a digest, MAC
 * or signature; update is another name for write.
 */
public abstract class ColorSpace2 extends OutputStream {
    public void update(byte[] data) {
        update(data, 0, data.length);
    }

    public void update(byte[] data, int offset, int length) {
        try {
            write(data, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
