package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A stream over a file on disk. The mode says how the file is opened (1 create new, 2 create or
 * truncate, 3 open existing, 4 open or create, 5 truncate existing, 6 append) and the access
 * what the stream may do (1 read, 2 write, 3 both).
 */
public class FileImage extends OutputPosition {
    public final String path;
    public final int access;
    public RandomAccessFile file;

    public FileImage(String path, int mode, int access) throws IOException {
        this.path = path;
        this.access = access;
        File target = new File(path);
        boolean exists = target.exists();
        if (mode == 1 && exists) {
            throw new IOException("The file '" + path + "' already exists.");
        }
        if ((mode == 3 || mode == 5) && !exists) {
            throw new FileNotFoundException("Could not find file '" + path + "'.");
        }
        this.file = new RandomAccessFile(target, access == 1 ? "r" : "rw");
        if (mode == 2 || mode == 5) {
            file.setLength(0);
        } else if (mode == 6) {
            file.seek(file.length());
        }
    }

    public final String getPath() {
        return path;
    }

    @Override
    public int read(byte[] buffer, int index, int count) throws Exception {
        int read = file.read(buffer, index, count);
        return read < 0 ? 0 : read;
    }

    @Override
    public int readUnsigned() throws Exception {
        return file.read();
    }

    @Override
    public void write(byte[] buffer, int index, int count) throws Exception {
        file.write(buffer, index, count);
    }

    @Override
    public void writeByte(byte value) throws Exception {
        file.write(value);
    }

    /** Writes are not buffered, so there is nothing to push; the file is synced to the disk. */
    @Override
    public void flush() throws Exception {
        if (access != 1) {
            file.getFD().sync();
        }
    }

    /** Sets the length of the file. */
    @Override
    public void seek(long length) throws Exception {
        file.setLength(length);
    }

    @Override
    public long getPosition() throws Exception {
        return file.getFilePointer();
    }

    @Override
    public long getLength() throws Exception {
        return file.length();
    }

    @Override
    public boolean isReadable() {
        return access != 2;
    }

    @Override
    public long align(long offset, int origin) throws Exception {
        long base = origin == 0 ? 0 : origin == 1 ? file.getFilePointer() : file.length();
        file.seek(base + offset);
        return file.getFilePointer();
    }

    @Override
    public boolean isAtEnd() throws Exception {
        return file.getFilePointer() >= file.length();
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /** Sets the position. */
    @Override
    public void writeLong(long offset) throws Exception {
        file.seek(offset);
    }
}
