package app.core;

/**
 * Scores input bytes against a sorted table of known three-byte sequences
 * after mapping each byte through a symbol table.
 */
public abstract class BitStreamCodec extends CharsetProvider2 {
	
	public final static int decodeWithModel(CharsetDetector source, int[] intModel, byte[] digits) {
		return new ModelCoder(intModel, digits).computeScore(source);
	}
	
	public final static class NamedTable {
		public String name;
		public int[] values;
		
		public NamedTable(String n, int[] v) {
			this.name = n;
			this.values = v;
		}
	}
		
	public final static class ModelCoder {
    
		public int context = 0;
		public int hits;
		public int position = 0;
		public int total;
    
		public int[] table;
		public byte[] symbols;
		public byte separator;
    
		public static int MASK = 0xffffff;
    
		public ModelCoder(int[] table, byte[] symbols) {
			this.table = table;
			this.symbols = symbols;
			this.context = 0;
			this.hits = 0;
			this.total = 0;
		}
    
		/** Returns a score from 0 to 98; repeated separators count once. */
		public final int computeScore(CharsetDetector source) {
			separator = (byte)' ';
			boolean k = false;
			while (true) {
				// Past the cleaned length, ch becomes -1 and ends the loop. Bytes are masked to
				// 0..255 to index the symbol table.
				int ch = position >= source.getCleanedLength() ? -1 : (source.getBuffer()[position++] & 0xff);
				if (ch >= 0) {
					byte newByte = symbols[ch];
					// Symbol 0 drops the byte entirely, and it does not end a run of separators.
					if (newByte != 0) {
						// k is set while the last counted symbol was a separator, so a run of
						// separators updates the context once.
						if (newByte == separator && k) continue;  
						updateContext(newByte & 0xff);
						if (newByte != separator) k = false;
						else k = true;
					}            
				} else {
					// A final separator closes the last sequence. It also makes total at least 1
					// before the division.
					updateContext(separator & 0xff);
					double n = ((double)hits)/total;
					// Ratios above 0.33 cap at 98. Below that the ratio is scaled by 300, so 0.2
					// gives 60.
					if (n > 0.33) return 98;
					return (int)(100 * 3 * n);
				}
			}
		}
    
		/** Shifts the byte into the three-byte context and counts a hit if the table contains it. */
		public final void updateContext(int newUnit) {
			// Keeps the last three symbols in 24 bits. For example, 0x414243 followed by 0x44
			// gives 0x424344.
			context = MASK & ((context << 8) + (newUnit & 0xff));
			total++;
			
			// Unrolled binary search over indices 0..63. The table must be sorted ascending with
			// at least 64 entries.
			int k = 0;
			if (table[k + 32] <= context) k += 32;
			if (table[k + 16] <= context) k += 16;
			if (table[k + 8] <= context) k += 8;
			if (table[k + 4] <= context) k += 4;
			if (table[k + 2] <= context) k += 2;
			if (table[k + 1] <= context) k += 1;
      
			// Only index 0 can still exceed the context here, and then k becomes -1 and no hit is
			// counted.
			if (table[k] > context) k--;
			if (k < 0 || table[k] != context) k = -1;

			if (k >= 0 ) hits++;
		}      
		
	}
  
}
