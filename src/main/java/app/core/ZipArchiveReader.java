/*
 * Reads a ZIP archive's entries in order from a stream. isAvailable moves to the next entry and
 * must return true before getName, getLength or writeTo use it. writeTo copies as many bytes as
 * the entry's declared size.
 */
package app.core;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipArchiveReader extends AbstractDataSource {
    public ZipEntry currentEntry;
    public ZipInputStream zipStream;

    /**
     * close does nothing, so the zip stream is left open.
     */
    @Override
    public final void close() throws IOException {
    }

    public ZipArchiveReader(OutputPosition stream) throws Exception {
        zipStream = new ZipInputStream(new FontInputStream(stream));
    }

    @Override
    public final int getLength() {
        // ZipEntry.getSize returns -1 when the size is unknown, and that -1 is passed through.
        return (int) currentEntry.getSize();
    }

    @Override
    public final String getName() {
        return currentEntry.getName();
    }

    @Override
    public final boolean isAvailable() throws Exception {
        return (currentEntry = zipStream.getNextEntry()) != null;
    }

    @Override
    public final void writeTo(OutputPosition output) throws Exception {
        StreamUtils.pipeBytes(zipStream, output, (int) currentEntry.getSize());
    }
}
