/*
 * Decodes a MathNode from a byte array, starting at the given offset.
 */
package app.layout;

public interface ByteDecoder {
    MathNode decode(byte[] data, int offset) throws Exception;
}
