package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of a zip archive
 */
public final class ZipEntryReader extends AbstractDataSource
    {
    public ZipFile zip;
    public Enumeration<? extends ZipEntry> entries;
    public File file;
    public boolean temporary;
    public ZipEntry currentEntry;

    /**
     * ctor
     *
     * @param archive Archive stream to read
     */
    public ZipEntryReader(OutputPosition archive) throws Exception
        {
        // ZipFile needs a file. A FileImage is opened by its path; any other stream is copied into
        // a temporary file, which close deletes.
        if (archive instanceof FileImage)
            {
            this.file = new File(((FileImage)archive).getPath());
            this.temporary = false;
            }
        else
            {
            this.file = File.createTempFile(ClassId.getIdentifier().toString(), ".zip");
            this.temporary = true;
            FileOutputStream fs = new FileOutputStream(this.file);
            StreamUtils.copyTo(archive,fs);
            fs.close();
            }
        this.zip = new ZipFile(this.file);
        this.entries = this.zip.entries();
        }

    @Override
    public final void close() throws IOException
        {
        this.zip.close();
        if(this.temporary)
            this.file.delete();
        }

    /**
     * Check for next entry availability
     *
     * @return true if another entry available
     */
    @Override
    public final boolean isAvailable()
        {
        // Each call advances to the next entry. getName, getLength and writeTo act on the entry
        // from the last call that returned true, and currentEntry is null before the first call.
        boolean next = this.entries.hasMoreElements();
        if(next)
            this.currentEntry=this.entries.nextElement();
        return next;
        }

    /**
     * Gets current entry name
     *
     * @return current entry name
     */
    @Override
    public final String getName()
        {
        return this.currentEntry.getName();
        }

    /**
     * Gets current entry length
     *
     * @return Current entry length
     */
    @Override
    public final int getLength()
        {
        // ZipEntry.getSize returns -1 when the size is unknown, and the cast truncates sizes above
        // Integer.MAX_VALUE.
        return (int)this.currentEntry.getSize();
        }

    /**
     * Writes content of this entry to target stream
     *
     * @param stream  Stream to write
     */
    @Override
    public final void writeTo(OutputPosition stream) throws Exception
        {
        InputStream is=this.zip.getInputStream(this.currentEntry);
        StreamUtils.pipeBytes(is, stream, (int)this.currentEntry.getSize());
        is.close();
        }
    }
