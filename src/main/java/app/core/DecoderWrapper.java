package app.core;

import java.nio.charset.CharsetDecoder;

/**
 * The decoder a StringEncoder hands out: it turns bytes of its code page into chars and keeps
 * state between calls, so a multi-byte sequence split across two calls still decodes as one.
 */
public final class DecoderWrapper {
    public final CharsetDecoder decoder;

    public DecoderWrapper(CharsetDecoder decoder) {
        this.decoder = decoder;
    }
}
