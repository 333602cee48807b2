/*
 * Path-string helpers that treat both slash and backslash as separators and turn strings into
 * java.io.File objects through toFile, which rewrites backslashes to forward slashes when the
 * isWindows flag is set. The static block fixes separator and altSeparator once at class load.
 * Name, extension and parent queries then combine File parsing with these separator checks. The
 * temporary directory path is cached in tempDir after its first lookup.
 */
package app.core;

import java.io.File;
import java.util.Objects;

public final class FilePaths {
    /**
     * Taken from StringUtil2.isAndroid(); when true, toFile and joinPath replace backslashes with
     * forward slashes before building a File.
     */
    public static final boolean isWindows = StringUtil2.isAndroid();
    public static char separator;
    public static String tempDir;
    public static char altSeparator;

    static {
        // Whichever branch runs, both slash characters end up accepted by isSeparator.
        if (StringUtil2.isWindows()) {
            separator = '\\';
            altSeparator = '/';
        } else {
            separator = '/';
            altSeparator = '\\';
        }
    }

    public static boolean isSeparatorOrColon(char c) {
        return isSeparator(c) || c == ':';
    }

    public static boolean isSeparator(char c) {
        return c == separator || c == altSeparator;
    }

    public static String normalizeSeparators(String str) {
        // The regex "\\\\" matches one backslash; null and empty input come back unchanged.
        return !Text2.isNullOrEmpty(str) ? str.replaceAll("\\\\", "/") : str;
    }

    public static File toFile(String str) {
        if (isWindows) {
            str = normalizeSeparators(str);
        }
        return new File(str);
    }

    public static String getParentPath(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        File fileToFile = toFile(str);
        char cCharAt = str.charAt(str.length() - 1);
        String name = fileToFile.getName();
        // A trailing separator with a non-empty name means the string names a directory, so "a/b/"
        // gives the File's path "a/b" rather than "a".
        if (isSeparator(cCharAt) && name != null && name.length() > 0) {
            return fileToFile.getPath();
        }
        String parent = fileToFile.getParent();
        // With no parent, an absolute path such as "/" gives null and a bare name such as "x.txt"
        // gives "".
        return parent != null ? parent : isAbsolutePath(str) ? null : "";
    }

    public static String getFileName(String str) {
        if (str != null && !str.isEmpty()) {
            if (isSeparator(str.charAt(str.length() - 1))) {
                return "";
            }
            str = toFile(str).getName();
        }
        return str;
    }

    public static String getExtension(String str) {
        if (str != null && !str.isEmpty()) {
            String name = toFile(str).getName();
            // 46 is '.'; "a.tar.gz" gives ".gz", a leading-dot name such as ".cfg" is returned
            // whole, and a name without a dot gives "".
            int iLastIndexOf = name.lastIndexOf(46);
            if (iLastIndexOf > 0) {
                return name.substring(iLastIndexOf);
            }
            if (iLastIndexOf == 0) {
                return name;
            }
            str = "";
        }
        return str;
    }

    public static String getBaseName(String str) {
        if (str != null && !str.isEmpty()) {
            if (isSeparator(str.charAt(str.length() - 1))) {
                return "";
            }
            str = toFile(str).getName();
            int iLastIndexOf = str.lastIndexOf(46);
            // Only the last dot splits, so "a.tar.gz" gives "a.tar"; a dot at index 0 leaves the
            // name whole.
            if (iLastIndexOf > 0) {
                return str.substring(0, iLastIndexOf);
            }
        }
        return str;
    }

    public static String getTempDir() {
        if (null == tempDir) {
            tempDir = toFile(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        }
        return tempDir;
    }

    public static String getCanonicalPath(String str) throws Exception {
        return toFile(str).getCanonicalPath();
    }

    public static String joinPath(String parent, String child) {
        Objects.requireNonNull(parent, "parent");
        Objects.requireNonNull(child, "child");
        // An absolute child replaces the parent, and an empty parent returns the child untouched,
        // so neither case has its separators rewritten.
        if (isAbsolutePath(child)) {
            return child;
        }
        if ("".equals(parent)) {
            return child;
        }
        if (isWindows) {
            parent = normalizeSeparators(parent);
            child = normalizeSeparators(child);
        }
        return new File(parent, child).getPath();
    }

    public static String replaceExtension(String str, String extension) {
        String strSubstring;
        if (str != null && !str.isEmpty()) {
            int length = str.length();
            // Scans backward and stops at the first dot, separator or colon, so only a dot in the
            // last path segment is cut: "d.v/f" stays whole while "a.txt" becomes "a".
            while (true) {
                length--;
                if (length < 0) {
                    strSubstring = str;
                    break;
                }
                char cCharAt = str.charAt(length);
                if (cCharAt == '.') {
                    strSubstring = str.substring(0, length);
                    break;
                }
                if (isSeparatorOrColon(cCharAt)) {
                    strSubstring = str;
                    break;
                }
            }
            // A null extension just strips the old one; "pdf" is appended as ".pdf" and ".pdf" is
            // appended as is.
            return (extension == null || str.length() == 0) ? strSubstring : (extension.length() != 0 && extension.charAt(0) == '.') ? strSubstring + extension : (strSubstring + ".") + extension;
        }
        return str;
    }

    public static boolean isAbsolutePath(String str) {
        if (toFile(str).isAbsolute()) {
            return true;
        }
        int length = str.length();
        // Besides File.isAbsolute, a leading separator or a colon at index 1, as in "C:x", counts
        // as absolute on any platform.
        return (length > 0 && isSeparator(str.charAt(0))) || (length >= 2 && str.charAt(1) == ':');
    }

    public static boolean hasExtension(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        char cCharAt;
        do {
            length--;
            if (length < 0) {
                return false;
            }
            cCharAt = str.charAt(length);
            if (cCharAt == '.') {
                // A dot as the last character, as in "name.", means no extension; a separator or
                // colon reached first ends the scan with false.
                return length != str.length() - 1;
            }
        } while (!isSeparatorOrColon(cCharAt));
        return false;
    }

}
