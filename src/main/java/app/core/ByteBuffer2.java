package app.core;

import java.io.IOException;
import java.util.Arrays;

/**
 * A stream over bytes held in memory. Made empty, it grows as it is written; made over a given
 * array, it reads and writes that array in place and cannot grow past it.
 */
public class ByteBuffer2 extends OutputPosition {
    private byte[] buffer;
    /** Index in buffer of the stream's first byte. */
    private final int origin;
    /** Index in buffer just past the stream's last byte. */
    private int end;
    /** Index in buffer of the next byte to read or write. */
    private int cursor;
    private int capacity;
    private final boolean expandable;
    private final boolean writable;
    private final boolean exposable;
    private boolean open = true;

    public ByteBuffer2() {
        this(0);
    }

    public ByteBuffer2(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Capacity cannot be negative.\r\nParameter name: capacity");
        }
        this.buffer = new byte[capacity];
        this.capacity = capacity;
        this.origin = 0;
        this.expandable = true;
        this.writable = true;
        this.exposable = true;
    }

    public ByteBuffer2(byte[] data) {
        this(data, 0, data.length, true, false);
    }

    public ByteBuffer2(byte[] data, int offset, int count) {
        this(data, offset, count, true, false);
    }

    public ByteBuffer2(byte[] data, boolean writable) {
        this(data, 0, data.length, writable, false);
    }

    public ByteBuffer2(byte[] data, int offset, int count, boolean writable, boolean exposable) {
        if (data == null) {
            throw new IllegalArgumentException("Buffer cannot be null.\r\nParameter name: buffer");
        }
        if (offset < 0 || count < 0 || data.length - offset < count) {
            throw new IllegalArgumentException("Offset and length were out of bounds for the array.");
        }
        this.buffer = data;
        this.origin = offset;
        this.cursor = offset;
        this.end = offset + count;
        this.capacity = offset + count;
        this.expandable = false;
        this.writable = writable;
        this.exposable = exposable;
    }

    private void ensureOpen() throws IOException {
        if (!this.open) {
            throw new IOException("Cannot access a closed Stream.");
        }
    }

    private void ensureWritable() throws IOException {
        ensureOpen();
        if (!this.writable) {
            throw new IOException("Stream does not support writing.");
        }
    }

    private boolean ensureCapacity(int required) {
        if (required <= this.capacity) {
            return false;
        }
        if (!this.expandable) {
            throw new IllegalStateException("Memory stream is not expandable.");
        }
        int newCapacity = Math.max(required, 256);
        if (newCapacity < this.capacity * 2) {
            newCapacity = this.capacity * 2;
        }
        setCapacity(newCapacity);
        return true;
    }

    public int getCapacity() {
        return this.capacity - this.origin;
    }

    public void setCapacity(int value) {
        if (value < this.end - this.origin) {
            throw new IllegalArgumentException("capacity was less than the current size.\r\nParameter name: value");
        }
        if (!this.expandable) {
            if (value != getCapacity()) {
                throw new IllegalStateException("Memory stream is not expandable.");
            }
            return;
        }
        if (value != this.capacity) {
            this.buffer = Arrays.copyOf(this.buffer, value);
            this.capacity = value;
        }
    }

    @Override
    public int read(byte[] target, int index, int count) throws IOException {
        ensureOpen();
        int n = Math.min(this.end - this.cursor, count);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(this.buffer, this.cursor, target, index, n);
        this.cursor += n;
        return n;
    }

    /** The next byte as 0..255, or -1 at the end. */
    @Override
    public int readUnsigned() throws IOException {
        ensureOpen();
        if (this.cursor >= this.end) {
            return -1;
        }
        return this.buffer[this.cursor++] & 0xFF;
    }

    @Override
    public void write(byte[] source, int index, int count) throws IOException {
        ensureWritable();
        int next = this.cursor + count;
        if (next < 0) {
            throw new IOException("Stream was too long.");
        }
        if (next > this.end) {
            boolean zeroGap = this.cursor > this.end;
            if (next > this.capacity) {
                ensureCapacity(next);
            }
            if (zeroGap) {
                Arrays.fill(this.buffer, this.end, this.cursor, (byte) 0);
            }
            this.end = next;
        }
        System.arraycopy(source, index, this.buffer, this.cursor, count);
        this.cursor = next;
    }

    public void write(byte[] source) throws IOException {
        write(source, 0, source.length);
    }

    @Override
    public void writeByte(byte value) throws IOException {
        ensureWritable();
        if (this.cursor >= this.end) {
            int next = this.cursor + 1;
            boolean zeroGap = this.cursor > this.end;
            if (next >= this.capacity) {
                ensureCapacity(next);
            }
            if (zeroGap) {
                Arrays.fill(this.buffer, this.end, this.cursor, (byte) 0);
            }
            this.end = next;
        }
        this.buffer[this.cursor++] = value;
    }

    @Override
    public void flush() {
        // Everything is already in memory.
    }

    /** Sets the length; a longer stream is filled with zeros, a shorter one cut. */
    @Override
    public void seek(long value) throws IOException {
        setLength(value);
    }

    public void setLength(long value) throws IOException {
        ensureWritable();
        if (value < 0 || value > Integer.MAX_VALUE - this.origin) {
            throw new IllegalArgumentException("Stream length must be non-negative and less than 2^31 - 1 - origin.");
        }
        int newEnd = this.origin + (int) value;
        ensureCapacity(newEnd);
        if (newEnd > this.end) {
            Arrays.fill(this.buffer, this.end, newEnd, (byte) 0);
        }
        this.end = newEnd;
        if (this.cursor > newEnd) {
            this.cursor = newEnd;
        }
    }

    @Override
    public long getPosition() throws IOException {
        ensureOpen();
        return this.cursor - this.origin;
    }

    /** Moves the position; it may go past the end, where a later write fills the gap with zeros. */
    @Override
    public void writeLong(long position) throws IOException {
        ensureOpen();
        if (position < 0 || position > Integer.MAX_VALUE - this.origin) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.cursor = this.origin + (int) position;
    }

    public void setPosition(long position) throws IOException {
        writeLong(position);
    }

    @Override
    public long getLength() throws IOException {
        ensureOpen();
        return this.end - this.origin;
    }

    public long length() throws IOException {
        return getLength();
    }

    public long size() throws IOException {
        return getLength();
    }

    /** Moves the position relative to the start (origin 0), the position (1) or the end (2). */
    @Override
    public long align(long offset, int seekOrigin) throws IOException {
        ensureOpen();
        long base;
        switch (seekOrigin) {
            case 0:
                base = this.origin;
                break;
            case 1:
                base = this.cursor;
                break;
            case 2:
                base = this.end;
                break;
            default:
                throw new IllegalArgumentException("Invalid seek origin.");
        }
        long target = base + offset;
        if (target < this.origin) {
            throw new IOException("An attempt was made to move the position before the beginning of the stream.");
        }
        this.cursor = (int) target;
        return this.cursor - this.origin;
    }

    /** Whether the stream can be written. */
    @Override
    public boolean isReadable() {
        return this.open && this.writable;
    }

    /** Whether the stream can be read and positioned. */
    @Override
    public boolean isAtEnd() {
        return this.open;
    }

    @Override
    public void close() {
        this.open = false;
    }

    public void dispose() {
        close();
    }

    /** A copy of the stream's bytes, from its start to its length. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(this.buffer, this.origin, this.end);
    }

    public byte[] toArray() {
        return toByteArray();
    }

    /** The array the stream writes into; only for streams that may hand it out. */
    public byte[] getBuffer() {
        if (!this.exposable) {
            throw new IllegalStateException("MemoryStream's internal buffer cannot be accessed.");
        }
        return this.buffer;
    }

    /** Writes the stream's whole content to another stream. */
    public void writeTo(OutputPosition target) throws Exception {
        ensureOpen();
        target.write(this.buffer, this.origin, this.end - this.origin);
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public byte[] contents() {
        return toByteArray();
    }

    /** The backing array itself, whatever the stream was made over; valid up to the stream's end. */
    public byte[] getRawBuffer() {
        return this.buffer;
    }

    public long position() throws IOException {
        return getPosition();
    }

    public void seekTo(long position) throws IOException {
        writeLong(position);
    }

    public void rewind(long position) throws IOException {
        writeLong(position);
    }

    public void setPosition(long offset, int seekOrigin) throws IOException {
        align(offset, seekOrigin);
    }

    public long seek(long offset, int seekOrigin) throws IOException {
        return align(offset, seekOrigin);
    }

    /** The next byte as 0..255, or -1 at the end. */
    public int readByte() throws IOException {
        return readUnsigned();
    }

    public int readBytes(byte[] target, int index, int count) throws IOException {
        return read(target, index, count);
    }

    public void writeBytes(byte[] source, int index, int count) throws IOException {
        write(source, index, count);
    }

    /** The bytes from the position to the end; the position moves to the end. */
    public byte[] readAllBytes() throws IOException {
        ensureOpen();
        byte[] rest = Arrays.copyOfRange(this.buffer, Math.min(this.cursor, this.end), this.end);
        this.cursor = Math.max(this.cursor, this.end);
        return rest;
    }

    /** Writes the bytes from the position to the end into another stream. */
    public void copyTo(OutputPosition target) throws Exception {
        byte[] rest = readAllBytes();
        target.write(rest, 0, rest.length);
    }

    public void release() {
        close();
    }
}
