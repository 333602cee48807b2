/*
 * Passes every byte written to it through one cipher engine on its way to an underlying stream,
 * chosen by which public constructor is used: a byte-for-byte stream cipher, a buffered block
 * cipher, or an AEAD engine. Each write sends the bytes through the engine that is set and
 * forwards only what the engine returns. Close then drains the buffered or AEAD engine and closes
 * the underlying stream.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that encrypts or decrypts what is written to it and passes the result on:
 * through a stream cipher byte for byte, or through a buffered block cipher or an AEAD mode,
 * whose last block (and MAC) close writes.
 */
public final class CipherStream extends ParagraphSpacing {
    public final OutputStream out;
    public final ByteStreamEngine streamCipher;
    public final BlockCipherBuffer bufferedCipher;
    public final AeadEngine aeadCipher;
    /**
     * Shared one-byte buffer, so that write(int) goes through the same array path as bulk writes.
     */
    public final byte[] oneByte = new byte[1];
    /**
     * Guards close, so a second call does not run doFinal again or write another final block.
     */
    public boolean closed;

    public CipherStream(OutputStream out, ByteStreamEngine cipher) {
        this(out, cipher, null, null);
    }

    public CipherStream(OutputStream out, BlockCipherBuffer cipher) {
        this(out, null, cipher, null);
    }

    public CipherStream(OutputStream out, AeadEngine cipher) {
        this(out, null, null, cipher);
    }

    private CipherStream(OutputStream out, ByteStreamEngine streamCipher, BlockCipherBuffer bufferedCipher, AeadEngine aeadCipher) {
        this.out = out;
        this.streamCipher = streamCipher;
        this.bufferedCipher = bufferedCipher;
        this.aeadCipher = aeadCipher;
    }

    @Override
    public final void write(int b) throws IOException {
        oneByte[0] = (byte) b;
        write(oneByte, 0, 1);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        // Empty or negative lengths return before the engine is touched, so they produce no
        // output.
        if (len <= 0) {
            return;
        }
        try {
            if (streamCipher != null) {
                // A stream cipher returns exactly as many bytes as it takes in, so the result is
                // sized to len and written whole.
                byte[] result = new byte[len];
                streamCipher.processBytes(b, off, len, result, 0);
                out.write(result);
            } else if (bufferedCipher != null) {
                // The buffered cipher can hold back the bytes of an incomplete block. Only the n
                // bytes it reports are passed on; for instance, a 20-byte write to a 16-byte-block
                // cipher can yield 16 bytes and keep 4.
                byte[] result = new byte[bufferedCipher.getUpdateOutputSize(len)];
                int n = bufferedCipher.processBytes(b, off, len, result);
                out.write(result, 0, n);
            } else {
                byte[] result = new byte[aeadCipher.getUpdateOutputSize(len)];
                int n = aeadCipher.processBytes(b, off, len, result);
                out.write(result, 0, n);
            }
        } catch (CryptoException2 e) {
            // Crypto failures are rewrapped as IOException to fit the OutputStream contract, with
            // the cause kept.
            throw new IOException("Error processing stream: " + e.getMessage(), e);
        }
    }

    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    /** Writes what the cipher still holds, then closes the stream underneath. */
    @Override
    public final void close() throws IOException {
        if (closed) {
            return;
        }
        // Set before finalising, so that even a failed doFinal leaves the stream marked closed.
        closed = true;
        try {
            if (bufferedCipher != null) {
                // getOutputSize(0) sizes the buffer for whatever the cipher still holds plus its
                // padding or tag.
                byte[] result = new byte[bufferedCipher.getOutputSize(0)];
                int n = bufferedCipher.doFinal(result);
                out.write(result, 0, n);
            } else if (aeadCipher != null) {
                byte[] result = new byte[aeadCipher.getOutputSize(0)];
                int n = aeadCipher.doFinal(result, 0);
                out.write(result, 0, n);
            }
        } catch (TextOperand | CryptoException2 e) {
            throw new IOException("Error finalising cipher: " + e.getMessage(), e);
        } finally {
            // The underlying stream is closed even when finalising throws.
            out.close();
        }
    }
}
