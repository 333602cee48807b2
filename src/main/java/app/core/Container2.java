package app.core;

import java.nio.charset.CharsetEncoder;

/**
 * The encoder a StringEncoder hands out: it turns chars into the bytes of its code page and
 * keeps state between calls, so a surrogate pair split across two calls still encodes as one.
 */
public final class Container2 {
    public final CharsetEncoder encoder;

    public Container2(CharsetEncoder encoder) {
        this.encoder = encoder;
    }
}
