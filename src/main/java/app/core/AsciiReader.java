/*
 * Converts bytes from the base reader's buffer to chars one for one, refilling the buffer when it
 * is used up. Bytes outside the 7-bit range stop the read with a CharConversionException, and the
 * value 127 is reported only while the closed flag is set. offsetBase adds up the lengths of the
 * consumed buffers, so error messages give positions counted over the whole stream.
 */
package app.core;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;

/**
 * ASCII byte-to-char reader that strictly validates incoming byte values as 7-bit ascii.
 */
public final class AsciiReader extends ByteSourceReader {
    public boolean closed = false;

    public int offsetBase = 0;

    public AsciiReader(CharBufferPool config, InputStream stream, byte[] data, int start, int end, boolean ownsBuffer) {
        super(config, stream, data, start, end, ownsBuffer);
    }

    @Override
    public final void markClosed() {
        this.closed = true;
    }

    @Override
    public final int read(char[] chars, int offset, int length) throws IOException {
        // The full bounds check runs only when the range looks out of range, which keeps the
        // common path short.
        if (offset < 0 || offset + length > chars.length) {
            ByteSourceReader.checkBounds(chars, offset, length);
        }

        // A null buffer means the reader has already released it, so the stream is over.
        if (this.buffer == null) {
            return -1;
        } else if (length <= 0) {
            return 0;
        } else {
            int available = this.limit - this.position;
            if (available <= 0) {
                // The length of the used-up buffer is added before refilling, so offsetBase + pos
                // stays a position over the whole stream.
                this.offsetBase += this.limit;
                available = this.loadBuffer();
                if (available <= 0) {
                    // A refill that returns 0 is treated as an unexpected end; a negative result
                    // releases the buffer and signals end of stream.
                    if (available == 0) {
                        ByteSourceReader.throwUnexpectedEof();
                    }

                    this.releaseBuffer();
                    return -1;
                }
            }

            // At most one buffer's worth is returned per call, so callers must loop to read more.
            if (length > available) {
                length = available;
            }

            int pos = this.position;

            for(int end = this.position + length; pos < end; ++pos) {
                // Java bytes are signed, so bytes 0x80–0xFF turn into chars of 0xFF80 and above.
                // For example, byte 0x80 becomes 65408, which takes the "above range" branch.
                char c = (char)this.buffer[pos];
                if (c >= 127) {
                    if (c > 127) {
                        throw new CharConversionException("Invalid ascii byte; value above 7-bit ascii range (" + (int)c + "; at pos #" + (this.offsetBase + pos) + ")");
                    }

                    // A 127 byte is reported only when closed is set; otherwise it is copied
                    // through like any other char.
                    if (this.closed) {
                        ByteSourceReader.reportInvalidByte(c, this.offsetBase + pos, this.offsetBase + pos);
                    }
                }

                chars[offset++] = c;
            }

            this.position = pos;
            return length;
        }
    }
}
