package app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decodes what Base64CharsetEncoder writes: bytes are characters of their own, except that the
 * escape byte opens a run of 6-bit digits carrying 16-bit characters. The run ends at the first
 * byte that is not a digit; a terminator byte there is dropped. The escape followed at once by
 * the terminator stands for the escape byte itself.
 */
public final class CharsetDecoderImpl extends CharsetDecoder {
    public final CustomCharset table;
    public final Base64Alphabet alphabet;
    /** Malformed runs are passed over instead of reported. */
    public final boolean ignoreErrors;
    public final byte escapeByte;
    public final byte terminatorByte;
    public boolean inRun;
    /** True right after the escape byte, before any digit of the run. */
    public boolean runStart;
    public int bitBuffer;
    public int bitCount;

    public CharsetDecoderImpl(CustomCharset table, Base64Alphabet alphabet, boolean ignoreErrors) {
        super(table, 0.6F, 1.0F);
        this.table = table;
        this.alphabet = alphabet;
        this.ignoreErrors = ignoreErrors;
        this.escapeByte = table.getDefaultByte();
        this.terminatorByte = table.getReplacementByte();
    }

    @Override
    public final CoderResult decodeLoop(ByteBuffer input, CharBuffer output) {
        while (input.hasRemaining()) {
            byte b = input.get();
            if (inRun) {
                int digit = alphabet.decodeByte(b);
                if (digit >= 0) {
                    runStart = false;
                    bitBuffer = (bitBuffer << 6) | digit;
                    bitCount += 6;
                    if (bitCount >= 16) {
                        if (!output.hasRemaining()) {
                            input.position(input.position() - 1);
                            bitBuffer >>= 6;
                            bitCount -= 6;
                            return CoderResult.OVERFLOW;
                        }
                        bitCount -= 16;
                        output.put((char) (bitBuffer >> bitCount));
                        bitBuffer &= (1 << bitCount) - 1;
                    }
                    continue;
                }
                boolean escapedEscape = runStart && b == terminatorByte;
                boolean leftover = bitBuffer != 0 && !ignoreErrors;
                endRun();
                if (escapedEscape) {
                    if (!output.hasRemaining()) {
                        input.position(input.position() - 1);
                        inRun = true;
                        runStart = true;
                        return CoderResult.OVERFLOW;
                    }
                    output.put((char) (escapeByte & 0xFF));
                    continue;
                }
                if (leftover) {
                    input.position(input.position() - 1);
                    return CoderResult.malformedForLength(1);
                }
                if (b == terminatorByte) {
                    continue;
                }
            }
            if (b == escapeByte) {
                inRun = true;
                runStart = true;
                continue;
            }
            if (!output.hasRemaining()) {
                input.position(input.position() - 1);
                return CoderResult.OVERFLOW;
            }
            output.put((char) (b & 0xFF));
        }
        return CoderResult.UNDERFLOW;
    }

    private void endRun() {
        inRun = false;
        runStart = false;
        bitBuffer = 0;
        bitCount = 0;
    }

    @Override
    public final void implReset() {
        endRun();
    }
}
