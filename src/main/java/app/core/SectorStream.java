/*
 * Reads a stream stored as a chain of fixed-size sectors in baseStream, using fat to map each
 * sector to the next. Sectors already read are cached by their byte offset in the stream. The last
 * sector index and id are remembered, so moving into the following sector needs one fat lookup
 * rather than a walk from firstSector. writeLong and align only move the position; closing,
 * flushing, seeking and writing throw.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;

public class SectorStream extends OutputPosition {
	public int sectorSize;

	public UnsignedIntArray fat;

	public OutputPosition baseStream;

	public int firstSector;
	public long length, position;
	public HashMap<Long, byte[]> sectorCache = new HashMap<>(10);
	/**
	 * MIN_VALUE never equals index - 1, so the first uncached read walks the chain.
	 */
	public int lastSectorIndex = Integer.MIN_VALUE;
	public int lastSectorId = 0;

	public SectorStream(
		OutputPosition baseStream,
		UnsignedIntArray fat,
		int firstSector,
		int length,
		int sectorSize) {

		this.fat = fat;
		this.length = length;
		this.firstSector = firstSector;
		this.baseStream = baseStream;
		this.sectorSize = sectorSize;

		position = 0;
	}

	@Override
	public final void close() {
		throw new UnsupportedOperationException("Close()");
	}

	@Override
	public final void flush() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final long getLength() {
		return length;
	}

	@Override
	public final long getPosition() {
		return position;
	}

	@Override
	public final int read(byte[] buffer, int offset, int count) throws Exception {
		// count is cut to the bytes left and never below 0, so a read at or past the end returns
		// 0.
		count = Math.min(count, (int)(length - position));
		count = Math.max(count, 0);

		long readCount = 0;
		while (count > readCount) {
			int index = (int)position / sectorSize;
			long startSector = index * sectorSize;

			byte[] sector = CacheUtil.get(sectorCache, startSector);
			if (sector == null) {
				int sid;
				if (index - 1 == lastSectorIndex) {
					sid = fat.get(lastSectorId);
				} else {
					sid = firstSector;
					for (int i = 0; i < index; i++) {
						boolean endOfChain = (sid == 0xFFFFFFFE) || (sid == 0xFFFFFFFF) || (sid < 0);
						if (endOfChain) {
							throw new IllegalStateException("Unable to read beyound stream.");
						}

						sid = fat.get(sid);
					}
				}

				if (sid < 0) {
					throw new IllegalStateException("Unable to read beyound stream.");
				}

				lastSectorIndex = index;
				lastSectorId = sid;

				BinaryReader reader = new BinaryReader(baseStream);
				baseStream.writeLong(BlockUtil.indexToOffset(sid, (sectorSize == 512) ? true : false));
				sector = reader.readBytes(sectorSize);
				// When more than ten sectors are cached, one arbitrary HashMap key is dropped
				// before adding, so the cache holds at most eleven.
				if (sectorCache.size() > 10) {
					Iterator<Long> keyEnum = sectorCache.keySet().iterator();

					if (keyEnum.hasNext()) {
						long anyKey = keyEnum.next();
						DictionaryUtil.removeIfPresent(sectorCache, anyKey);
					}
				}
				DictionaryUtil.addUnique(sectorCache, startSector, sector);
			}

			// With 512-byte sectors, position 1000 and count 100, the first pass copies 24 bytes
			// from offset 488 of sector index 1, and the second copies 76 bytes from sector index
			// 2.
			int startOffset = (int)position % sectorSize;
			long sectorCount = Math.min(sectorSize - startOffset, count - readCount);
			System.arraycopy(sector, startOffset, buffer, offset, (int)sectorCount);
			position += sectorCount;
			readCount += sectorCount;
			offset += sectorCount;
		}
		return (int)readCount;
	}

	@Override
	public final void seek(long offset) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void write(byte[] buffer, int offset, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void writeByte(byte value) {
		throw new UnsupportedOperationException("WriteByte(byte value)");
	}

	@Override
	public final void writeLong(long offset) {
		position = offset;
	}

	@Override
	public final int readUnsigned() throws Exception {
		byte[] buffer = new byte[1];
		if (read(buffer, 0, 1) == 0) {
			return -1;
		}
		return buffer[0] & 0xFF;
	}

	/**
	 * Origin 0 sets the position, 1 adds to it and 2 counts back from the end: length 1000 with
	 * offset 10 gives 990. Other origins leave it unchanged.
	 */
	@Override
	public final long align(long offset, int origin) {
		switch (origin) {
			case 0:
				position = offset;
				break;

			case 1:
				position += offset;
				break;

			case 2:
				position = length - offset;
				break;

			default:
				break;
		}
		return position;
	}

	@Override
	public final boolean isReadable() {
		return false;
	}

	@Override
	public final boolean isAtEnd() {
		return true;
	}
}
