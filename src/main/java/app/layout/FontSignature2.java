/*
 * Wraps a font-signature byte array, which is 24 zero bytes when none is given, and sets code-page
 * bits in it. setCodePage finds a bit number for the code page and sets that bit. Bits are counted
 * from byte 16, eight per byte.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.BitUtil;
import app.core.CodePageTables;

public final class FontSignature2 {
    /**
     * A code page's index in this table is its bit number. Entries of 0 mark unused positions, and
     * the 2 sits at bit 31.
     */
    public static int[] codePageBits = new int[]{1252, 1250, 1251, 1253, 1254, 1255, 1256, 1257, 1258, 0, 0, 0, 0, 0, 0, 0, 874, 932, 936, 949, 950, 1361, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 869, 866, 865, 864, 863, 862, 861, 860, 857, 855, 852, 775, 737, 708, 850, 437};
    public byte[] bytes;

    public FontSignature2(byte[] bytes) {
        if (bytes == null) {
            bytes = new byte[24];
        }
        this.bytes = bytes;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final void setCodePage(int codePage) {
        // -1 and 1 leave the bytes unchanged, and 2 maps straight to bit 31.
        if (codePage == -1) {
            return;
        }
        if (codePage == 1) {
            return;
        }

        int bitPosition;
        if (codePage == 2) {
            bitPosition = 31;
        } else {
            // Other code pages are first normalized with 1252 as the fallback. A code page not in
            // the table gives a negative index and sets nothing.
            codePage = CodePageTables.codePageOrDefault(codePage, 1252);
            int[] iArr = codePageBits;
            bitPosition = ArrayUtils2.indexOfInt(iArr, codePage, iArr.length);
        }
        if (bitPosition >= 0) {
            // For example, 936 is at index 18, so it goes to byte 16 + 2 = 18 with mask 1 << 2 =
            // 4. Bit 31 gives byte 19 with mask 128, because & 0xff undoes the negative value from
            // the byte cast.
            int i = (bitPosition / 8) + 16;
            byte[] bArr = this.bytes;
            byte b = bArr[i];
            int mask = (byte) (1 << (bitPosition % 8)) & 0xff;
            int value = b & 255;
            bArr[i] = (byte) BitUtil.setBits(value, mask, true);
        }
    }
}
