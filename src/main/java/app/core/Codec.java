package app.core;

/** Converts the colours of brushes: single colours and the encoded images of textures. */
public interface Codec {
    Color2 decode(Color2 color) throws Exception;

    byte[] decodeBytes(byte[] data) throws Exception;
}
