/*
 * Sorts the running platform into an integer code that the boolean checks compare against. A
 * static block picks the data and root directories from that code, and runProcess runs a command
 * and returns what it writes to standard output.
 */
package app.core;

import java.io.File;

public final class PlatformUtils {

    /**
     * Returns 0 for Windows, 2 for Mac OS, 3 for Android and 1 for anything else.
     */
    public static int getOsType() {
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            return 0;
        } else if (osName.startsWith("Mac OS")) {
            return 2;
        } else {
            // Android's os.name falls through to this branch just as Linux does, so the runtime
            // name is what separates code 3 from code 1.
            return System.getProperty("java.runtime.name").startsWith("Android") ? 3 : 1;
        }
    }

    public static boolean isLinux() {
        return getOsType() == 1;
    }

    public static boolean isWindows() {
        return getOsType() == 0;
    }

    public static boolean isAndroid() {
        return getOsType() == 3;
    }

    public static boolean isNonWindows() {
        // Mac OS (code 2) counts as non-Windows too, so this is not the same as isLinux or
        // isAndroid.
        switch (getOsType()) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    public static String dataDir;
    public static String rootDir;
    static {
        if (isAndroid()) {
            rootDir = "/sdcard/";
            dataDir = new File(rootDir, "Aspose.Data").getPath();
        } else {
            // On every platform but Android, rootDir is left null.
            dataDir = "X:\\Aspose.Data\\";
        }
    }

    public static String runProcess(String... argv) throws Exception {
        ProcessBuilder b = new ProcessBuilder(argv);
        Process p = b.start();
        int code = p.waitFor();
        String output = StreamUtils.readAll(p.getInputStream());
        String err = StreamUtils.readAll(p.getErrorStream());
        // A non-zero exit code with empty stderr still returns stdout instead of throwing.
        if (code != 0 && !Text2.isNullOrEmpty(err)) {
            throw new IllegalStateException("Process failed, " + err);
        } else {
            return output;
        }
    }

}
