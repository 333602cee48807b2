/*
 * Reads and writes compound files as an in-memory tree of storages and streams. Reader takes the
 * header fields, follows the header and DIFAT slots to find the FAT sectors, builds the FAT, then
 * follows sector chains to load the directory, mini FAT and mini stream, and rebuilds the tree by
 * an in-order walk of each storage's sibling tree. Writer flattens the tree into directory entries
 * with balanced sibling trees, packs small streams into the mini stream, sizes every region until
 * the FAT covers itself, lays the regions out one after another and fills in the header, FAT and
 * DIFAT to match. Both work on one whole byte array, so a file is always held in memory at once.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A compound file (OLE structured storage, the container of .doc files, encrypted OOXML
 * packages and embedded objects): a tree of storages holding streams, kept in memory as a
 * CompoundStorage. Reading takes version 3 (512-byte sectors) and version 4 (4096-byte sectors)
 * files; saving writes version 3. Streams shorter than 4096 bytes are kept in the mini stream in
 * 64-byte sectors, longer ones in sectors of their own.
 */
public class OleStorage {
    /**
     * isStorage compares input against this array byte by byte, and getSignature hands out a clone
     * so callers cannot change it.
     */
    public static final byte[] SIGNATURE = {
        (byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1
    };

    /**
     * Markers held in FAT and DIFAT slots in place of a sector number; as Java ints FREESECT is
     * -1, the same value as NOSTREAM, and the other three count down from -2.
     */
    public static final int FREESECT = 0xFFFFFFFF;
    public static final int ENDOFCHAIN = 0xFFFFFFFE;
    public static final int FATSECT = 0xFFFFFFFD;
    public static final int DIFSECT = 0xFFFFFFFC;
    /**
     * Marks an absent left, right or child link in a directory entry.
     */
    public static final int NOSTREAM = 0xFFFFFFFF;

    /**
     * Entry types stored at byte 66 of a directory entry; any other value is skipped by
     * Reader.readChildren.
     */
    public static final int TYPE_STORAGE = 1;
    public static final int TYPE_STREAM = 2;
    public static final int TYPE_ROOT = 5;

    /**
     * A stream under 4096 bytes lives in the mini stream; Writer also stores this cutoff in the
     * header at offset 56.
     */
    public static final int MINI_STREAM_CUTOFF = 4096;
    public static final int MINI_SECTOR_SIZE = 64;
    /**
     * The header holds the first 109 FAT sector locations from offset 76, and 76 + 109 * 4 = 512
     * fills a version 3 header sector exactly.
     */
    public static final int HEADER_DIFAT_COUNT = 109;

    public CompoundStorage root;

    /** An empty file whose root storage has the class id. */
    public OleStorage(ClassId classId) {
        this.root = new CompoundStorage(classId);
    }

    /** A file holding the storage tree. */
    public OleStorage(CompoundStorage root) {
        this.root = root;
    }

    /** Reads a compound file from its bytes. */
    public OleStorage(byte[] data) throws IOException {
        this.root = new Reader(data).read();
    }

    /** Reads a compound file from the whole stream; the stream's position is restored. */
    public OleStorage(OutputPosition stream) throws Exception {
        // The whole stream is loaded into one array first, because Reader works only on an array.
        this(readAll(stream));
    }

    /** The eight bytes every compound file starts with. */
    public static byte[] getSignature() {
        return SIGNATURE.clone();
    }

    /** True when data holds the compound file signature at offset. */
    public static boolean isStorage(byte[] data, int offset) {
        // Rejects null, a negative offset, or fewer than eight bytes left after offset, so the
        // loop below cannot read past the array.
        if (data == null || offset < 0 || data.length - offset < SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (data[offset + i] != SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    /** True when the stream starts with the compound file signature; its position is restored. */
    public static boolean isOleStream(OutputPosition stream) throws Exception {
        long position = stream.getPosition();
        try {
            // A stream shorter than the signature cannot match and returns before anything is
            // read.
            if (stream.getLength() < SIGNATURE.length) {
                return false;
            }
            stream.writeLong(0L);
            byte[] head = new byte[SIGNATURE.length];
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until all eight
            // are in; a count of zero or less means the stream ended early and counts as no match.
            while (read < head.length) {
                int n = stream.read(head, read, head.length - read);
                if (n <= 0) {
                    return false;
                }
                read += n;
            }
            return isStorage(head, 0);
        } finally {
            stream.writeLong(position);
        }
    }

    public static byte[] readAll(OutputPosition stream) throws Exception {
        long position = stream.getPosition();
        try {
            // The length is cast to int, so the stream must fit in a single array.
            byte[] data = new byte[(int) stream.getLength()];
            stream.writeLong(0L);
            int read = 0;
            while (read < data.length) {
                int n = stream.read(data, read, data.length - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            // If the stream ends early, only the bytes actually read are returned, not a
            // zero-filled tail.
            return read == data.length ? data : Arrays.copyOf(data, read);
        } finally {
            stream.writeLong(position);
        }
    }

    /** The root storage. */
    public final CompoundStorage getRoot() {
        return root;
    }

    /** True when the root storage has a stream or storage of that name. */
    public final boolean hasStream(String name) {
        return root.containsKey(name);
    }

    public final boolean contains(String name) {
        return root.containsKey(name);
    }

    /** The stream of that name in the root storage, from its start, or null. */
    public final ByteBuffer2 openStream(String name) throws Exception {
        return root.openStream(name);
    }

    /** Writes the storage tree as a compound file at the stream's position. */
    public final void save(OutputPosition stream) throws Exception {
        byte[] data = new Writer(root).write();
        stream.write(data, 0, data.length);
    }

    /** The storage tree as the bytes of a compound file. */
    public final byte[] toBytes() throws Exception {
        return new Writer(root).write();
    }

    // ---- little-endian helpers ----

    public static int getInt(byte[] b, int off) {
        // Little-endian: bytes 01 02 03 04 give 0x04030201; each byte is masked first so its sign
        // cannot spread into the higher bits.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static int getShort(byte[] b, int off) {
        // Always 0 to 65535, never negative.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    public static void putInt(byte[] b, int off, int v) {
        // Writes the low four bytes least significant first; putShort does the same with the low
        // two.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
        b[off + 2] = (byte) (v >>> 16);
        b[off + 3] = (byte) (v >>> 24);
    }

    public static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
    }

    /** Reads the sectors, tables and directory of a compound file into a storage tree. */
    public static final class Reader {
        public final byte[] data;
        /**
         * Set from the header: 512 for version 3 files, 4096 for version 4.
         */
        public int sectorSize;
        /**
         * fat[s] is the sector that follows s in its chain, or one of the markers.
         */
        public int[] fat;
        /**
         * The same links for 64-byte mini sectors inside miniStream.
         */
        public int[] miniFat;
        /**
         * The directory chain as raw bytes, 128 bytes per entry; entry 0 must be the root.
         */
        public byte[] directory;
        /**
         * The data of the root entry, in which the small streams sit in 64-byte mini sectors.
         */
        public byte[] miniStream;

        public Reader(byte[] data) {
            this.data = data;
        }

        public CompoundStorage read() throws IOException {
            // Needs the signature and a full 512-byte header before any header field is read.
            if (!isStorage(data, 0) || data.length < 512) {
                throw new IOException("The data is not a compound file.");
            }
            // The sector shift at offset 30 gives 2^9 = 512 or 2^12 = 4096; any other size is
            // refused.
            int sectorShift = getShort(data, 30);
            if (sectorShift != 9 && sectorShift != 12) {
                throw new IOException("Unsupported sector size 2^" + sectorShift + " in the compound file.");
            }
            sectorSize = 1 << sectorShift;
            // Header fields: FAT sector count at 44, first directory sector at 48, first mini FAT
            // sector at 60, first DIFAT sector at 68.
            int fatSectorCount = getInt(data, 44);
            int firstDirectorySector = getInt(data, 48);
            int firstMiniFatSector = getInt(data, 60);
            int firstDifatSector = getInt(data, 68);

            // The locations of the FAT sectors: 109 in the header, the rest in the DIFAT chain.
            List<Integer> fatSectors = new ArrayList<>();
            // Free slots are skipped and the loop stops once the declared count is reached, so
            // later header slots are ignored.
            for (int i = 0; i < HEADER_DIFAT_COUNT && fatSectors.size() < fatSectorCount; i++) {
                int sector = getInt(data, 76 + i * 4);
                if (sector != FREESECT) {
                    fatSectors.add(sector);
                }
            }
            // seen ends a DIFAT chain that loops back on itself instead of spinning forever; if
            // the chain runs out early the FAT simply has fewer sectors.
            Set<Integer> seen = new HashSet<>();
            int difat = firstDifatSector;
            // A DIFAT sector holds sectorSize / 4 - 1 FAT locations and its last four bytes link
            // to the next DIFAT sector: 127 locations for 512-byte sectors, 1023 for 4096.
            int perDifat = sectorSize / 4 - 1;
            while (difat != ENDOFCHAIN && difat != FREESECT && fatSectors.size() < fatSectorCount && seen.add(difat)) {
                int base = sectorOffset(difat);
                for (int i = 0; i < perDifat && fatSectors.size() < fatSectorCount; i++) {
                    int sector = getInt(data, base + i * 4);
                    if (sector != FREESECT) {
                        fatSectors.add(sector);
                    }
                }
                difat = getInt(data, base + perDifat * 4);
            }
            int perSector = sectorSize / 4;
            // Each FAT sector adds sectorSize / 4 entries; an entry that would lie past the end of
            // a truncated file reads as FREESECT instead of throwing.
            fat = new int[fatSectors.size() * perSector];
            for (int s = 0; s < fatSectors.size(); s++) {
                int base = sectorOffset(fatSectors.get(s));
                for (int i = 0; i < perSector; i++) {
                    fat[s * perSector + i] = base + i * 4 + 4 <= data.length ? getInt(data, base + i * 4) : FREESECT;
                }
            }

            // Size -1 keeps whole sectors, so the directory and mini FAT may carry padding past
            // their last real entry.
            directory = readChain(firstDirectorySector, -1);
            // With no mini FAT the array is empty, and any mini chain read that actually starts
            // then throws.
            byte[] miniFatBytes = firstMiniFatSector == ENDOFCHAIN || firstMiniFatSector == FREESECT
                    ? new byte[0] : readChain(firstMiniFatSector, -1);
            miniFat = new int[miniFatBytes.length / 4];
            for (int i = 0; i < miniFat.length; i++) {
                miniFat[i] = getInt(miniFatBytes, i * 4);
            }
            // Byte 66 of entry 0 must hold the root type, or the file is refused.
            if (directory.length < 128 || (directory[66] & 0xFF) != TYPE_ROOT) {
                throw new IOException("The compound file has no root entry.");
            }
            // The root entry's size and start sector locate the mini stream; a zero size or
            // ENDOFCHAIN start leaves it empty.
            long rootSize = entrySize(0);
            int rootStart = getInt(directory, 116);
            miniStream = rootSize > 0 && rootStart != ENDOFCHAIN ? readChain(rootStart, rootSize) : new byte[0];

            CompoundStorage rootStorage = new CompoundStorage(entryClassId(0));
            // Offset 76 of an entry is its child link, the root of its children's sibling tree;
            // one visited set spans the whole read, so an entry reached twice anywhere throws.
            readChildren(getInt(directory, 76), rootStorage, new HashSet<Integer>());
            return rootStorage;
        }

        public int sectorOffset(int sector) throws IOException {
            // Sector n begins at (n + 1) * sectorSize because the header takes the first sector,
            // so sector 0 of a 512-byte file sits at 512; the long product avoids int overflow
            // before the bounds check.
            long offset = ((long) sector + 1) * sectorSize;
            if (sector < 0 || offset >= data.length) {
                throw new IOException("Sector " + sector + " lies outside the compound file.");
            }
            return (int) offset;
        }

        /** The bytes of a sector chain; size -1 reads whole sectors to the end of the chain. */
        public byte[] readChain(int start, long size) throws IOException {
            ByteBuffer2 out = new ByteBuffer2();
            Set<Integer> seen = new HashSet<>();
            int sector = start;
            while (sector != ENDOFCHAIN && sector != FREESECT && (size < 0 || out.getLength() < size)) {
                // A repeated sector means a loop and a sector beyond the FAT has no link; both
                // throw rather than read forever or out of bounds.
                if (!seen.add(sector) || sector >= fat.length) {
                    throw new IOException("Broken sector chain in the compound file.");
                }
                int offset = sectorOffset(sector);
                // The last sector of a truncated file is copied only up to the end of the data.
                out.write(data, offset, Math.min(sectorSize, data.length - offset));
                sector = fat[sector];
            }
            byte[] bytes = out.toByteArray();
            // Whole sectors overshoot the size, so the result is cut back: a 1000-byte stream in
            // 512-byte sectors reads 1024 bytes and keeps 1000.
            return size >= 0 && bytes.length > size ? Arrays.copyOf(bytes, (int) size) : bytes;
        }

        public byte[] readMiniChain(int start, long size) throws IOException {
            // The result always has size bytes; if the chain ends early or runs off the mini
            // stream, the tail stays zero.
            byte[] out = new byte[(int) size];
            Set<Integer> seen = new HashSet<>();
            int sector = start;
            int written = 0;
            while (written < size && sector != ENDOFCHAIN && sector != FREESECT) {
                if (!seen.add(sector) || sector >= miniFat.length) {
                    throw new IOException("Broken mini sector chain in the compound file.");
                }
                // Mini sector n sits at n * 64 inside the mini stream, with no header to skip.
                int offset = sector * MINI_SECTOR_SIZE;
                int n = (int) Math.min(MINI_SECTOR_SIZE, Math.min(size - written, miniStream.length - offset));
                if (n <= 0) {
                    break;
                }
                System.arraycopy(miniStream, offset, out, written, n);
                written += n;
                sector = miniFat[sector];
            }
            return out;
        }

        public long entrySize(int index) {
            int base = index * 128;
            // Offset 120 holds the low 32 bits of the size, read unsigned; version 4 files add the
            // high 32 bits from offset 124, version 3 files ignore them.
            long size = getInt(directory, base + 120) & 0xFFFFFFFFL;
            if (sectorSize != 512) {
                size |= (getInt(directory, base + 124) & 0xFFFFFFFFL) << 32;
            }
            return size;
        }

        public ClassId entryClassId(int index) {
            // The class id is bytes 80 to 95 of the entry.
            return new ClassId(Arrays.copyOfRange(directory, index * 128 + 80, index * 128 + 96));
        }

        public String entryName(int index) {
            int base = index * 128;
            // Offset 64 holds the name length in bytes including the terminator, capped at the
            // 64-byte name field; the name is UTF-16 units up to the first zero, so a length of 10
            // gives four characters.
            int length = Math.min(getShort(directory, base + 64), 64);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i + 1 < length; i += 2) {
                char c = (char) getShort(directory, base + i);
                if (c == 0) {
                    break;
                }
                sb.append(c);
            }
            return sb.toString();
        }

        /** Adds the entries of the sibling tree rooted at index to the storage, in order. */
        public void readChildren(int index, CompoundStorage storage, Set<Integer> visited) throws IOException {
            // NOSTREAM and links past the directory end the recursion quietly, so a short
            // directory yields fewer entries rather than an error.
            if (index == NOSTREAM || index < 0 || (index + 1) * 128 > directory.length) {
                return;
            }
            if (!visited.add(index)) {
                throw new IOException("The directory of the compound file loops.");
            }
            int base = index * 128;
            // Left link (offset 68) first, then this entry, then the right link (offset 72): an
            // in-order walk that adds siblings in the tree's own order.
            readChildren(getInt(directory, base + 68), storage, visited);
            String name = entryName(index);
            int type = directory[base + 66] & 0xFF;
            if (type == TYPE_STORAGE) {
                CompoundStorage child = new CompoundStorage(entryClassId(index));
                readChildren(getInt(directory, base + 76), child, visited);
                // When two siblings share a name the first one reached is kept and the later one
                // dropped.
                if (!storage.containsKey(name)) {
                    storage.putStorage(name, child);
                }
            } else if (type == TYPE_STREAM) {
                long size = entrySize(index);
                int start = getInt(directory, base + 116);
                // Size picks the source: an empty stream reads nothing, 4095 bytes or fewer come
                // from the mini stream, 4096 or more from regular sectors.
                byte[] bytes = size == 0 ? new byte[0]
                        : size < MINI_STREAM_CUTOFF ? readMiniChain(start, size) : readChain(start, size);
                if (!storage.containsKey(name)) {
                    storage.putStream(name, new ByteBuffer2(bytes));
                }
            }
            readChildren(getInt(directory, base + 72), storage, visited);
        }
    }

    /** Lays a storage tree out as a version 3 compound file. */
    public static final class Writer {
        /**
         * Only 512-byte sectors are written, so the output is always a version 3 file.
         */
        public static final int SECTOR_SIZE = 512;

        public final CompoundStorage root;
        /** The directory entries in order; entry 0 is the root. */
        public final List<Entry> entries = new ArrayList<>();

        public Writer(CompoundStorage root) {
            this.root = root;
        }

        /**
         * One directory entry being laid out: left, right and child are indices into entries,
         * start is a sector or mini sector number, and data is set only for streams.
         */
        public static final class Entry {
            public String name;
            public int type;
            public ClassId classId;
            public byte[] data;
            public int left = NOSTREAM;
            public int right = NOSTREAM;
            public int child = NOSTREAM;
            public int start = ENDOFCHAIN;
            public long size;
        }

        public byte[] write() throws Exception {
            // The root is added before addChildren so it gets index 0; its child link becomes the
            // root of the top-level sibling tree.
            Entry rootEntry = new Entry();
            rootEntry.name = "Root Entry";
            rootEntry.type = TYPE_ROOT;
            rootEntry.classId = root.getEncoding();
            entries.add(rootEntry);
            rootEntry.child = addChildren(root);

            // Small streams go to the mini stream, 64 bytes a sector.
            ByteBuffer2 mini = new ByteBuffer2();
            List<Integer> miniFat = new ArrayList<>();
            List<Entry> big = new ArrayList<>();
            for (Entry e : entries) {
                if (e.type != TYPE_STREAM) {
                    continue;
                }
                e.size = e.data.length;
                // An empty stream gets no sectors and keeps ENDOFCHAIN as its start.
                if (e.data.length == 0) {
                    e.start = ENDOFCHAIN;
                } else if (e.data.length < MINI_STREAM_CUTOFF) {
                    // Mini sectors are handed out in sequence, each linked to the next: a 100-byte
                    // stream starting at mini sector 5 takes 5 and 6, with miniFat entries 6 and
                    // ENDOFCHAIN, and 28 zero bytes of padding keep the next stream on a 64-byte
                    // boundary.
                    int first = miniFat.size();
                    int count = (e.data.length + MINI_SECTOR_SIZE - 1) / MINI_SECTOR_SIZE;
                    for (int i = 0; i < count; i++) {
                        miniFat.add(i == count - 1 ? ENDOFCHAIN : first + i + 1);
                    }
                    mini.write(e.data, 0, e.data.length);
                    byte[] pad = new byte[count * MINI_SECTOR_SIZE - e.data.length];
                    mini.write(pad, 0, pad.length);
                    e.start = first;
                } else {
                    big.add(e);
                }
            }
            byte[] miniStream = mini.toByteArray();

            // Sector counts of each region.
            int dataSectors = 0;
            for (Entry e : big) {
                dataSectors += sectors(e.data.length);
            }
            int miniStreamSectors = sectors(miniStream.length);
            int miniFatSectors = sectors(miniFat.size() * 4);
            int directorySectors = sectors(entries.size() * 128);
            int fatSectors = 0;
            int difatSectors = 0;
            // The FAT must also cover its own sectors and the DIFAT's, so the counts grow until
            // they stop changing: 300 other sectors need sectors(1200) = 3 FAT sectors, 303 in all
            // still need 3, and the loop ends. Past 109 FAT sectors, each DIFAT sector adds 127
            // locations, rounded up.
            while (true) {
                int total = dataSectors + miniStreamSectors + miniFatSectors + directorySectors + fatSectors + difatSectors;
                int neededFat = sectors(total * 4);
                int neededDifat = neededFat > HEADER_DIFAT_COUNT ? (neededFat - HEADER_DIFAT_COUNT + 126) / 127 : 0;
                if (neededFat == fatSectors && neededDifat == difatSectors) {
                    break;
                }
                fatSectors = neededFat;
                difatSectors = neededDifat;
            }
            int totalSectors = dataSectors + miniStreamSectors + miniFatSectors + directorySectors + fatSectors + difatSectors;
            int[] fat = new int[fatSectors * (SECTOR_SIZE / 4)];
            // Slots past the last used sector stay FREESECT.
            Arrays.fill(fat, FREESECT);

            // Regions are placed in order: large streams, mini stream, mini FAT, directory, FAT,
            // DIFAT; every chain is contiguous, so next is a running sector count.
            int next = 0;
            for (Entry e : big) {
                e.start = next;
                next = chain(fat, next, sectors(e.data.length));
            }
            // The root entry's start and size locate the mini stream, which is how Reader finds
            // it.
            rootEntry.start = miniStreamSectors == 0 ? ENDOFCHAIN : next;
            rootEntry.size = miniStream.length;
            next = chain(fat, next, miniStreamSectors);
            int firstMiniFat = miniFatSectors == 0 ? ENDOFCHAIN : next;
            next = chain(fat, next, miniFatSectors);
            int firstDirectory = next;
            next = chain(fat, next, directorySectors);
            int firstFat = next;
            // FAT and DIFAT sectors are marked with their own markers instead of being chained.
            for (int i = 0; i < fatSectors; i++) {
                fat[next++] = FATSECT;
            }
            int firstDifat = difatSectors == 0 ? ENDOFCHAIN : next;
            for (int i = 0; i < difatSectors; i++) {
                fat[next++] = DIFSECT;
            }

            // One extra sector for the header, since sector n sits at (n + 1) * 512; the array
            // starts zeroed, so header fields and padding not set below stay zero.
            byte[] out = new byte[(totalSectors + 1) * SECTOR_SIZE];
            // Header.
            System.arraycopy(SIGNATURE, 0, out, 0, SIGNATURE.length);
            // Minor version 0x3E, major version 3, byte order mark 0xFFFE, sector shift 9 (512
            // bytes) and mini sector shift 6 (64 bytes).
            putShort(out, 24, 0x003E);
            putShort(out, 26, 3);
            putShort(out, 28, 0xFFFE);
            putShort(out, 30, 9);
            putShort(out, 32, 6);
            putInt(out, 44, fatSectors);
            putInt(out, 48, firstDirectory);
            putInt(out, 56, MINI_STREAM_CUTOFF);
            putInt(out, 60, firstMiniFat);
            putInt(out, 64, miniFatSectors);
            putInt(out, 68, firstDifat);
            putInt(out, 72, difatSectors);
            // Because the FAT sectors are contiguous, the header's slot i holds firstFat + i;
            // slots past fatSectors are free.
            for (int i = 0; i < HEADER_DIFAT_COUNT; i++) {
                putInt(out, 76 + i * 4, i < fatSectors ? firstFat + i : FREESECT);
            }
            // Stream data.
            for (Entry e : big) {
                System.arraycopy(e.data, 0, out, offset(e.start), e.data.length);
            }
            if (miniStreamSectors > 0) {
                System.arraycopy(miniStream, 0, out, offset(rootEntry.start), miniStream.length);
            }
            // Mini FAT, padded with free entries.
            for (int i = 0; i < miniFatSectors * (SECTOR_SIZE / 4); i++) {
                // The loop covers whole mini FAT sectors; when there are none it does nothing, so
                // an ENDOFCHAIN firstMiniFat is never used as an offset.
                putInt(out, offset(firstMiniFat) + i * 4, i < miniFat.size() ? miniFat.get(i) : FREESECT);
            }
            // Directory, padded with unused entries.
            for (int i = 0; i < directorySectors * (SECTOR_SIZE / 128); i++) {
                // Four entries fill a sector; slots past the last entry are written from null,
                // with NOSTREAM links and everything else zero.
                writeEntry(out, offset(firstDirectory) + i * 128, i < entries.size() ? entries.get(i) : null);
            }
            // FAT.
            for (int i = 0; i < fat.length; i++) {
                // The FAT array spans exactly fatSectors sectors, so it fills them with nothing
                // left over.
                putInt(out, offset(firstFat) + i * 4, fat[i]);
            }
            // DIFAT sectors hold the FAT locations beyond the first 109.
            for (int d = 0; d < difatSectors; d++) {
                // DIFAT sector d carries FAT locations from 109 + d * 127, free past fatSectors,
                // and its last slot links to the next DIFAT sector or ends the chain.
                int base = offset(firstDifat + d);
                for (int i = 0; i < 127; i++) {
                    int index = HEADER_DIFAT_COUNT + d * 127 + i;
                    putInt(out, base + i * 4, index < fatSectors ? firstFat + index : FREESECT);
                }
                putInt(out, base + 127 * 4, d == difatSectors - 1 ? ENDOFCHAIN : firstDifat + d + 1);
            }
            return out;
        }

        public static int sectors(long bytes) {
            // Rounds up: 0 bytes give 0 sectors, 1 to 512 give 1, 513 gives 2.
            return (int) ((bytes + SECTOR_SIZE - 1) / SECTOR_SIZE);
        }

        public static int offset(int sector) {
            return (sector + 1) * SECTOR_SIZE;
        }

        /** Links count sectors from first in the FAT; returns the sector after them. */
        public static int chain(int[] fat, int first, int count) {
            for (int i = 0; i < count; i++) {
                // A count of 0 writes nothing and returns first, so an empty region takes no
                // sectors.
                fat[first + i] = i == count - 1 ? ENDOFCHAIN : first + i + 1;
            }
            return first + count;
        }

        /**
         * Adds the entries of a storage and returns the index of the root of their sibling tree,
         * a balanced binary tree in the order of CompoundStorage (shorter names first, then
         * case-insensitive), which is the order compound files keep.
         */
        public int addChildren(CompoundStorage storage) throws Exception {
            // Each child gets its index before its own children are added, so a storage's entry
            // precedes its descendants and indices follows the storage's order; a count of 0 gives
            // NOSTREAM from balance.
            int count = storage.getCount();
            int[] indices = new int[count];
            for (int i = 0; i < count; i++) {
                Object value = storage.valueAt(i);
                Entry e = new Entry();
                e.name = storage.getNameAt(i);
                indices[i] = entries.size();
                entries.add(e);
                if (value instanceof CompoundStorage) {
                    e.type = TYPE_STORAGE;
                    e.classId = ((CompoundStorage) value).getEncoding();
                    e.child = addChildren((CompoundStorage) value);
                } else {
                    e.type = TYPE_STREAM;
                    e.classId = ClassId.EMPTY;
                    // A value that is neither a storage nor a ByteBuffer2 is written as an empty
                    // stream.
                    e.data = value instanceof ByteBuffer2 ? ((ByteBuffer2) value).toByteArray() : new byte[0];
                }
            }
            return balance(indices, 0, count - 1);
        }

        public int balance(int[] indices, int from, int to) {
            if (from > to) {
                return NOSTREAM;
            }
            // The middle becomes the subtree root so depths differ by at most one: for five
            // siblings, position 2 is the root, 0 and 3 its children, with 1 under 0 and 4 under
            // 3.
            int middle = (from + to) >>> 1;
            Entry e = entries.get(indices[middle]);
            e.left = balance(indices, from, middle - 1);
            e.right = balance(indices, middle + 1, to);
            return indices[middle];
        }

        public static void writeEntry(byte[] out, int base, Entry e) {
            if (e == null) {
                // An unused slot only needs NOSTREAM links; its zero type marks it unused.
                putInt(out, base + 68, NOSTREAM);
                putInt(out, base + 72, NOSTREAM);
                putInt(out, base + 76, NOSTREAM);
                return;
            }
            // Names are cut to 31 UTF-16 units so the terminator fits the 64-byte field; the
            // stored length counts it, so a name of four characters stores 10.
            String name = e.name.length() > 31 ? e.name.substring(0, 31) : e.name;
            for (int i = 0; i < name.length(); i++) {
                putShort(out, base + i * 2, name.charAt(i));
            }
            putShort(out, base + 64, (name.length() + 1) * 2);
            out[base + 66] = (byte) e.type;
            // Every node is coloured black; readers follow the sibling links without checking the
            // colouring.
            out[base + 67] = 1;
            putInt(out, base + 68, e.left);
            putInt(out, base + 72, e.right);
            putInt(out, base + 76, e.child);
            // Streams keep a zeroed class id; only the root and storages carry one.
            if (e.type != TYPE_STREAM && e.classId != null) {
                System.arraycopy(e.classId.toByteArray(), 0, out, base + 80, 16);
            }
            // Storages hold no data, so their start is 0; streams and the root store their first
            // sector. The cast keeps the low 32 bits of the size, all a version 3 entry holds.
            putInt(out, base + 116, e.type == TYPE_STORAGE ? 0 : e.start);
            putInt(out, base + 120, (int) e.size);
        }
    }
}
