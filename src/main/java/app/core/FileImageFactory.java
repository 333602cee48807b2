/*
 * Creates FileImage objects from a path using fixed pairs of mode values, and checks whether a
 * path names an existing file.
 */
package app.core;

import java.io.File;

public final class FileImageFactory {
    public static FileImage open(String path, int mode) throws Exception {
        return new FileImage(path, mode, mode == 6 ? 2 : 3);
    }

    public static FileImage openRead(String path) throws Exception {
        return new FileImage(path, 3, 1);
    }

    public static FileImage openWrite(String path) throws Exception {
        return new FileImage(path, 2, 3);
    }

    public static boolean isExistingFile(String path) {
        // A null or empty path gives false, and so does a path that names a directory.
        if (path == null || ("".equals(path))) return false;
        File f = new File(path);
        return f.exists() && !f.isDirectory();
    }
}
