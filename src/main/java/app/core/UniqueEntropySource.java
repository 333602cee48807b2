/*
 * Wraps a byte source and refuses to pass on a block equal to the block handed out before it. The
 * first call reads one extra block as the baseline to compare with. Later calls compare each new
 * block with the stored copy and then overwrite that copy. getDepth is passed straight to the
 * wrapped source.
 */
package app.core;

public final class UniqueEntropySource implements ImageData {
   /**
    * Comparison copy of the last block; null until the first getBytes call.
    */
   public byte[] previousBlock;
   public final ImageData source;

   public UniqueEntropySource(ImageData source) {
      this.source = source;
   }

   @Override
   public final int getDepth() {
      return this.source.getDepth();
   }

   // Each block must differ from the one delivered before it.
   @Override
   public final byte[] getBytes() {
      // Holding the lock makes the read, compare and copy one step, so two threads cannot both
      // pass the check against the same stored block.
      synchronized (this) {
         if (this.previousBlock == null) {
            // Only on the first call, so that call reads two blocks from the source and compares
            // the second with the first.
            this.previousBlock = this.source.getBytes();
         }

         byte[] block = this.source.getBytes();
         if (ByteArrays.areEqual(block, this.previousBlock)) {
            // ModuleLoader.throwModuleError handles the equal-block case before any copy or
            // return.
            ModuleLoader.throwModuleError("Duplicate block detected in EntropySource output");
         }

         // Copies into the stored array rather than keeping the returned one; the copy uses the
         // stored length, so each block must be at least as long as the first one or arraycopy
         // throws IndexOutOfBoundsException.
         System.arraycopy(block, 0, this.previousBlock, 0, this.previousBlock.length);
         return block;
      }
   }
}
