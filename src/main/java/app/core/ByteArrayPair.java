/*
 * Read-only access to two byte arrays, returned as first and second.
 */
package app.core;

public interface ByteArrayPair
{
    byte[] getFirst();

    byte[] getSecond();
}
