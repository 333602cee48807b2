/*
 * Contract for a buffered cipher: it sizes output buffers before calling processBytes and doFinal.
 */
package app.core;

public interface BufferedCipher {
   int doFinal(byte[] out, int outOffset) throws IllegalStateException, TextOperand;

   int getOutputSize(int length);

   int processBytes(byte[] in, int inOffset, int length, byte[] out) throws CryptoException2;

   int getUpdateOutputSize(int length);
}
