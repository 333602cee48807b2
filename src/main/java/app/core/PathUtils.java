/*
 * String helpers for paths and URIs: recognising file URIs and drive, absolute and UNC paths,
 * percent escaping and unescaping, fragments, directories and extensions, and joining a relative
 * path onto a base. Nothing is kept between calls. The resolve methods go through resolvePath,
 * which keeps absolute or UNC input and otherwise calls combinePaths, then optionally decode or
 * extract an extension from the result.
 */
package app.core;

import java.net.URISyntaxException;

public final class PathUtils {
    public static char[] unsafeChars = new char[]{' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'};
    public static char[] pathSeparators;

    public static String stripFilePrefix(String uri) {
        uri = uri.substring("file:///".length());
        return uri.length() > 1 && uri.charAt(0) == '\\' && uri.charAt(1) != '\\'?Text2.insertAt(uri, 0, "\\"):uri;
    }

    public static boolean isFileUri(String value) {
        return value.startsWith("file:///");
    }

    /**
     * Turns an absolute path into a file URI: "C:/a" gives "file:///C:/a", "/a" gives "file:///a", and a UNC
     * path gets only "file:" before its two leading backslashes; callers turn backslashes into slashes.
     */
    public static String toFileUri(String path) {
        if (isUncPath(path)) {
            return "file:" + path;
        }
        return path.startsWith("/") ? "file://" + path : "file:///" + path;
    }

    /**
     * Blank input and text the UrlConverter constructor rejects both give null instead of an
     * exception.
     */
    public static UrlConverter toUri(String value) {
        if (!StringUtils.hasText(value)) {
            return null;
        } else {
            try {
                return new UrlConverter(value, (byte)0);
            } catch (URISyntaxException e) {
                return null;
            }
        }
    }

    public static boolean isPercentEncoded(String value) {
        return value.length() == 3 && value.charAt(0) == '%' && StringUtils.isHexDigit(value.charAt(1)) && StringUtils.isHexDigit(value.charAt(2));
    }

    public static boolean isAbsoluteOrUnc(String path) {
        return hasDrive(path) || isAbsolutePath(path) || path.startsWith("\\\\");
    }

    /**
     * Each valid escape becomes one char of value 0..255, high digit times 16 plus low, so "%41"
     * gives 'A' and "%C3%A9" gives two chars; a '%' not followed by two hex digits is copied as it
     * is.
     */
    public static String decodePercent(String value) {
        if (!StringUtils.hasText(value)) {
            return value;
        } else {
            StringBuilder builder = new StringBuilder();

            int index;
            for(index = 0; index < value.length(); ) {
                char c = value.charAt(index);
                if (c == '%' && index + 2 < value.length()) {
                    String escape = value.substring(index, index + 3);
                    if (isPercentEncoded(escape)) {
                        builder.append((char)(StringUtils.hexDigitValue(escape.charAt(1)) * 16 + StringUtils.hexDigitValue(escape.charAt(2))));
                        index += 3;
                        continue;
                    }
                }

                builder.append(c);
                ++index;
            }

            return builder.toString();
        }
    }

    public static String encodeUri(String value) {
        String trimmed = Text2.stripWhitespace(value);
        StringBuilder builder = new StringBuilder();

        for(int index = 0; index < trimmed.length(); ++index) {
            char c = trimmed.charAt(index);
            // '%' is in this set, so existing escapes would be escaped again; encodeIfNeeded
            // checks for that case first. Each match becomes '%' plus byteToHex of the char's low
            // byte.
            if (" <>{}|^[]`\"%".indexOf(c) >= 0) {
                builder.append('%');
                builder.append(StringUtils.byteToHex((byte)c));
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    public static String encodeIfNeeded(String value) {
        boolean needsEncoding = StringUtils.hasText(value) && !isAbsolutePath(value) && !value.startsWith("\\\\");
        // Without unsafe characters, only a malformed percent escape requires encoding.
        if (needsEncoding && Text2.indexOfAny(value, unsafeChars) < 0) {
            needsEncoding = false;
            for(int index = 0; index < value.length(); ++index) {
                if (value.charAt(index) == '%' && index + 2 < value.length() && !isPercentEncoded(value.substring(index, index + 3))) {
                    needsEncoding = true;
                    break;
                }
            }
        }

        return needsEncoding ? encodeUri(value) : value;
    }

    public static boolean isFragment(String value) {
        return value.startsWith("#");
    }

    public static boolean hasFileExtension(String path) {
        int dotIndex = path.lastIndexOf(46);
        int separatorIndex = Text2.lastIndexOfAny(path, pathSeparators);
        int schemeIndex = path.indexOf("://");
        if (dotIndex > separatorIndex) {
            if (schemeIndex >= 0) {
                schemeIndex += 2;
                if (schemeIndex == separatorIndex) {return false;}
            }

            return true;
        } else {
            return false;
        }
    }

    public static String getDirectory(String path) {
        int separatorIndex = Text2.lastIndexOfAny(path, pathSeparators);
        if (separatorIndex < 0) {return ".";}
        // Keeping at least one character makes "/a" give "/" instead of an empty string; "a/b/c"
        // gives "a/b", and "abc" gives "." from the check above.
        separatorIndex = Math.max(separatorIndex, 1) + 0;
        return path.substring(0, separatorIndex);
    }

    public static boolean isContentId(String value) {
        return value.startsWith("cid:");
    }

    public static boolean isUncPath(String path) {
        return path.startsWith("\\\\");
    }

    public static boolean isAbsolutePath(String path) {
        if (path.length() > 2) {
            char first = path.charAt(0);
            boolean isLetter = first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z';
            if (isLetter && path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/')) {
                return true;
            }
        }

        // Besides a drive letter followed by a colon and a slash, a single leading slash counts
        // only when PlatformUtils.isNonWindows reports true; "//x" never counts.
        return path.length() > 1 && path.charAt(0) == '/' && path.charAt(1) != '/' && PlatformUtils.isNonWindows();
    }

    public static boolean isFullyQualified(String path) {
        return isAbsolutePath(path) || path.startsWith("\\\\");
    }

    public static boolean hasDrive(String path) {
        if (path.startsWith("\\\\?\\")) {return false;}
        return path.indexOf(58) > 1;
    }

    public static String getFragment(String value) {
        int hashIndex = value.indexOf(35);
        if (hashIndex < 0) {return "";}
        String fragment = value.substring(hashIndex + 1);
        // Returns the text after the first '#' with single quotes turned into double quotes;
        // without a '#' the result is an empty string.
        return Text2.replaceChar(fragment, '\'', '"');
    }

    public static String removeFragment(String value) {
        int hashIndex = value.indexOf(35);
        if (hashIndex < 0) {return value;}
        return value.substring(0, hashIndex + 0);
    }

    public static String resolveFromBase(String basePath, String path) throws Exception {
        // Only a bare file name, one that FilePaths.getFileName leaves unchanged, is rebased onto
        // the parent of basePath; a path with directories, or a null basePath, passes through.
        return basePath != null && Text2.equalsNullSafe(FilePaths.getFileName(path), path)?FilePaths.joinPath(FilePaths.getParentPath(basePath), FilePaths.getFileName(path)):path;
    }

    public static String combinePaths(String basePath, String relativePath) {
        if (!StringUtils.hasText(basePath)) {
            return relativePath;
        } else {
            // 92 and 47 are the codes of backslash and slash: whether the base contains a
            // backslash decides the separator, and the relative path is converted to it.
            int separator = basePath.indexOf(92) >= 0 ? 92 : 47;
            char otherSeparator = separator == 92 ? '/' : '\\';
            relativePath = Text2.replaceChar(relativePath, otherSeparator, (char)separator);
            // A root-relative path on a drive or scheme base keeps only the base's root.
            if (hasDrive(basePath) && StringUtils.hasText(relativePath) && relativePath.charAt(0) == '/') {
                String base = Text2.replaceChar(basePath, '\\', '/');
                String relative = Text2.replaceChar(relativePath, '\\', '/');
                RegexMatch match;
                if (relative.startsWith("//")) {return base.substring(0, base.indexOf(58) + 1 + 0) + relative;}
                else if ((match = RegexUtils.matchRegex(base, "^[^:]*:[/]*[^/]+")).isFound()) {return match.getMatchedText()+ relative;}
                else {return base+ relative;}
            } else {
                // One separator is added only when the base lacks a trailing one; a leading
                // separator on relativePath is not removed.
                if (basePath.charAt(basePath.length() - 1) == separator) {return basePath+ relativePath;}
                else {return basePath+ (char)separator +relativePath;}
            }
        }
    }

    public static String addFragment(String value, String fragment) {
        value = value != null?value:"";
        return StringUtils.hasText(fragment)?value+ "#" +fragment:value;
    }

    public static String resolveDecoded(String basePath, String path) {
        path = resolvePath(basePath, path);
        return !hasDrive(path)?decodePercent(path):path;
    }

    public static String resolvePath(String basePath, String path) {
        return isAbsoluteOrUnc(path)?path:combinePaths(basePath, path);
    }

    public static String getExtension(String basePath, String path) {
        String resolved = resolvePath(basePath, path);
        if (!StringUtils.hasText(resolved)) {
            return "";
        } else {
            int end = resolved.length();
            if (hasDrive(resolved)) {
                int colonIndex = resolved.indexOf(58);
                int queryIndex = resolved.indexOf(63);
                if (queryIndex > colonIndex) {
                    end = queryIndex;
                }
            }

            if (end <= 0) {
                return "";
            } else {
                // Scans back from end; a slash or backslash before any dot means no extension. The
                // dot itself is excluded, so "a." gives an empty string.
                for(int index = end - 1; index >= 0; --index) {
                    char c = resolved.charAt(index);
                    if (c == '.') {
                        int start = index + 1;
                        return resolved.substring(start, end - index - 1 + start);
                    }

                    if (c == '\\' || c == '/') {
                        return "";
                    }
                }

                return "";
            }
        }
    }

    static {
        pathSeparators = new char[]{'/', '\\'};
    }
}
