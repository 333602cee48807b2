/*
 * Wraps a path in a File and reports that file's length in bytes.
 */
package app.core;

import java.io.File;

public final class FileSize {
    public File file;

    public FileSize(String sourcePath) {
        this.file = new File(sourcePath);
    }

    public final long length() {
        return this.file.length();
    }
}
