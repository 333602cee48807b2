/*
 * Supplies one-byte entries: the superclass gets 1, and each entry from createEntry is a
 * ByteWriter that writes its stored value as a single byte.
 */
package app.layout;

import app.core.BinaryWriter;

public final class ByteWriterFactory
extends EncodingBuffer {
	
	public ByteWriterFactory() {
		super(1);
	}

	@Override
	public final Object createEntry(int size) {
		return new ByteWriter(size);
	}
	
	public static final class ByteWriter
	implements ElementHandler4 {
		public int value;
		
		public ByteWriter(int size) {
			this.value = size;
		}
		
		@Override
		public final void handle(BinaryWriter writer) throws Exception {
			// The cast keeps only the low 8 bits, so a value of 300 is written as 44.
			writer.writeByte((byte)this.value);
		}
	}
}
