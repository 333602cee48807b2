package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Static hex helpers over one shared encoder. Any failure is rethrown unchecked with the original
 * exception as its cause.
 */
public final class HexCodec2 {

    // Encode a range of a byte array to hex-encoded bytes
    public static byte[] encodeHex(byte[] data, int offset, int length) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(); // Buffer to collect encoded hex bytes
        try {
            // Offset and length go to the encoder as given.
            encoder.writeRange(data, offset, length, output); // Write hex-encoded bytes to output stream
        } catch (Exception e) {
            throw new WrappedException3("exception encoding Hex string: " + e.getMessage(), e); // Wrap any
                                                                                               // failure from hex
                                                                                               // encoding
        }
        return output.toByteArray(); // Convert accumulated output stream to byte array
    }

    // Decode hex string to byte array
    public static byte[] decodeHex(String data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(); // Output stream to hold decoded bytes
        try {
            encoder.writeString(data, output); // Write decoded bytes from hex string to output stream
        } catch (Exception e) {
            // Decoding wraps failures in a different exception type than encoding, so handlers for
            // one do not catch the other.
            throw new StateCauseException("exception decoding Hex string: " + e.getMessage(), e); // Wrap any
                                                                                                 // failure from hex
                                                                                                 // decoding
        }
        return output.toByteArray(); // Convert output stream to byte array
    }

    public static byte[] encodeHex(byte[] changed) {
        // A null array throws NullPointerException here.
        return encodeHex(changed, 0, changed.length);
    }

    /**
     * All calls share this single encoder instance.
     */
    public static final StreamEncoder encoder = new HexCodec();
}
