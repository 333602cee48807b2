package app.core;

import java.io.OutputStream;

/**
 * Makes cipher sinks for one key of type T: each sink encrypts or decrypts what is written to it
 * into the given stream.
 */
public abstract class StreamCipherFactory<T> {
    /**
     * The most bytes the sink can emit for inputLen bytes written.
     */
    public abstract int getOutputSize(int inputLen);

    public abstract ParagraphSpacing createSink(OutputStream outputStream);
}
