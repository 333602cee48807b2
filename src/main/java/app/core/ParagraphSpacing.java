package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that a cipher or digest is fed through. update writes like write, but reports
 * a failure of the underlying stream unchecked, so crypto code can call it without handling
 * IOException.
 */
public abstract class ParagraphSpacing extends OutputStream {

    public void update(byte[] buffer, int offset, int length) {
        try {
            write(buffer, offset, length);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to write to cipher stream: " + e.getMessage(), e);
        }
    }
}
