/*
 * Writes a ZIP archive to a sink through ZipOutputStream at compression level 5. Entries are added
 * one at a time, either compressed from a stream or stored raw from a byte array, and each is
 * stamped with the current time. finish then completes the archive.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipArchiveWriter implements Closeable
{
	public ZipOutputStream zip;

	public ZipArchiveWriter(OutputPosition output) throws Exception
	{
		this.zip = new ZipOutputStream(new SinkOutputStream(output));
		this.zip.setLevel(5);
	}

	public final void finish() throws Exception
	{
		// Writes the central directory, so call it only after the last entry has been added.
		this.zip.finish();
		this.zip.flush();
	}

	public final void addEntry(String name, OutputPosition input) throws Exception
	{
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(DateTimes.now().toDate().getTime());
		this.zip.putNextEntry(entry);
		StreamUtils.copyTo(input, this.zip);
		this.zip.closeEntry();
	}

	public final void addStoredEntry(String name, byte[] data) throws Exception
	{
		ZipEntry entry = new ZipEntry(name);
		// Method 0 is STORED; for such entries ZipOutputStream needs the size, compressed size and
		// CRC set before putNextEntry, or it throws.
		entry.setMethod(0);
		entry.setSize((long) data.length);
		entry.setCompressedSize((long) data.length);
		entry.setTime(DateTimes.now().toDate().getTime());
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setCrc(crc.getValue());
		this.zip.putNextEntry(entry);
		this.zip.write(data);
		this.zip.closeEntry();
	}

	@Override
	public final void close() throws IOException
	{
	}
}
