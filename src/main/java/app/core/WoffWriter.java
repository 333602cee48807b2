/*
 * Writes the collected font tables as a WOFF file. It first skips room for the header and one
 * directory entry per table, then writes each table's data, compressed only when that is smaller,
 * together with its directory entry. Finally it returns to the start to write the header. The head
 * table's checkSumAdjustment is recomputed from a ResourceTable built with the current flavor, and
 * the head array held in tables is changed in place.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class WoffWriter implements FontTableSink {
	public int flavor = 0x00010000;
	public IndexedMap<byte[]> tables = new IndexedMap<byte[]>(true);
	
	public WoffWriter(int flavor) {
		this();
		this.flavor = flavor;
	}
	
	public WoffWriter() {}
	
	@Override
	public final void addTable(String tag, byte[] tableContents) {
		tables.put(tag, tableContents);
	}
	
	@Override
	public final void setSfntVersion(int v) {flavor = v;}
	
	@Override
	public final void writeTo(OutputPosition o) throws Exception {
		final OutputWriter2 bo = new OutputWriter2(o);
		long headerPos = o.getPosition();
		// The header written at the end takes 44 bytes: three ints, two shorts, an int, two shorts
		// and five ints.
		o.writeLong(headerPos + 44L); // leave room for the header
		long dirPos = o.getPosition();
		// Each entry is a four-character tag plus four ints, 20 bytes, so 3 tables reserve 60
		// bytes.
		o.writeLong(dirPos + (20L *  tables.getCount())); // leave room for the table directory
		long u = o.getPosition();
		for (Iterator<Map.Entry<String, byte[]>> i =  tables.iterator(); i.hasNext();) {
			Map.Entry<String, byte[]> e = i.next();
			String tag = e.getKey();
			byte[] tableContents = e.getValue();
			if ("head".equals(tag)) {
				// Zero out head.checkSumAdjustment
				tableContents[8] = 0;
				tableContents[9] = 0;
				tableContents[10] = 0;
				tableContents[11] = 0;
			}
			// Rounds the length up to a multiple of 4, for example 53 bytes to 56; the checksum is
			// taken while head's adjustment bytes are still zero.
			byte[] p = new byte[(int)((tableContents.length + 0x3L) & 0xfffffffcL)];
			System.arraycopy(tableContents, 0, p, 0, tableContents.length);
			int chkSum = Checksum.compute(p);
			// Calculate and set head.checkSumAdjustment:
			if ("head".equals(tag)) {
				ResourceTable otft = new ResourceTable(flavor);
				for (Iterator<Map.Entry<String, byte[]>> i2 =  tables.iterator(); i2.hasNext();) {
					Map.Entry<String, byte[]> e2 = i2.next();
					String tag2 = e2.getKey();
					byte[] tableContents2 = e2.getValue();
					otft.addTable(tag2, "head".equals(tag2) ? tableContents : tableContents2);
				}
				// The adjustment is the fixed constant minus the whole-font checksum, kept to 32
				// bits. It is stored after chkSum was computed, so head's directory checksum
				// excludes it.
				int adjust = (int)((0xb1b0afbaL - (long)Checksum.compute(otft.toBytes())) & 0xffffffffL);
				p = ByteReader2.intToBytes(adjust);
				tableContents[8] = p[3];
				tableContents[9] = p[2];
				tableContents[10] = p[1];
				tableContents[11] = p[0];
			}
			// Keep the table uncompressed when compression does not make it smaller
			byte[] x = ZlibUtil.compress(tableContents, 1);
			// A compressed length equal to the original length marks raw data, so a result that is
			// not smaller is replaced by the table itself.
			if (x.length >= tableContents.length)
				x = tableContents;
			o.writeLong(dirPos);
			int offset = (int)u;
			for (int c = 0; c < tag.length(); c ++)
				bo.writeByte((byte)tag.charAt(c));
			bo.writeInt(offset);
			bo.writeInt(x.length);
			bo.writeInt(tableContents.length);
			bo.writeInt(chkSum);
			dirPos += 20L;
			o.writeLong(u);
			bo.writePartialBytes(x, x.length);
			// Pads to a 4-byte boundary so the next table's offset, read back into u, is aligned.
			StreamUtils2.seekAligned(bo.getOutput(), 4);
			u = o.getPosition();
		}
		o.writeLong(headerPos);
		bo.writeInt(0x774f4646);
		bo.writeInt(flavor);
		// Read after every table is written, so the length covers the whole file.
		bo.writeInt((int)bo.getOutput().getLength());
		bo.writeShortRaw( tables.getCount());
		bo.writeShortRaw(0);
		// Example: tables of 53 and 100 bytes give 12 + 2 * 16 + 56 + 100 = 200.
		int x2 = 12 + ( tables.getCount() * 16);
		for (Iterator<Map.Entry<String, byte[]>> i =  tables.iterator(); i.hasNext();)
			x2 += (i.next().getValue().length + 0x3) & 0xfffffffc;
		bo.writeInt(x2);
		bo.writeShortRaw(1); // versionMajor
		bo.writeShortRaw(0); // versionMinor
		bo.writeInt(0); // metaOffset
		bo.writeInt(0); // metaLength
		bo.writeInt(0); // metaOrigLength
		bo.writeInt(0); // privOffset
		bo.writeInt(0); // privLength
	}
}
