/*
 * Compresses the bytes of each write call with a new Deflater and passes the compressed output to
 * the delegate stream in chunks. Each call finishes its own compressed stream, so the output of
 * two calls is never merged into one stream.
 */
package app.core;

import java.util.zip.Deflater;

public final class DeflateFilter extends DelegatingStream {
   public DeflateFilter(OutputPosition outStream) {
      super(outStream);
   }
   
   @Override
   public final void write(byte[] buffer, int offset, int length)
      throws Exception
   {      
      OutputPosition out = super.getDelegate();
      
      out.getPosition();

      final int MAX_SIZE = 10 * 1024 * 1024;
      
      int size;
      // The chunk buffer matches the input length below 10 MiB and is a third of it above that.
      // For example, 30 MiB of input gets a 10 MiB buffer, filled and written repeatedly.
      if (length < MAX_SIZE) {
         size = length;
      } else {
         size = length / 3;
      }
      Deflater deflater = new Deflater();
      deflater.setInput(buffer, offset, length);
      deflater.finish();

      byte[] buff = new byte[size];
      // finish() was called before the loop, so deflate keeps returning output until all of it is
      // drained and then returns 0, which ends the loop.
      while (true) {
         int bytesRead = deflater.deflate(buff, 0, size);
         if (bytesRead <= 0) {
            break;
         }
         out.write(buff, 0, bytesRead);
      }
      
      out.getPosition();
   }
}
