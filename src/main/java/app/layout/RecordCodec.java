package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Fixed-layout binary record codec.
 */
public abstract class RecordCodec {

	/**
	 * Write string.
	 *
	 * @param s the s
	 * @param w the w
	 * @throws Exception the exception
	 */
	public static void writeString(final String s, final BinaryWriter w) throws Exception {
		BinaryStringIo.writeFixedString(s, Integer.MAX_VALUE, w, true, false);
	}

	/**
	 * Read indexed records.
	 *
	 * @param r      the r
	 * @param offset the offset
	 * @param length the length
	 * @throws Exception the exception
	 */
	public final void readRecords(final BinaryReader r, final int offset, final int length) throws Exception {
		if (length == 0) return;
		r.getStream().writeLong(offset);
		final int raw = r.readUnsignedShort() & 0xFFFF;
		// A first count of 0xFFFF marks the long form. The real count follows, and item names use
		// short lengths instead of byte lengths.
		final boolean longForm = 65535 == raw;
		final int count = longForm ? r.readShort() : raw;
		final short remaining = r.readShort();
		// A zero count with a positive remaining value still reads one item; for example, count 0
		// and remaining 3 read 1. Reading also stops at offset + length.
		final int safeCount = count != 0 || remaining <= 0 ? count : 1;
		final int end = offset + length;
		int k = 0;
		while (k < safeCount && r.getStream().getPosition() < end) {
			readItem(r, longForm);
			++k;
		}
	}

	/**
	 * Read until.
	 *
	 * @param x      the x
	 * @param offset the offset
	 * @param length the length
	 * @throws Exception the exception
	 */
	public final void readRecordsUntil(final BinaryReader x, final int offset, final int length) throws Exception {
		if (length == 0) return;
		x.getStream().writeLong(offset);
		// The short at offset gives the span measured from offset itself: offset 100 and a value
		// of 20 read items until position 120.
		final int end = offset + x.readShort();
		while (x.getStream().getPosition() < end) {
			readItem(x, false);
		}
	}

	/**
	 * Write the record header and fields.
	 *
	 * @param w the w
	 * @return the wire length in bytes
	 * @throws Exception the exception
	 */
	public final int measureRecord(final BinaryWriter w) throws Exception {
		// This writes the record in short form; it does not only measure it.
		return writeRecordWithLength(w, false);
	}

	/**
	 * Read item.
	 *
	 * @param r      the r
	 * @param indexed the indexed
	 * @throws Exception the exception
	 */
	public final void readItem(final BinaryReader r, final boolean indexed) throws Exception {
		// Indexed names take a short length; others take an unsigned byte length of 0 to 255.
		final int itemLen = indexed ? r.readShort() : r.readByte() & 0xFF;
		final String fieldName = new String(StringDataReader.readCharArray(r, indexed, itemLen));
		readField(fieldName, r);
	}

	/**
	 * Abstract write fields.
	 *
	 * @param w the w
	 * @throws Exception the exception
	 */
	public abstract void writeFields(BinaryWriter w) throws Exception;

	/**
	 * Gets the record flags.
	 *
	 * @return the result
	 */
	public abstract int getFlags();

	/**
	 * Gets the record type identifier.
	 *
	 * @return the result
	 */
	public abstract int getTypeId();

	/**
	 * Read field.
	 *
	 * @param fieldName   the fieldName
	 * @param r the r
	 * @throws Exception the exception
	 */
	public abstract void readField(String fieldName, BinaryReader r) throws Exception;

	/**
	 * Write record with length.
	 *
	 * @param w    the w
	 * @param long2 the long2
	 * @return the number of bytes written
	 * @throws Exception the exception
	 */
	public final int writeRecordWithLength(final BinaryWriter w, final boolean long2) throws Exception {
		final int id = this.getTypeId();
		// Type id 0 in the short form writes nothing and returns 0.
		if (id == 0 && !long2) return 0;
		final long startPosition = w.getSink().getPosition();
		// The 0xFFFF marker is the same bytes in either byte order. The header is 6 bytes in the
		// short form and 8 in the long form, and the return value includes it.
		w.writeShort((short) -1);
		if (long2) w.writeIntLE(id);
		else w.writeShortLE((short) id);
		final int flags = this.getFlags();
		w.writeShortLE((short) flags);
		this.writeFields(w);
		final long endPosition = w.getSink().getPosition();
		return (int) (endPosition - startPosition);
	}

	/**
	 * Read list.
	 *
	 * @param r the r
	 * @throws Exception the exception
	 */
	public final void readList(final BinaryReader r) throws Exception {
		final int raw = r.readUnsignedShort() & 0xFFFF;
		final boolean longForm = 65535 == raw;
		final int count = longForm ? r.readInt() : raw;
		r.readShort();
		int k = 0;
		while (k < count) {
			readItem(r, longForm);
			++k;
		}
	}
}
