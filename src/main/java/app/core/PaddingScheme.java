/*
 * Pads a block's tail with random bytes and puts the pad length in the final byte; decryptBlock
 * reads that byte back and rejects counts above the block length.
 */
package app.core;

import java.security.SecureRandom;

public final class PaddingScheme 
implements CipherEngine 
{
  public SecureRandom random;

  public PaddingScheme() 
  {
  }

  @Override
  public final void init(SecureRandom random) throws IllegalArgumentException 
  {
    if (random == null) 
    {
      throw new IllegalArgumentException("No random provided where one required.");
    }

    this.random = random;
  }

  @Override
  public final int decryptBlock(byte[] input) throws TextOperand 
  {
    int code = input[input.length - 1] & 255;
    
    int pads = code;
    
    if (pads > input.length)
    {
      throw new TextOperand("pad block corrupted");
    }
    
    return pads;
  }

  @Override
  public final int encryptBlock(byte[] in, int inOff)
  {
    // For a 16-byte block with inOff 10, the code is 6: bytes 10-14 become random and byte 15
    // holds 6. init must run first, or random is null.
    byte code = (byte)(in.length - inOff);

    while (inOff < in.length - 1)
    {
      in[inOff] = (byte)this.random.nextInt();

      ++inOff;
    }

    in[inOff] = code;

    return code;
  }
}
