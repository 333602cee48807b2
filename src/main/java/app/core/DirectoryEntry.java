/*
 * Holds one structured-storage directory record and converts it to and from binary form. The
 * no-argument constructor gives empty tree links (-1) and node color 1, and the storage and stream
 * constructors build on it. The reader constructor parses a record on its own.
 */
package app.core;

public final class DirectoryEntry {
	public int entryType;

	public int nodeColor;

	public int previousSibling;

	public int nextSibling;

	public int childId;

	public ClassId clsid;

	public int userFlags;

	public long creationTime;

	public long modifiedTime;

	public int startSector;

	public long streamSize;

	public String name;

	public boolean modified;

	public DirectoryEntry() {
		entryType = 0;
		nodeColor = 1;
		previousSibling = -1;
		nextSibling = -1;
		childId = -1;
		clsid = ClassId.EMPTY;
	}

	/**
	 * The name goes out in a zero-filled 64-byte field holding at most 62 encoded bytes, so two
	 * zero bytes always follow it. The stored length counts them: a name encoding to 10 bytes
	 * stores 12, and an empty or null name stores 0.
	 */
	public void write(BinaryWriter writer) throws Exception {

		// Write the entry name
		byte[] name = new byte[64];

		int nameLength;
		if (StringUtils.hasText(this.name)) {
			byte[] nameBytes = StringEncoder.getUnicode().getBytes(this.name);
			if (nameBytes.length > 62) {
				throw new IllegalStateException(Text2
						.format("The name '{0}' is too long for writing to structured storage.", this.name));
			}

			ArrayUtils2.copyArray(nameBytes, 0, name, 0, nameBytes.length);
			nameLength = nameBytes.length + 2;
		} else {
			nameLength = 0;
		}

		writer.writeBytes(name);
		writer.writeShort((short)nameLength);

		// Write other flags
		writer.writeByte((byte)entryType);
		writer.writeByte((byte)nodeColor);
		writer.writeInt((int)(previousSibling & 0xFFFFFFFFL));
		writer.writeInt((int)(nextSibling & 0xFFFFFFFFL));
		writer.writeInt((int)(childId & 0xFFFFFFFFL));
		writer.writeBytes(clsid.getBytes());
		writer.writeInt((int)(userFlags & 0xFFFFFFFFL));
		writer.writeLong(creationTime);
		writer.writeLong(modifiedTime);
		writer.writeInt((int)(startSector & 0xFFFFFFFFL));

		// Only the low 32 bits of streamSize are written, then four zero bytes.
		writer.writeInt((int)streamSize);
		writer.writeIntLE(0);
	}

	public DirectoryEntry(final String entryName, boolean isStorage, ClassId clsid) {
		this();

		this.name = entryName;
		entryType = isStorage ? 5 : 1;
		this.clsid = clsid;
		startSector = isStorage ? -1 : 0;
	}

	public DirectoryEntry(String entryName, long size) {
		this();

		this.name = entryName;
		entryType = 2;
		streamSize = size;
		startSector = -1;
	}

	/**
	 * This constructor does not call this(), so on the early returns below clsid stays null and
	 * the sibling and child links stay 0 rather than -1.
	 */
	public DirectoryEntry(BinaryReader reader) throws Exception {
		int streamStart = (int)reader.getStream().getPosition();

		// Read the entry name
		byte[] name = reader.readBytes(64);
		if (name.length < 64) {
			return;
		}

		int nameLength = reader.readShort() & 0xFFFF;
		if (nameLength > 64) {
			return;
		}

		if (nameLength > 0) {
			if (nameLength > name.length) {
				throw new IllegalStateException("The structured storage seems to be corrupt.");
			}

			StringEncoder encoding = StringEncoder.getUnicode();
			// nameLength - 2 drops the two terminator bytes that write counts.
			this.name = encoding.getStringRange(name, 0, nameLength - 2);
		} else {
			this.name = null;
		}

		entryType = reader.readByte() & 0xFF;
		if (entryType == 0) {
			// An empty entry (type 0) passes the offset 128 bytes past the record start to the
			// stream's writeLong, which SectorStream treats as setting the position, and reads no
			// more fields.
			reader.getStream().writeLong(streamStart + 128L);
			return;
		}

		nodeColor = reader.readByte() & 0xFF;
		previousSibling = reader.readInt();
		nextSibling = reader.readInt();
		childId = reader.readInt();

		clsid = new ClassId(reader.readBytes(16));
		userFlags = reader.readInt();
		creationTime = reader.readLong();

		// Try to load the rest
		if (StreamUtils2.canRead(reader, 20)) {
			modifiedTime = reader.readLong();
			startSector = reader.readInt();
			streamSize = reader.readInt() & 0xFFFFFFFFL;
			reader.skipRemaining();
		}
	}
}
