package app.core;

import java.util.HashSet;

/**
 * Opens a compound file (OLE structured storage) for reading without loading it: the header, the
 * sector allocation tables and the directory are read at once, while every stream of the
 * directory tree is a SectorStream that reads its sectors on demand. Only version 3 files (512-byte
 * sectors) are read; streams below the mini stream cutoff are read from the mini stream in
 * 64-byte sectors.
 */
public final class CompoundFileReader {
    public static final int SECTOR_SIZE = 512;
    public static final int MINI_SECTOR_SIZE = 64;
    public static final int DIRECTORY_ENTRY_SIZE = 128;
    /** The DIFAT entries held in the header itself. */
    public static final int HEADER_DIFAT_COUNT = 109;

    public OutputPosition input;
    public UnsignedIntArray fat;
    public UnsignedIntArray miniFat;
    public SectorStream directoryStream;
    public SectorStream miniStream;
    public int miniStreamCutoff;
    public StreamStorage directory;

    public CompoundFileReader(OutputPosition input) throws Exception {
        this.input = input;
        byte[] header = new byte[SECTOR_SIZE];
        input.writeLong(0L);
        if (new BinaryReader(input).read(header, 0, SECTOR_SIZE) != SECTOR_SIZE || !OleStorage.isStorage(header, 0)) {
            throw new IllegalStateException("The stream is not a compound file.");
        }
        int sectorShift = OleStorage.getShort(header, 0x1E);
        if (sectorShift != 9) {
            throw new IllegalStateException(Text2.format("Unsupported compound file sector size {0}.",
                    Integer.valueOf(1 << sectorShift)));
        }
        int fatSectorCount = OleStorage.getInt(header, 0x2C);
        int firstDirectorySector = OleStorage.getInt(header, 0x30);
        this.miniStreamCutoff = OleStorage.getInt(header, 0x38);
        int firstMiniFatSector = OleStorage.getInt(header, 0x3C);
        int miniFatSectorCount = OleStorage.getInt(header, 0x40);
        int firstDifatSector = OleStorage.getInt(header, 0x44);

        this.fat = this.readFat(header, fatSectorCount, firstDifatSector);

        this.directoryStream = this.openChain(firstDirectorySector);
        if (firstMiniFatSector >= 0 && miniFatSectorCount > 0) {
            this.miniFat = new UnsignedIntArray(new SectorStream(input, this.fat, firstMiniFatSector,
                    miniFatSectorCount * SECTOR_SIZE, SECTOR_SIZE));
        } else {
            this.miniFat = new UnsignedIntArray();
        }

        byte[] root = this.readEntry(0);
        if (root[0x42] != OleStorage.TYPE_ROOT) {
            throw new IllegalStateException("The compound file has no root storage.");
        }
        int rootStart = OleStorage.getInt(root, 0x74);
        int rootSize = OleStorage.getInt(root, 0x78);
        this.miniStream = new SectorStream(input, this.fat, rootStart, rootSize, SECTOR_SIZE);
        this.directory = new StreamStorage(entryClassId(root));
        HashSet<Integer> visited = new HashSet<Integer>();
        visited.add(Integer.valueOf(0));
        this.readChildren(OleStorage.getInt(root, 0x4C), this.directory, visited);
    }

    /** The root storage: every stream and storage of the file under its name. */
    public final StreamStorage getDirectory() {
        return this.directory;
    }

    /**
     * The FAT sectors are listed by the 109 DIFAT entries of the header and then by the chain of
     * DIFAT sectors, each holding 127 entries and the number of the next DIFAT sector.
     */
    public final UnsignedIntArray readFat(byte[] header, int fatSectorCount, int firstDifatSector) throws Exception {
        int[] fatSectors = new int[fatSectorCount];
        int found = 0;
        for (int i = 0; i < HEADER_DIFAT_COUNT && found < fatSectorCount; i++) {
            fatSectors[found++] = OleStorage.getInt(header, 0x4C + i * 4);
        }
        int difatSector = firstDifatSector;
        byte[] sector = new byte[SECTOR_SIZE];
        HashSet<Integer> visited = new HashSet<Integer>();
        while (found < fatSectorCount && difatSector >= 0 && visited.add(Integer.valueOf(difatSector))) {
            this.readSector(difatSector, sector);
            for (int i = 0; i < SECTOR_SIZE / 4 - 1 && found < fatSectorCount; i++) {
                fatSectors[found++] = OleStorage.getInt(sector, i * 4);
            }
            difatSector = OleStorage.getInt(sector, SECTOR_SIZE - 4);
        }
        if (found < fatSectorCount) {
            throw new IllegalStateException("The compound file's sector allocation table is truncated.");
        }
        UnsignedIntArray result = new UnsignedIntArray();
        for (int i = 0; i < fatSectorCount; i++) {
            this.readSector(fatSectors[i], sector);
            for (int j = 0; j < SECTOR_SIZE / 4; j++) {
                result.add(OleStorage.getInt(sector, j * 4));
            }
        }
        return result;
    }

    public final void readSector(int sector, byte[] buffer) throws Exception {
        this.input.writeLong(BlockUtil.indexToOffset(sector, true));
        if (new BinaryReader(this.input).read(buffer, 0, SECTOR_SIZE) != SECTOR_SIZE) {
            throw new IllegalStateException("Unable to read beyound stream.");
        }
    }

    /** A stream over a whole sector chain of the file, its length counted along the chain. */
    public final SectorStream openChain(int firstSector) {
        int sectors = 0;
        HashSet<Integer> visited = new HashSet<Integer>();
        for (int sid = firstSector; sid >= 0 && sid < this.fat.size() && visited.add(Integer.valueOf(sid)); sid = this.fat.get(sid)) {
            sectors++;
        }
        return new SectorStream(this.input, this.fat, firstSector, sectors * SECTOR_SIZE, SECTOR_SIZE);
    }

    public final byte[] readEntry(int index) throws Exception {
        byte[] entry = new byte[DIRECTORY_ENTRY_SIZE];
        this.directoryStream.writeLong((long) index * DIRECTORY_ENTRY_SIZE);
        if (this.directoryStream.read(entry, 0, DIRECTORY_ENTRY_SIZE) != DIRECTORY_ENTRY_SIZE) {
            throw new IllegalStateException(Text2.format("Cannot read directory entry {0}.", Integer.valueOf(index)));
        }
        return entry;
    }

    /**
     * The children of a storage form a binary tree through the left and right sibling ids; the
     * walk visits each entry once, so a damaged tree cannot loop.
     */
    public final void readChildren(int index, StreamStorage storage, HashSet<Integer> visited) throws Exception {
        if (index < 0 || (long) index * DIRECTORY_ENTRY_SIZE >= this.directoryStream.getLength()
                || !visited.add(Integer.valueOf(index))) {
            return;
        }
        byte[] entry = this.readEntry(index);
        this.readChildren(OleStorage.getInt(entry, 0x44), storage, visited);

        String name = entryName(entry);
        switch (entry[0x42]) {
            case OleStorage.TYPE_STORAGE: {
                StreamStorage child = new StreamStorage(entryClassId(entry));
                storage.putStorage(name, child);
                this.readChildren(OleStorage.getInt(entry, 0x4C), child, visited);
                break;
            }
            case OleStorage.TYPE_STREAM: {
                int start = OleStorage.getInt(entry, 0x74);
                int size = OleStorage.getInt(entry, 0x78);
                SectorStream stream = (size & 0xFFFFFFFFL) < (this.miniStreamCutoff & 0xFFFFFFFFL)
                        ? new SectorStream(this.miniStream, this.miniFat, start, size, MINI_SECTOR_SIZE)
                        : new SectorStream(this.input, this.fat, start, size, SECTOR_SIZE);
                storage.putStream(name, stream);
                break;
            }
            default:
                break;
        }

        this.readChildren(OleStorage.getInt(entry, 0x48), storage, visited);
    }

    /** The name is UTF-16LE; its stored length counts the bytes including the terminating zero. */
    public static String entryName(byte[] entry) {
        int length = Math.min(OleStorage.getShort(entry, 0x40), 64);
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < length - 2; i += 2) {
            name.append((char) OleStorage.getShort(entry, i));
        }
        return name.toString();
    }

    public static ClassId entryClassId(byte[] entry) {
        byte[] bytes = new byte[16];
        System.arraycopy(entry, 0x50, bytes, 0, 16);
        return new ClassId(bytes);
    }
}
