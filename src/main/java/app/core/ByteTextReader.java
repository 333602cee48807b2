/*
 * Wraps a positioned byte source as a char stream with a per-pass limit. The constructor records
 * the start offset, takes the given decoder or one from CharsetDetector, reads the first 512
 * bytes, finds a leading marker and decodes the bytes after it into text. nextChar spends the
 * pendingChars budget. When text runs out, hasMoreChars enlarges the buffer fourfold and decodes
 * it again from the start. restart, rewind, rereadText and redecodeText send charPos back to 0,
 * and keepPosition stops them from refilling the budget.
 */
package app.core;

/**
 * Decodes bytes from a OutputPosition and hands out chars one at a time. While atStart holds, each
 * restart or rewind resets the budget to 512 chars.
 */
public final class ByteTextReader {
   /**
    * detectBom tries these markers from the last entry down, so the four-byte markerE is tested
    * before markerC, which equals markerE's first two bytes. Index 5, markerA, is the only match
    * that sets bomLength.
    */
   public static byte[][] bomTable = new byte[][]{ArrayUtils.EMPTY_BYTES, CodePageTables.markerD, CodePageTables.markerC, CodePageTables.markerF, CodePageTables.markerE, CodePageTables.markerA, CodePageTables.markerB};

   public byte[] buffer = ArrayUtils.EMPTY_BYTES;
   public int validLength;
   /**
    * Chars nextChar may still hand out in this pass; at 0, hasMoreChars reports false even when
    * decoded text remains.
    */
   public int pendingChars;
   public int charPos;
   public int bomIndex = 0;
   public int bomSize;
   public int bomLength;
   /**
    * Source position at construction; fillBuffer and rewind both pass it to source.writeLong
    * before anything is read again.
    */
   public long sourceOffset;
   public boolean atStart = true;
   public String text;
   public OutputPosition source;
   public StringEncoder decoder;

   public ByteTextReader(OutputPosition stream) throws Exception {
      this(stream, null);
   }

   public final boolean containsText(String pattern) {
      return Text2.indexOfSearch(this.text, pattern, Math.min(this.text.length(), 512)) != -1;
   }

   public final char nextChar() throws Exception {
      // Returns char 0 once the budget or the source is spent, so 0 doubles as the end-of-input
      // value.
      if (!this.hasMoreChars()) {
         return 0;
      }

      this.pendingChars--;
      return this.text.charAt(this.charPos++);
   }

   public final boolean startsWith(byte[] signature) {
      if (this.validLength < signature.length) {
         return false;
      }

      for (int i = 0; i < signature.length; i++) {
         if (this.buffer[i] != signature[i]) {
            return false;
         }
      }

      return true;
   }

   public final void detectBom() {
      if (this.validLength < CodePageTables.markerA.length) {
         return;
      }

      // Checks the byte order marks from the last table entry down; bomSize ends as the matched marker's length
      int index = bomTable.length;
      while (true) {
         index--;
         this.bomIndex = index;
         // When no entry matches, bomIndex ends at -1 and bomSize keeps the length of entry 0, the
         // last one examined.
         if (this.bomIndex < 0) {
            break;
         }

         byte[] marker = bomTable[this.bomIndex];
         this.bomSize = marker.length;
         int i = 0;

         while (i < this.bomSize && marker[i] == this.buffer[i]) {
            i++;
         }

         if (i == this.bomSize) {
            break;
         }
      }

      this.bomLength = this.bomIndex == 5 ? this.bomSize : 0;
   }

   public final boolean fillBuffer() throws Exception {
      if (this.isSourceExhausted()) {
         return false;
      }

      int previousLength = this.validLength;
      // Capacity runs 512, 2048, 8192 and so on; the loop fills the new array from offset 0, so
      // earlier bytes are read again rather than copied.
      this.buffer = new byte[this.buffer.length == 0 ? 512 : this.buffer.length * 4];
      this.source.writeLong(this.sourceOffset);
      this.validLength = 0;

      while (true) {
         OutputPosition s = this.source;
         byte[] buf = this.buffer;
         int len = this.validLength;
         int read = s.read(buf, len, buf.length - len);
         if (read == 0) {
            break;
         }
         this.validLength += read;
      }
      return this.validLength > previousLength;
   }

   public final void rewind() throws Exception {
      this.source.writeLong(this.sourceOffset);
      this.text = null;
      this.charPos = 0;
      this.atStart = true;
      this.applyReadLimit();
   }

   public ByteTextReader(OutputPosition stream, StringEncoder encoder) throws Exception {
      this.applyReadLimit();
      this.source = stream;
      this.sourceOffset = stream.getPosition();
      this.decoder = encoder == null ? CharsetDetector.detect(this.source) : encoder;
      this.fillBuffer();
      this.detectBom();
      this.text = this.decoder.getStringRange(this.buffer, this.bomSize, this.validLength - this.bomSize);
   }

   public final StringEncoder getDecoder() {
      return this.decoder;
   }

   public final boolean isSourceExhausted() {
      return this.validLength != this.buffer.length;
   }

   public final OutputPosition getSource() {
      return this.source;
   }

   public final boolean hasMoreChars() throws Exception {
      if (this.pendingChars <= 0) {
         return false;
      } else if (this.charPos < this.text.length()) {
         return true;
      } else {
         // The refill decodes the whole buffer again from bomSize, so charPos still points at the
         // same chars inside the longer text.
         if (!this.isSourceExhausted() && this.fillBuffer()) {
            this.text = this.decoder.getStringRange(this.buffer, this.bomSize, this.validLength - this.bomSize);
         }

         return this.charPos < this.text.length();
      }
   }

   public final void restart() {
      this.charPos = 0;
      this.atStart = true;
      this.applyReadLimit();
   }

   public final void unreadChar() {
      // Undoes one nextChar; charPos is not checked, so call this only after a char was actually
      // returned.
      this.pendingChars++;
      this.charPos--;
   }

   public final void keepPosition() {
      // From now on, restart and rewind leave pendingChars as it is instead of restoring 512.
      this.atStart = false;
   }

   public final void applyReadLimit() {
      if (this.atStart) {
         this.pendingChars = 512;
      }
   }

   public final void rereadText() throws Exception {
      this.rewind();
      this.text = this.decoder.getStringRange(this.buffer, this.bomSize, this.validLength - this.bomSize);
   }

   public final void redecodeText() throws Exception {
      this.rewind();
      this.text = this.decoder.getStringRange(this.buffer, this.bomSize, this.validLength - this.bomSize);
   }

   public final void skipConsumed() throws Exception {
      OutputPosition stream = this.source;
      long offset = this.sourceOffset;
      stream.writeLong(offset + this.bomLength);
   }

   public final boolean matchesAscii(String value) {
      if (this.validLength < value.length()) {
         return false;
      }

      for (int i = 0; i < value.length(); i++) {
         // Masks each byte to 0..255 before comparing, so byte -17 matches char 239.
         if ((this.buffer[i] & 255) != value.charAt(i)) {
            return false;
         }
      }

      return true;
   }
}
