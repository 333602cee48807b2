/*
 * Compresses bytes into variable-width LZW codes written through a BitWriter. The constructor
 * fixes the code layout and writes an initial clear code. encode then extends the current prefix
 * byte by byte, looks up each (prefix, byte) pair in the LzwDictionary hash table and emits the
 * prefix code whenever the pair is new. Because prefix persists between calls, input may arrive in
 * several chunks.
 */
package app.core;

public final class LzwEncoder {
   public BitWriter output;
   public LzwDictionary dictionary;
   public short prefix;
   public int minCodeBits;
   public int clearCode;
   public int endCode;
   public int codeSize;
   public int maxCode;
   public boolean earlyChange;

   public LzwEncoder(OutputPosition outStream) throws Exception {
      this.output = new BitWriter(outStream);
      this.prefix = -1;
      // With 8-bit symbols, codes start 9 bits wide, clearCode is 256, endCode is 257, and maxCode
      // is 511 - 1 = 510 because of the early change.
      this.codeSize = (this.minCodeBits = 8) + 1;
      this.earlyChange = true;
      this.clearCode = 1 << this.minCodeBits;
      this.endCode = this.clearCode + 1;
      this.maxCode = (1 << this.codeSize) - 1;
      this.maxCode--;
      this.dictionary = new LzwDictionary();
      this.dictionary.reset(this.minCodeBits);
      // The stream opens with a 9-bit clear code before any data.
      this.output.writeBits(this.clearCode, this.codeSize);
   }

   public void encode(byte[] chunk, int offset, int length) throws Exception {
      int endPos = offset + length;

      for(int pos = offset; pos < endPos; ++pos) {
         byte newByte = chunk[pos];
         LzwDictionary dictionary = this.dictionary;
         short prefix = this.prefix;
         short result;
         // prefix is -1 only before the first byte, which then becomes the prefix as its own
         // unsigned code without a lookup.
         if (prefix != -1) {
            int hashVal = LzwDictionary.hash(prefix, newByte);

            // probe the dictionary's hash table for the (prefix, byte) pair
            while(true) {
               result = dictionary.hashTable[hashVal];
               if (result == -1) {
                  result = -1;
                  break;
               }

               if (dictionary.prefixCodes[result] == prefix && dictionary.prefixBytes[result] == newByte) {
                  break;
               }

               // Collisions step by 2039 modulo 9973, so slot 9000 probes 11039 % 9973 = 1066
               // next; the loop ends at an empty slot or a match.
               hashVal += 2039;
               hashVal %= 9973;
            }
         } else {
            result = (short)(255 & newByte);
         }

         if (result == -1) {
            // The prefix code is written at the current width before the new entry can widen it.
            this.output.writeBits(this.prefix, this.codeSize);
            // With early change the width grows one code sooner: at 9 bits, add returning 511
            // exceeds 510, so later codes use 10 bits and maxCode becomes 1022.
            if (this.dictionary.add(this.prefix, newByte) > this.maxCode) {
               if (this.codeSize == 12) {
                  // At the 12-bit limit the clear code is still written 12 bits wide, and only
                  // then do the dictionary and width return to the 9-bit start.
                  this.output.writeBits(this.clearCode, this.codeSize);
                  this.dictionary.reset(this.minCodeBits);
                  this.codeSize = this.minCodeBits + 1;
               } else {
                  ++this.codeSize;
               }

               this.maxCode = (1 << this.codeSize) - 1;
               if (this.earlyChange) {
                  this.maxCode--;
               }
            }

            // The unmatched byte starts the next prefix, so it is emitted later rather than
            // dropped.
            this.prefix = (short)(255 & newByte);
         } else {
            this.prefix = result;
         }
      }

   }
}
