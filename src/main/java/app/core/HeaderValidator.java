package app.core;

/**
 * Checks the header of TIFF data: the byte order mark ("II" or "MM"), the magic number 42 in
 * that order and a first image directory that lies inside the data and has at least one entry.
 */
public class HeaderValidator {
    public final byte[] data;

    public HeaderValidator(byte[] data) {
        this.data = data;
    }

    public final boolean isValid() {
        if (data == null || data.length < 8) {
            return false;
        }
        boolean little;
        if (data[0] == 'I' && data[1] == 'I') {
            little = true;
        } else if (data[0] == 'M' && data[1] == 'M') {
            little = false;
        } else {
            return false;
        }
        if (readShort(2, little) != 42) {
            return false;
        }
        long ifd = readInt(4, little) & 0xffffffffL;
        if (ifd < 8 || ifd + 2 > data.length) {
            return false;
        }
        return readShort((int) ifd, little) > 0;
    }

    private int readShort(int offset, boolean little) {
        int b0 = data[offset] & 0xff;
        int b1 = data[offset + 1] & 0xff;
        return little ? b1 << 8 | b0 : b0 << 8 | b1;
    }

    private int readInt(int offset, boolean little) {
        int lo = readShort(offset, little);
        int hi = readShort(offset + 2, little);
        return little ? hi << 16 | lo : lo << 16 | hi;
    }
}
