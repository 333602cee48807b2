/*
 * Writes a string, a byte array from an offset, or a byte range to an OutputStream. Each call
 * returns an int and may throw IOException.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamEncoder
    {
    public int writeString(String source, OutputStream dest) throws IOException;
    public int writeBytes(byte[] source, int srcOffset, OutputStream dest) throws IOException;
    public int writeRange(byte[] source, int srcOffset, int len, OutputStream dest) throws IOException;
    }
