package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that keeps track of last 2 bytes in the stream.
 */
public final class LookaheadStream extends ByteStreamFilter
{
    /**
     * The footer is two consecutive zero bytes held back while buffering is enabled. It is
     * detected once, since footerFound is never reset.
     */
    public boolean enabled;
    public boolean footerFound;
    public int lookaheadByte;
    public int pendingByte;

    /**
     * Constructs an instance of this stream.
     *
     * @param baseStream Underlying stream.
     * @param bufferSize   Internal cache size.
     */
    public LookaheadStream(InputStream baseStream, int bufferSize) throws IOException
    {
        super(baseStream, bufferSize);
        // Buffering starts enabled.
        this.enabled = true;
        this.footerFound = false;

        // Two bytes are held back from the start, so input shorter than two bytes throws
        // EOFException.
        pendingByte = baseStream.read();
        lookaheadByte = baseStream.read();

        if (lookaheadByte < 0)
            throw new EOFException();

        // Check whether the end marker is already present.
        this.isFinished();
    }

    /**
     * Enables buffering of the last two bytes.
     */
    public final void setEnabled(boolean value)
    {
        this.enabled = value;
        this.isFinished();
    }

    /**
     * Gets a value indicating whether the end of the input has been reached.
     */
    public final boolean isFinished()
    {
        if (!this.footerFound && this.enabled && pendingByte == 0 && lookaheadByte == 0)
        {
            this.footerFound = true;
            // onEnd fires only the first time the footer is seen.
            this.onEnd();
        }

        return this.footerFound;
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within the
     * stream by the number of bytes read.
     *
     * @param buffer The buffer to which to write data.
     * @param offset The offset in the buffer at which to start writing.
     * @param count  A number of bytes to read.
     * @return The number of bytes read, or -1 at the end of the data.
     */
    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException
    {
        // Bulk path, used only when disabled and count is at least 3. The two held bytes go first
        // and the rest are read at offset + 2; with count 10, up to 8 come from the input and n +
        // 2 is returned. Running out of data before the held bytes are refilled throws
        // EOFException instead of returning -1.
        if (!this.enabled && count >= 3)
        {
            if (footerFound)
                return -1;

            int n = input.read(buffer, offset + 2, count - 2);
            if (n < 0)
                throw new EOFException();

            buffer[offset] = (byte)pendingByte;
            buffer[offset + 1] = (byte)lookaheadByte;

            pendingByte = input.read();
            lookaheadByte = input.read();

            if (lookaheadByte < 0)
                throw new EOFException();
            n += 2;
            return n;
        }
        else
            return super.read(buffer, offset, count);
    }

    /**
     * Reads a byte.
     *
     * @return byte read, or -1 at the end of the data.
     */
    @Override
    public final int read() throws IOException
    {
        // Returns the oldest held byte and shifts a new one in. Ending before the footer throws
        // EOFException.
        if (this.isFinished())
            return -1;

        int n = input.read();
        if (n < 0)
            throw new EOFException();

        int result = pendingByte;
        pendingByte = lookaheadByte;
        lookaheadByte = n;
        return result;
    }
}
