/*
 * Writes a byte source as text lines on an Output, either as quoted-printable through encode or as
 * base64 through encodeBase64. Both read the source into buffer in blocks of up to 4096 bytes.
 * encode builds each output line in charBuffer, with column as its length, and sends it out
 * through flushLine, writeSoftBreak or after a line feed.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ShortConverter;
import app.core.Output;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.TextWriter;

public final class MimeEncoder {
    private static final int LINE_WIDTH = 76;
    private static final int BUF_SIZE = 4096;

    public Output output;
    public byte[] buffer;
    public char[] charBuffer;
    public int column;

    public MimeEncoder(Output output) {
        this.output = output;
        // The 56 spare bytes leave room for a base64 remainder of under 57 bytes ahead of a full
        // 4096-byte read.
        buffer = new byte[BUF_SIZE + 56];
        charBuffer = new char[LINE_WIDTH + 2];
    }

    // Quoted-printable: each byte is written with a look-ahead at the next one,
    // so a space or tab right before a CR gets escaped.
    public void encode(OutputPosition src) throws Exception {
        int count = src.read(buffer, 0, BUF_SIZE);
        if (count == 0) return;

        int srcPos = 0;
        column = 0;
        // cur is the byte being written and ch the one after it; the loop looks one byte ahead and
        // refills buffer when the block runs out.
        byte cur = buffer[srcPos];
        srcPos++;
        boolean noNull = true;

        while (srcPos < count || noNull) {
            byte ch;
            int remaining;
            if (srcPos < count) {
                ch = buffer[srcPos];
                remaining = LINE_WIDTH - column;
            } else {
                count = src.read(buffer, 0, BUF_SIZE);
                noNull = count != 0;
                if (noNull) {
                    ch = buffer[0];
                    srcPos = 0;
                    remaining = LINE_WIDTH - column;
                } else {
                    // At end of input a CR is supplied as the final look-ahead, so the last byte
                    // is treated as ending a line; the loop then stops without writing that CR.
                    buffer[0] = '\r';
                    count = 1;
                    ch = '\r';
                    remaining = LINE_WIDTH - column;
                }
            }

            int uCur = cur & 0xFF;
            if (uCur > 32 && cur != '=' && uCur < 127) {
                // A literal in the last column (remaining 1) moves to a new line unless a CR
                // follows.
                if (remaining <= 1 && (ch & 0xFF) != '\r') writeSoftBreak();
                writeChar(cur);
            } else if (uCur == '\r') {
                writeChar(cur);
            } else if (uCur == '\n') {
                writeChar(cur);
                output.write(charBuffer, 0, column);
                column = 0;
            } else if (uCur == ' ' || uCur == '\t') {
                // Whitespace before a CR is escaped, with a soft break first if under 3 columns
                // remain; other whitespace stays literal, with a soft break before it at remaining
                // 1 or after it at remaining 2.
                if ((ch & 0xFF) == '\r') {
                    if (remaining < 3) writeSoftBreak();
                    writeEscaped(cur);
                } else {
                    switch (remaining) {
                        case 1:
                            writeSoftBreak();
                            writeChar(cur);
                            break;
                        case 2:
                            writeChar(cur);
                            writeSoftBreak();
                            break;
                        default:
                            writeChar(cur);
                            break;
                    }
                }
            } else {
                // Other bytes need 3 columns for =XX: with exactly 3 left, the escape may end the
                // line only when a CR follows; otherwise a soft break comes first.
                if (remaining >= 3) {
                    if (remaining != 3 || (ch & 0xFF) == '\r') {
                        writeEscaped(cur);
                    } else {
                        writeSoftBreak();
                        writeEscaped(cur);
                    }
                } else {
                    writeSoftBreak();
                    writeEscaped(cur);
                }
            }

            srcPos++;
            cur = ch;
        }
        if (column != 0) flushLine();
    }

    public void writeEscaped(byte b) {
        charBuffer[column++] = '=';
        char[] hex = StringUtils.byteToHex(b);
        charBuffer[column++] = hex[0];
        charBuffer[column++] = hex[1];
    }

    public void writeChar(byte b) {
        charBuffer[column++] = (char) (b & 0xFF);
    }

    /**
     * Bytes are consumed in 57-byte groups, each written as one line; the remainder is moved to
     * the front of buffer, and the next read appends after it.
     */
    public void encodeBase64(OutputPosition src) throws Exception {
        int total = 0;
        while (true) {
            int available = src.read(buffer, total, BUF_SIZE);
            if (available == 0) break;
            total += available;
            int lineGroups = total / 57;
            if (lineGroups != 0) {
                int src2 = 0;
                while (--lineGroups >= 0) {
                    String encoded = ShortConverter.encodeRange(buffer, src2, 57);
                    output.writeLine(encoded);
                    src2 += 57;
                }
                total -= src2;
                ArrayUtils2.copyArrayAny(buffer, src2, buffer, 0, total);
            }
        }
        // Any last partial group becomes a shorter final line.
        if (total > 0) {
            String encoded = ShortConverter.encodeRange(buffer, 0, total);
            output.writeLine(encoded);
        }
    }

    public void flushLine() throws Exception {
        Output out = output;
        out.write(charBuffer, 0, column);
        out.newLine();
        column = 0;
    }

    public void writeSoftBreak() throws Exception {
        charBuffer[column++] = '=';
        flushLine();
    }
}
