package app.core;

/**
 * A calculator made for parameters of type T: data written to the stream from openStream is
 * processed, length gives the size of the result, and readInto copies the result out.
 */
public interface ProgramSource<T> {
  ColorSpace2 openStream();

  int length();

  int readInto(byte[] result);
}
