/*
 * Treats a file path as a data source. It is ready only when the path is set and the file exists,
 * its count is the file length, and open returns a read stream for the file.
 */
package app.core;

public final class StringSource extends Source {

    public String value;
    public StringSource(String fileFullPath) {
        super();
        value = fileFullPath;
    }

    @Override
    public final int count() {
        // A source that is not ready reports a count of 0 without touching the file system.
        if (!isReady())
            return 0;
        else
            return (int) new FileSize(value).length();
    }

    @Override
    public final boolean isReady() {
        if (value == null)
            return false;
        else
            return FileImageFactory.isExistingFile(value);
    }

    @Override
    public final OutputPosition open() throws Exception {
        return FileImageFactory.openRead(value);
    }

    public final String getText() {
        return value;
    }
}
