/*
 * Contract for a byte source and sink with reset and availability.
 */
package app.core;

public interface ByteStream
{
  int available();

  int read(byte[] buffer);

  void reset();

  void write(byte[] b, int len);
}
