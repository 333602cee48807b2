/*
 * Stream sink that feeds every written byte into a BlockCipher's update method. Before each write,
 * ThreadApproval checks the calling thread, using a flag and an algorithm name both captured once
 * at construction.
 */
package app.core;

import java.io.IOException;

public final class DigestOutputStream2 
extends ColorSpace2 
{
  public BlockCipher digest;

  public final boolean checked;
  
  public final String algorithm;

  public DigestOutputStream2(final BlockCipher digest) 
  {
    this.algorithm = digest.getAlgorithmName();
    
    // Read once here, so later changes to Flags do not affect this instance.
    this.checked = Flags.isEnabled();
    
    this.digest = digest;
  }

  @Override
  public final void write(int oneByte) throws IOException
  {
    ThreadApproval.checkApprovedThread(this.checked, this.algorithm);

    this.digest.update((byte)oneByte);
  }
  
  @Override
  public final void write(final byte[] buffer, int offset, int count) throws IOException
  {
    ThreadApproval.checkApprovedThread(this.checked, this.algorithm);

    this.digest.update(buffer, offset, count);
  }
}
