package app.core;

/**
 * A cipher that works byte by byte, as stream ciphers and the feedback modes of block ciphers do.
 */
public interface ByteStreamEngine {
    byte transformByte(byte in);

    /**
     * Processes len bytes from in at inOff into out at outOff and returns the bytes written.
     */
    int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) throws CryptoException2;
}
