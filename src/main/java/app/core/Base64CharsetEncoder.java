/*
 * Encodes characters into bytes. Characters the table accepts are written as single bytes. Any
 * other character is packed into a run of 6-bit alphabet digits, which opens with the escape byte
 * and closes with the terminator byte. pendingGroup, bitBuffer and bitCount carry an open run and
 * its leftover bits across encodeLoop calls. implFlush writes the last digit and the terminator,
 * and implReset clears this state before the encoder is reused.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public final class Base64CharsetEncoder extends CharsetEncoder {
    public final CustomCharset table;
    public final Base64Alphabet alphabet;
    public final boolean escapeAll;
    public final byte escapeByte;
    public final byte terminatorByte;
    public boolean pendingGroup;
    public int bitBuffer;
    public int bitCount;

    public Base64CharsetEncoder(CustomCharset table, Base64Alphabet alphabet, boolean escapeAll) {
        // Passes 1.5 average and 5 maximum output bytes per character to CharsetEncoder for buffer
        // sizing.
        super(table, 1.5F, 5.0F);
        this.table = table;
        this.alphabet = alphabet;
        this.escapeAll = escapeAll;
        escapeByte = table.getDefaultByte();
        terminatorByte = table.getReplacementByte();
    }

    @Override
    public final CoderResult encodeLoop(CharBuffer input, ByteBuffer output) {
        while (input.hasRemaining()) {
            // Four free bytes are needed before each character, because an escape byte plus three
            // digits is the most a single character adds.
            if (output.remaining() < 4) {
                return CoderResult.OVERFLOW;
            }
            char value = input.get();
            if (table.isValidChar(value)) {
                // A direct character closes an open run: leftover bits become one last digit. The
                // terminator is written only if the character could be read as a digit or
                // terminator, or if escapeAll is set.
                if (pendingGroup) {
                    if (bitCount != 0) {
                        output.put(alphabet.encodeDigit(bitBuffer));
                    }
                    if (alphabet.isValidChar(value)
                            || value == terminatorByte || escapeAll) {
                        output.put(terminatorByte);
                    }
                    pendingGroup = false;
                    bitCount = 0;
                    bitBuffer = 0;
                }
                output.put((byte) value);
            } else {
                // An escape byte in the input, outside a run, is written as the escape byte
                // followed by the terminator.
                if (!pendingGroup && value == escapeByte) {
                    output.put(escapeByte);
                    output.put(terminatorByte);
                } else {
                    if (!pendingGroup) {
                        output.put(escapeByte);
                    }
                    // Characters outside the direct set are written as a run of 6-bit digits.
                    pendingGroup = true;
                    // Each character adds 16 bits; whole digits are written and at most 4 bits
                    // stay behind. Example: from bitCount 0, two digits are written and 4 bits are
                    // kept.
                    bitCount += 16;
                    while (bitCount >= 6) {
                        bitCount -= 6;
                        bitBuffer = bitBuffer + (value >> bitCount) & 0x3F;
                        output.put(alphabet.encodeDigit(bitBuffer));
                        bitBuffer = 0;
                    }
                    // The kept low bits are shifted to the top of the next 6-bit digit.
                    bitBuffer = (value << (6 - bitCount)) & 0x3F;
                }
            }
        }
        // Once the input is used up with a run still open, OVERFLOW is returned when the output
        // limit exceeds five bytes per input character.
        float maxOutput = 5.0F * input.limit();
        if (pendingGroup && !input.hasRemaining() && output.limit() > maxOutput) {
            return CoderResult.OVERFLOW;
        }
        return CoderResult.UNDERFLOW;
    }

    @Override
    public final void implReset() {
        pendingGroup = false;
        bitBuffer = 0;
        bitCount = 0;
    }

    @Override
    public final CoderResult implFlush(ByteBuffer output) {
        // Two bytes are needed for the last partial digit and the terminator.
        if (pendingGroup) {
            if (output.remaining() < 2) {
                return CoderResult.OVERFLOW;
            }
            if (bitCount != 0) {
                output.put(alphabet.encodeDigit(bitBuffer));
            }
            output.put(terminatorByte);
        }
        return CoderResult.UNDERFLOW;
    }
}
