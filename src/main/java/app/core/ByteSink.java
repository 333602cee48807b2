/*
 * Accepts byte arrays, either through a plain write or a block write.
 */
package app.core;

public interface ByteSink {
    void write(byte[] data);

    void writeBlock(byte[] buffer);
}
