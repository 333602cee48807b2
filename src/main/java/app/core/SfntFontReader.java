/*
 * Reads an sfnt header and table directory from a stream, then positions the stream at a named
 * table to read its bytes. readTableDirectory, or ensureValid, must run first so the tables map is
 * filled. getTableBytes calls requireTable to position the input, then reads the table's length in
 * bytes from there.
 */
package app.core;

public final class SfntFontReader {
	public BinaryReader2 reader;
	public IndexedMap<Checksum> tables;
	public CmapSubtableHeader header;
	
	public SfntFontReader(OutputPosition stm) {
		reader = new BinaryReader2(stm);
	}

	public final IndexedMap<Checksum> getTables() {
		return this.tables;
	}
	
	public final CmapSubtableHeader getHeader() {
		return this.header;
	}
	
	public final BinaryReader2 getReader() {
		return reader;
	}
	
	public final boolean readTableDirectory() throws Exception {
		BinaryReader2 r = this.reader;
		
		CmapSubtableHeader header = new CmapSubtableHeader();
		header.version = r.readUnsignedInt();
		// This field is used below as the number of directory records.
		header.segmentCountX2 = r.readShort();
		// skip the remaining header fields
		r.readShort();
		r.readShort();
		r.readShort();
		this.header = header;
		
		int version = header.version;
		
		// Any other version, or a zero record count, is rejected. The count is masked so it reads
		// as unsigned 16-bit.
		if ((version != 0x00010000 && version != 0x4F54544F) || ((this.header.segmentCountX2 & 0xFFFF) <= 0)) {
			return false;
		}
		
		this.tables = new IndexedMap<Checksum>();
		
		for (int i = 0; i < (this.header.segmentCountX2 & 0xFFFF); i++) {
			BinaryReader2 tableRdr = this.reader; 
			
			Checksum e = new Checksum();
			// Each record is a 4-char tag, an unsigned checksum, an offset and a length, read in
			// this order.
			e.tag = new String(tableRdr.readChars(4));
			e.checksum = tableRdr.readUnsignedInt();
			e.offset = tableRdr.readInt();
			e.length = tableRdr.readInt();
			
			this.tables.put(e.tag, e);
		}
		
		return true;
	}

	public final void ensureValid() throws Exception {
		if (!readTableDirectory()) {
			throw new IllegalStateException("The sfnt file is not valid."); 
		}
	}

	public final byte[] getTableBytes(String tag) throws Exception
	{
		this.requireTable(tag);
		Checksum e = CacheUtil.lookup(this.tables, tag);
		// The length is masked to unsigned before the int cast.
		return this.reader.readBytes((int)(e.length & 0xFFFFFFFFL));
	}
	
	public final void requireTable(String tag) throws Exception {
		Checksum e = CacheUtil.lookup(this.tables, tag);
		
		if (e == null) {
			throw new IllegalStateException(Text2.format("Cannot find table '{0}' in the font file.", tag)); 
		}
			
		// Passes the table offset, masked to unsigned, to the input source. getTableBytes depends
		// on this before it reads.
		this.reader.getInputSource().writeLong(e.offset & 0xFFFFFFFFL);
	}

	public final OutputPosition getFile() {
		return this.reader.getInputSource();
	}
}
