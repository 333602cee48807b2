/*
 * Holds image bytes with a format code: a new instance has no data, code 6 and ready set, and load
 * replaces both with a placeholder image and clears ready.
 */
package app.layout;

import app.core.ImageFormats;

public final class EncodedPayload {
    public byte[] data;
    public int version;
    public boolean ready;
    public boolean modified;

    public EncodedPayload() {
        ready = true;
        version = 6;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void load()
            throws Exception {
        data = ImageFormats.loadNoImage();
        version = ImageFormats.detectFormat(data);
        ready = false;
    }
}
