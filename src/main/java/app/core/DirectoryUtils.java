package app.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** File system directory operations. */
public final class DirectoryUtils {
    private DirectoryUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** Creates the directory and any missing parents; an existing directory is left as it is. */
    public static File create(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Could not create directory " + path);
        }
        return dir;
    }

    /** Full paths of the files directly in the directory, sorted by name. */
    public static String[] getFiles(String path) {
        return list(path, false);
    }

    /** Full paths of the directories directly in the directory, sorted by name. */
    public static String[] getDirectories(String path) {
        return list(path, true);
    }

    private static String[] list(String path, boolean directories) {
        File[] entries = new File(path).listFiles();
        ArrayList<String> result = new ArrayList<String>();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isDirectory() == directories) {
                    result.add(entry.getPath());
                }
            }
        }
        String[] paths = result.toArray(new String[0]);
        java.util.Arrays.sort(paths);
        return paths;
    }
}
