/*
 * Digest that also reports a byte length and restates both update overloads.
 */
package app.core;

public interface ExtendedDigest extends Digest {
   int getByteLength();

   @Override
   void update(byte input);

   @Override
   void update(byte[] input, int offset, int length);
}
