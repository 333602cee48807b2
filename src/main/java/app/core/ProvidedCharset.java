/*
 * Supplies code page 720 as a java.nio Charset with one byte per character. Bytes below 0x80 stand
 * for themselves, and the rest are looked up in UPPER_HALF. The decoder indexes the table
 * directly, so every byte decodes and no input is malformed. The encoder searches the table
 * through toByte and reports characters it does not find as unmappable, leaving their handling to
 * the action set on the encoder.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * The DOS Arabic code page 720 ("DOS-720"), which the platform does not provide: bytes below
 * 0x80 are ASCII, the upper half maps through a table. Characters the code page lacks are
 * unmappable on encoding.
 */
public final class ProvidedCharset extends Charset {
    /** The characters of bytes 0x80 to 0xFF. */
    public static final char[] UPPER_HALF = {
            '\u0080', '\u0081', '\u00e9', '\u00e2', '\u0084', '\u00e0', '\u0086', '\u00e7',
            '\u00ea', '\u00eb', '\u00e8', '\u00ef', '\u00ee', '\u008d', '\u008e', '\u008f',
            '\u0090', '\u0651', '\u0652', '\u00f4', '\u00a4', '\u0640', '\u00fb', '\u00f9',
            '\u0621', '\u0622', '\u0623', '\u0624', '\u00a3', '\u0625', '\u0626', '\u0627',
            '\u0628', '\u0629', '\u062a', '\u062b', '\u062c', '\u062d', '\u062e', '\u062f',
            '\u0630', '\u0631', '\u0632', '\u0633', '\u0634', '\u0635', '\u00ab', '\u00bb',
            '\u2591', '\u2592', '\u2593', '\u2502', '\u2524', '\u2561', '\u2562', '\u2556',
            '\u2555', '\u2563', '\u2551', '\u2557', '\u255d', '\u255c', '\u255b', '\u2510',
            '\u2514', '\u2534', '\u252c', '\u251c', '\u2500', '\u253c', '\u255e', '\u255f',
            '\u255a', '\u2554', '\u2569', '\u2566', '\u2560', '\u2550', '\u256c', '\u2567',
            '\u2568', '\u2564', '\u2565', '\u2559', '\u2558', '\u2552', '\u2553', '\u256b',
            '\u256a', '\u2518', '\u250c', '\u2588', '\u2584', '\u258c', '\u2590', '\u2580',
            '\u0636', '\u0637', '\u0638', '\u0639', '\u063a', '\u0641', '\u00b5', '\u0642',
            '\u0643', '\u0644', '\u0645', '\u0646', '\u0647', '\u0648', '\u0649', '\u064a',
            '\u2261', '\u064b', '\u064c', '\u064d', '\u064e', '\u064f', '\u0650', '\u2248',
            '\u00b0', '\u2219', '\u00b7', '\u221a', '\u207f', '\u00b2', '\u25a0', '\u00a0',
    };

    public ProvidedCharset() {
        // CP720 and IBM720 are reported as aliases of the canonical name.
        super("DOS-720", new String[] {"CP720", "IBM720"});
    }

    @Override
    public boolean contains(Charset cs) {
        // ASCII counts as a subset because bytes below 0x80 map to the same characters.
        return cs instanceof ProvidedCharset || "US-ASCII".equals(cs.name());
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new Decoder(this);
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new Encoder(this);
    }

    /** The byte of a character, or -1 when the code page has none. */
    public static int toByte(char c) {
        // Characters below 0x80 encode as themselves. Others are found by a linear search of the
        // 128 table entries, so a character at index 31 encodes as 0x80 + 31 = 0x9F.
        if (c < 0x80) {
            return c;
        }
        for (int i = 0; i < UPPER_HALF.length; i++) {
            if (UPPER_HALF[i] == c) {
                return 0x80 + i;
            }
        }
        return -1;
    }

    public static final class Decoder extends CharsetDecoder {
        public Decoder(Charset charset) {
            // One character per byte, so the average and the maximum are both 1.
            super(charset, 1.0f, 1.0f);
        }

        @Override
        protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
            while (in.hasRemaining()) {
                // Room is checked before a byte is taken, so on OVERFLOW the byte stays in the
                // input for the next call.
                if (!out.hasRemaining()) {
                    return CoderResult.OVERFLOW;
                }
                int b = in.get() & 0xFF;
                out.put(b < 0x80 ? (char) b : UPPER_HALF[b - 0x80]);
            }
            return CoderResult.UNDERFLOW;
        }
    }

    public static final class Encoder extends CharsetEncoder {
        public Encoder(Charset charset) {
            super(charset, 1.0f, 1.0f);
        }

        @Override
        public boolean canEncode(char c) {
            return toByte(c) >= 0;
        }

        @Override
        protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
            while (in.hasRemaining()) {
                // The character is peeked without moving the position, so an unmappable one is
                // still at the input position when a result of length 1 is returned, as
                // CharsetEncoder expects.
                char c = in.get(in.position());
                int b = toByte(c);
                if (b < 0) {
                    return CoderResult.unmappableForLength(1);
                }
                if (!out.hasRemaining()) {
                    return CoderResult.OVERFLOW;
                }
                // The character is consumed only once its byte is known and there is room for it.
                in.get();
                out.put((byte) b);
            }
            return CoderResult.UNDERFLOW;
        }
    }
}
