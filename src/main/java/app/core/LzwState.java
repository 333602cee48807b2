/*
 * Sets up the starting state for a coder with three adaptive Huffman tables and a byte buffer. The
 * constructor first derives the code range and symbol counts from initialWidth, then primes tables
 * A, B and C on the shared BitWriter3 and fills the buffer. That order matters: initTableC needs
 * alphabetSize, size and base from computeWidth.
 */
package app.core;

public class LzwState {
    public int initialWidth;
    public byte[] buffer;
    public int maxCodes;
    public int size;
    public int base;
    public int limit;
    public int alphabetSize;
    public AdaptiveHuffmanTree lengthTable;
    public AdaptiveHuffmanTree codeTable;
    public AdaptiveHuffmanTree dictTable;


    public final int getInitialWidth() {
        // 0x1c00 is 7168, the buffer length from initBuffer, so the result is initialWidth offset
        // by the buffer size.
        return initialWidth + 0x1c00;
    }


    public final long getMaxCodes() {
        return maxCodes;
    }


    public final int getLimit() {
        return limit;
    }


    public final int getBase() {
        return base;
    }


    public final int getSize() {
        return size;
    }


    public final AdaptiveHuffmanTree getTableC() {
        return dictTable;
    }

    public final AdaptiveHuffmanTree getTableB() {
        return codeTable;
    }

    public final AdaptiveHuffmanTree getTableA() {
        return lengthTable;
    }

    /**
     * Gets the code bytes.
     *
     * @return the code bytes
     */
    public final byte[] getCodeBytes() {
        return buffer;
    }

    // 32 x 96 byte pairs followed by every byte value repeated four times
    public final void initBuffer() {
        // 7168 = 32 × 96 × 2 (6144 bytes of pairs) + 256 × 4 (1024 bytes), exactly what the two
        // loops write.
        buffer = new byte[7168];

        int cnt = 0;
        // Byte loop counters are enough here because both bounds, 0x20 and 0x60, are below 128.
        for (byte j = 0; j < 0x20; j++)
            for (byte k = 0; k < 0x60; k++) {
                buffer[cnt++] = j;
                buffer[cnt++] = k;
            }

        for (int j = 0; j < 0x100; j++) {
            byte b = (byte) j;
            buffer[cnt++] = b;
            buffer[cnt++] = b;
            buffer[cnt++] = b;
            buffer[cnt++] = b;
        }
    }

    // grows the code range in steps of three bits until it reaches initialWidth
    public final void computeWidth() {
        maxCodes = 8;
        int width = 1;
        // Example with initialWidth 100: 8 < 100, so width becomes 2 and maxCodes 1 << 6 = 64.
        // That is still below 100, so width becomes 3 and maxCodes 512, which ends the loop. Then
        // size = 280, base = 281, limit = 282 and alphabetSize = 283.
        while ((long) maxCodes < initialWidth) {
            width++;
            maxCodes = (1 << width * 3) + 1 - 1;
        }

        size = width * 8 + 256;
        base = size + 1;
        limit = base + 1;
        alphabetSize = limit + 1;
    }

    public final void initTableC(BitWriter3 dataOut) {
        dictTable = new AdaptiveHuffmanTree(alphabetSize, dataOut);
        // Symbols 256 and 257 get one update each, size twelve and base six. All of them lie below
        // alphabetSize, since size is at least 264 and base is size + 1.
        dictTable.update(256);
        dictTable.update(257);
        for (int i = 0; i < 12; i++) {
            dictTable.update(size);
        }

        for (int i = 0; i < 6; i++) {
            dictTable.update(base);
        }
    }

    public final void initTableB(BitWriter3 dataOut) {
        codeTable = new AdaptiveHuffmanTree(8, dataOut);
        // Each of the eight symbols gets two updates, so all start on equal footing.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                codeTable.update(j);
            }
        }
    }

    public final void initTableA(BitWriter3 dataOut) {
        lengthTable = new AdaptiveHuffmanTree(8, dataOut);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                lengthTable.update(j);
            }
        }
    }


    public LzwState(int initialWidth2, BitWriter3 dataOut) {
        initialWidth = initialWidth2;
        computeWidth();
        initTableA(dataOut);
        initTableB(dataOut);
        initTableC(dataOut);
        initBuffer();
    }
}
