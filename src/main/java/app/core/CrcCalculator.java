/*
 * Computes a table-driven cyclic redundancy checksum over a byte array. The constructor sets
 * 16-bit parameters and then calls reset, which replaces them with 32-bit ones, fills the
 * 256-entry table and sets the starting checksum. computeChecksum reads the table and that
 * starting value but never writes back, so each call is independent of earlier ones.
 */
package app.core;

public final class CrcCalculator {
    public int width;
    public long polynomial;
    public int inputReflected;
    public long initValue;
    public long xorOut;
    public int outputReflected;
    public int reflectBytes;
    public long mask;
    public long topBit;
    public long checksum;
    public long[] table;
    public int initialized;

    public CrcCalculator() {
        this.width = 16;
        this.polynomial = 4129L;
        this.inputReflected = 1;
        this.initValue = 65535L;
        this.xorOut = 0L;
        this.outputReflected = 0;
        this.reflectBytes = 0;
        this.table = new long[256];
        this.reset();
    }

    /**
     * Mirrors the low width bits of value: bits scanned from the top are written from the bottom.
     * Example: reverseBits(1, 8) meets the set bit when mask1 has moved to 128, so it returns 128.
     */
    public static long reverseBits(long value, int width) {
        long _in = value;
        long _out = 0L;
        long mask1 = 1L;
        long bit = 1L << width - 1;
        while (bit != 0L) {
            if ((_in & bit) != 0L) {
                _out |= mask1;
            }
            bit >>= 1;
            mask1 <<= 1;
        }
        return _out;
    }

    public final int computeChecksum(byte[] data) {
        int i;
        long _crc = this.checksum;
        // When outputReflected is set, the register is mirrored first and the loop below shifts
        // right, indexing the table by its low byte.
        if (this.outputReflected != 0) {
            _crc = CrcCalculator.reverseBits(_crc, this.width);
        }
        long nData = 0;
        if (this.outputReflected == 0) {
            while (nData < (long) data.length) {
                i = (int) ((long) data[(int) nData] & 0xFFL);
                long tableIndex = (long) i ^ _crc >> this.width - 8 & 0xFFL;
                _crc = this.table[(int) tableIndex] ^ _crc << 8;
                ++nData;
            }
        } else {
            while (nData < (long) data.length) {
                i = (int) ((long) data[(int) nData] & 0xFFL);
                long tableIndex = (long) i ^ _crc & 0xFFL;
                _crc = this.table[(int) tableIndex] ^ _crc >> 8;
                ++nData;
            }
        }
        // With both flags set, as reset leaves them, the mirrored register is kept. Example with
        // empty data: the starting 0xFFFFFFFF stays unchanged, XOR with xorOut gives 0, and the
        // method returns 0.
        if ((this.outputReflected ^ this.reflectBytes) != 0) {
            _crc = CrcCalculator.reverseBits(_crc, this.width);
        }
        _crc ^= this.xorOut;
        _crc &= this.mask;
        // The cast keeps the low 32 bits, so a result with its top bit set comes out negative.
        return (int) _crc;
    }

    public final void reset() {
        long b;
        this.initialized = 1;
        this.width = 32;
        this.inputReflected = 1;
        this.polynomial = 79764919L;
        this.initValue = 4294967295L;
        this.xorOut = 4294967295L;
        this.outputReflected = 1;
        this.reflectBytes = 1;
        long nBorder = 1L << this.width - 1;
        // Builds the all-ones mask without shifting by the full width: for width 32, (2^31 - 1) *
        // 2 + 1 = 4294967295.
        this.mask = (nBorder - 1L) * 2L + 1L;
        this.topBit = 1L << this.width - 1;
        int i = 0;
        while (i < 256) {
            long byte_remainder = (long) i;
            if (this.outputReflected != 0) {
                byte_remainder = CrcCalculator.reverseBits(byte_remainder, 8);
            }
            // The byte is placed in the top 8 bits of the register, then divided by the polynomial
            // one bit per step.
            byte_remainder <<= this.width - 8;
            for (int step = 0; step < 8; ++step) {
                b = this.topBit & byte_remainder;
                byte_remainder <<= 1;
                if (b == 0L) continue;
                byte_remainder ^= this.polynomial;
            }
            if (this.outputReflected != 0) {
                byte_remainder = CrcCalculator.reverseBits(byte_remainder, this.width);
            }
            byte_remainder &= this.mask;
            this.table[i] = byte_remainder;
            ++i;
        }
        // With non-reflected input, the initial value is run through width division steps before
        // use; otherwise it is taken unchanged.
        if (this.inputReflected == 0) {
            b = this.initValue;
            i = 0;
            while (i < this.width) {
                long boolBit = this.topBit & b;
                b <<= 1;
                if (boolBit != 0L) {
                    b ^= this.polynomial;
                }
                ++i;
            }
            this.checksum = b & this.mask;
        } else {
            this.checksum = this.initValue;
        }
    }

}
