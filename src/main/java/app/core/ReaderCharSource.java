/*
 * Feeds characters from a Reader into a NameScanner through one pooled buffer. fill replaces the
 * buffer contents outright. refill keeps the unread tail and reads until a requested number of
 * extra characters arrive. Both report end of input and treat a zero-length read as an error.
 * release returns the buffer to the pool once, after which fill and refill report no input.
 */
package app.core;

import java.io.IOException;
import java.io.Reader;

public class ReaderCharSource
  extends FormulaNode
{
  public final CharBufferPool bufferPool;
  public final boolean closeReader;
  public Reader reader;
  
  public ReaderCharSource(CharBufferPool paramCharBufferPool, ParentSource paramSource, String paramString1, String paramString2, SourceErrorHandler paramErrorHandler, Reader paramReader, boolean paramBoolean)
  {
    super(paramSource, paramString1, paramString2, paramErrorHandler);
    this.offset = 0;
    this.line = 1;
    this.column = 0;
    this.bufferPool = paramCharBufferPool;
    this.reader = paramReader;
    this.closeReader = paramBoolean;
    // The buffer is taken from the pool here and given back in release.
    this.inputBuffer = paramCharBufferPool.allocBuffer(paramCharBufferPool.getBufferLength());
  }
  
  public final void release()
    throws IOException
  {
    char[] arrayOfChar = this.inputBuffer;
    if (arrayOfChar != null)
    {
      boolean bool = this.closeReader;
      if (arrayOfChar != null)
      {
        this.inputBuffer = null;
        this.bufferPool.releaseBuffer(arrayOfChar);
      }
      if (this.reader != null)
      {
        if ((this.reader instanceof PooledReader)) {
          ((PooledReader)this.reader).freeBuffers();
        }
        // The reader is closed and dropped only when the source was built to own it; otherwise it
        // stays open for the caller.
        if (bool)
        {
          Reader localReader = this.reader;
          this.reader = null;
          localReader.close();
        }
      }
    }
  }
  
  public int fill(NameScanner paramNameScanner)
    throws IOException, ParseException
  {
    if (this.inputBuffer == null) {
      return -1;
    }
    int i = this.reader.read(this.inputBuffer, 0, this.inputBuffer.length);
    if (i <= 0)
    {
      this.inputEnd = 0;
      paramNameScanner.position = 0;
      paramNameScanner.inputEnd = 0;
      if (i == 0) {
        // java.io.Reader signals end of stream with -1, so a count of 0 is reported as an error
        // rather than as end of input.
        throw new ReaderInputException("Reader (of type " + this.reader.getClass().getName() + ") returned 0 characters, even when asked to read up to " + this.inputBuffer.length, getLocation());
      }
      return -1;
    }
    paramNameScanner.buffer = this.inputBuffer;
    paramNameScanner.position = 0;
    this.inputEnd = i;
    paramNameScanner.inputEnd = i;
    return i;
  }
  
  /**
   * Copies offset, line and column into the scanner's offset, line and lineStart.
   */
  public final void saveState(NameScanner paramNameScanner)
  {
    paramNameScanner.offset = this.offset;
    paramNameScanner.line = this.line;
    paramNameScanner.lineStart = this.column;
  }
  
  public final boolean isSeekable()
  {
    return false;
  }
  
  public boolean refill(NameScanner paramNameScanner, int paramInt)
    throws IOException, ParseException
  {
    int j;
    if (this.inputBuffer == null) {
      return false;
    }
    // Characters before position count as consumed, so offset advances by that count and lineStart
    // moves back by it, keeping positions relative to the shifted buffer. Example: with inputEnd
    // 100, position 80 and a request of 30, the 20 unread characters move to index 0 and 10 more
    // are needed; reads of 4 and then 8 end with inputEnd 32 and a result of true.
    int i = paramNameScanner.position;
    j = this.inputEnd - i;
    paramNameScanner.offset += i;
    paramNameScanner.lineStart -= i;
    if (j > 0)
    {
      System.arraycopy(this.inputBuffer, i, this.inputBuffer, 0, j);
      paramInt -= j;
    }
    paramNameScanner.buffer = this.inputBuffer;
    paramNameScanner.position = 0;
    this.inputEnd = j;
    while (paramInt > 0)
    {
      int k = this.inputBuffer.length - j;
      i = this.reader.read(this.inputBuffer, j, k);
      if (i <= 0)
      {
        if (i == 0) {
          throw new ReaderInputException("Reader (of type " + this.reader.getClass().getName() + ") returned 0 characters, even when asked to read up to " + k, getLocation());
        }
        // End of input before the request is met returns false but keeps what was read.
        this.inputEnd = j;
        paramNameScanner.inputEnd = j;
        return false;
      }
      j += i;
      paramInt -= i;
    }
    this.inputEnd = j;
    paramNameScanner.inputEnd = j;
    return true;
  }
  
  public final void setPosition(int paramInt1, int paramInt2, int paramInt3)
  {
    this.offset = paramInt1;
    this.line = paramInt2;
    this.column = paramInt3;
  }
}
