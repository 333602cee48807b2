package app.core;

/**
 * Sizes of the TIFF field types, in bytes per value.
 */
public final class FieldTypes {
    private FieldTypes() {
    }

    /**
     * 1 for BYTE, ASCII, SBYTE and UNDEFINED (1, 2, 6, 7), 2 for SHORT and SSHORT (3, 8), 4 for
     * LONG, SLONG, FLOAT and IFD (4, 9, 11, 13), 8 for RATIONAL, SRATIONAL, DOUBLE and the BigTIFF
     * LONG8, SLONG8 and IFD8 (5, 10, 12, 16, 17, 18); 0 for an unknown type.
     */
    public static int sizeOf(int type) {
        switch (type) {
            case 1:
            case 2:
            case 6:
            case 7:
                return 1;
            case 3:
            case 8:
                return 2;
            case 4:
            case 9:
            case 11:
            case 13:
                return 4;
            case 5:
            case 10:
            case 12:
            case 16:
            case 17:
            case 18:
                return 8;
            default:
                return 0;
        }
    }

    public static int byteSize(int type) {
        return sizeOf(type);
    }
}
