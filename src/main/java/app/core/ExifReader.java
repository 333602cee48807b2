package app.core;

/**
 * Reads the size, resolution and orientation tags of EXIF data: a TIFF structure, either on its
 * own or inside the APP1 "Exif" segment of a JPEG. The first image directory gives ImageWidth,
 * ImageLength, XResolution, YResolution, ResolutionUnit and Orientation; the EXIF directory's
 * PixelXDimension and PixelYDimension are used when the first directory has no size. Missing
 * tags read as 0 (resolution unit 2, inches, and orientation 1, upright, by default).
 */
public class ExifReader {
    public int width;
    public int height;
    public double xResolution;
    public double yResolution;
    public int resolutionUnit = 2;
    public int orientation = 1;

    private byte[] data;
    private int base;
    private boolean littleEndian;

    /** Reads EXIF data from a byte array holding a JPEG file or a TIFF structure. */
    public ExifReader(byte[] bytes) {
        int tiffStart = findTiffStart(bytes);
        if (tiffStart >= 0) {
            parse(bytes, tiffStart);
        }
    }

    /** Reads the TIFF structure that starts at the stream's position. */
    public ExifReader(OutputPosition stream) throws Exception {
        this(readRest(stream), true);
    }

    public ExifReader(BinaryReader2 reader) throws Exception {
        this(reader.getInputSource());
    }

    private ExifReader(byte[] tiff, boolean atTiffHeader) {
        if (isTiffHeader(tiff, 0)) {
            parse(tiff, 0);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final double getXResolution() {
        return xResolution;
    }

    public final double getYResolution() {
        return yResolution;
    }

    /** 2 for inches, 3 for centimetres. */
    public final int getResolutionUnit() {
        return resolutionUnit;
    }

    public final int getOrientation() {
        return orientation;
    }

    /** True when the orientation tag asks for the image to be rotated or flipped. */
    public final boolean needsRotation() {
        return orientation > 1 && orientation <= 8;
    }

    /** True when the stream, at its position, starts a TIFF structure; the position is kept. */
    public static boolean isExifStream(OutputPosition stream) throws Exception {
        long position = stream.getPosition();
        byte[] header = new byte[4];
        int read = stream.read(header, 0, 4);
        stream.writeLong(position);
        return read == 4 && isTiffHeader(header, 0);
    }

    /** True for a TIFF structure or a JPEG carrying an APP1 "Exif" segment. */
    public static boolean isExifBytes(byte[] bytes) {
        return findTiffStart(bytes) >= 0;
    }

    private static byte[] readRest(OutputPosition stream) throws Exception {
        long position = stream.getPosition();
        int length = (int) Math.max(0, stream.getLength() - position);
        byte[] bytes = new byte[length];
        int total = 0;
        while (total < length) {
            int read = stream.read(bytes, total, length - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        stream.writeLong(position);
        return bytes;
    }

    private static boolean isTiffHeader(byte[] bytes, int offset) {
        if (bytes.length < offset + 4) {
            return false;
        }
        return bytes[offset] == 'I' && bytes[offset + 1] == 'I' && bytes[offset + 2] == 42 && bytes[offset + 3] == 0
                || bytes[offset] == 'M' && bytes[offset + 1] == 'M' && bytes[offset + 2] == 0 && bytes[offset + 3] == 42;
    }

    /** The offset of the TIFF header in a TIFF or JPEG file, or -1 when there is none. */
    private static int findTiffStart(byte[] bytes) {
        if (isTiffHeader(bytes, 0)) {
            return 0;
        }
        if (bytes.length < 4 || (bytes[0] & 0xff) != 0xFF || (bytes[1] & 0xff) != 0xD8) {
            return -1;
        }
        int pos = 2;
        while (pos + 4 <= bytes.length && (bytes[pos] & 0xff) == 0xFF) {
            int marker = bytes[pos + 1] & 0xff;
            if (marker == 0xDA || marker == 0xD9) {
                break;
            }
            int length = (bytes[pos + 2] & 0xff) << 8 | bytes[pos + 3] & 0xff;
            if (marker == 0xE1 && pos + 10 <= bytes.length && bytes[pos + 4] == 'E' && bytes[pos + 5] == 'x'
                    && bytes[pos + 6] == 'i' && bytes[pos + 7] == 'f' && isTiffHeader(bytes, pos + 10)) {
                return pos + 10;
            }
            pos += 2 + length;
        }
        return -1;
    }

    private void parse(byte[] bytes, int tiffStart) {
        this.data = bytes;
        this.base = tiffStart;
        this.littleEndian = bytes[tiffStart] == 'I';
        try {
            int ifd = readInt(4);
            int exifIfd = readDirectory(ifd, true);
            if (exifIfd > 0 && (width == 0 || height == 0)) {
                readDirectory(exifIfd, false);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Truncated data: the tags read so far are kept.
        }
    }

    /** Reads one directory's tags and returns the EXIF directory offset it points to, or 0. */
    private int readDirectory(int offset, boolean first) {
        int count = readShort(offset);
        int exifIfd = 0;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + i * 12;
            int tag = readShort(entry);
            int type = readShort(entry + 2);
            switch (tag) {
                case 256:
                case 40962:
                    width = readNumber(entry, type);
                    break;
                case 257:
                case 40963:
                    height = readNumber(entry, type);
                    break;
                case 274:
                    orientation = readNumber(entry, type);
                    break;
                case 282:
                    xResolution = readRational(readInt(entry + 8));
                    break;
                case 283:
                    yResolution = readRational(readInt(entry + 8));
                    break;
                case 296:
                    resolutionUnit = readNumber(entry, type);
                    break;
                case 34665:
                    if (first) {
                        exifIfd = readInt(entry + 8);
                    }
                    break;
                default:
                    break;
            }
        }
        return exifIfd;
    }

    /** A SHORT (type 3) or LONG (type 4) value stored in the entry itself. */
    private int readNumber(int entry, int type) {
        return type == 3 ? readShort(entry + 8) : readInt(entry + 8);
    }

    private double readRational(int offset) {
        long numerator = readInt(offset) & 0xffffffffL;
        long denominator = readInt(offset + 4) & 0xffffffffL;
        return denominator == 0 ? 0 : (double) numerator / denominator;
    }

    private int readShort(int offset) {
        int b0 = data[base + offset] & 0xff;
        int b1 = data[base + offset + 1] & 0xff;
        return littleEndian ? b1 << 8 | b0 : b0 << 8 | b1;
    }

    private int readInt(int offset) {
        int hi = readShort(offset);
        int lo = readShort(offset + 2);
        return littleEndian ? lo << 16 | hi : hi << 16 | lo;
    }
}
