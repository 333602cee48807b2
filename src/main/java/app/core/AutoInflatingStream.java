package app.core;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Data source that delegates to a zip archive reader when the input can be
 * read as a zip archive, and to a plain entry reader otherwise.
 */
public final class AutoInflatingStream extends AbstractDataSource {

	public AbstractDataSource delegate;

	/**
	 * Creates a new AbstractDataSource decorator with auto-inflating capability.
	 * 
	 * @param source the input source to wrap.
	 */
	public AutoInflatingStream(OutputPosition source) throws Exception {
		this(source, (byte)0);
	}

	public AutoInflatingStream(OutputPosition source, byte ignore) throws Exception {
		boolean cloneChecksum;
		// FileImage sources skip the zip probe and always get a ZipEntryReader, which opens the file itself.
		boolean isDataSource = source instanceof FileImage; 
		if (!isDataSource) {
			// length() is read before the probe consumes the stream, and the value is passed to
			// writeLong afterwards.
			long time = source.getPosition();
			cloneChecksum = isZipArchive(source);
			source.writeLong(time);
		} else {
			cloneChecksum = false;
		}		
		// Only a source that passed the zip probe gets a ZipArchiveReader.
		this.delegate = cloneChecksum ? (AbstractDataSource)new ZipArchiveReader(source) : (AbstractDataSource)new ZipEntryReader(source);
	}

	/**
	 * Checks if this is a valid zipped stream (and if members can be read without
	 * errors).
	 */
	public final static boolean isZipArchive(OutputPosition source) throws Exception {
		try {
			ByteBuffer2 buff2 = new ByteBuffer2();			
			ZipInputStream zin = new ZipInputStream(new FontInputStream(source));
			boolean found = false;
			// Entries are read in turn, so a damaged member raises ZipException here. Entries with
			// unknown size (-1), size zero, or 12582912 (12 * 1024 * 1024) bytes or more are not
			// piped.
			for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
				int size = (int)entry.getSize();
				found = true;
				if (size > 0 && size < 12582912) {
					buff2.writeLong(0);
					StreamUtils.pipeBytes(zin, buff2, size);
				}
			}
			return found;
		} catch (ZipException e) {
			return false;
		}
	}

	@Override
	public final int getLength() {
		return delegate.getLength();
	}	
	
	@Override
	public final String getName() {
		return delegate.getName();
	}

	@Override
	public final boolean isAvailable() throws Exception {
		return delegate.isAvailable();
	}	
	
	@Override
	public final void close() throws IOException {
		delegate.close();
	}

	@Override
	public final void writeTo(OutputPosition source) throws Exception {
		delegate.writeTo(source);
	}	
	
}
