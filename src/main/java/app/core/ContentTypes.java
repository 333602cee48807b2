package app.core;

import java.util.Locale;

/**
 * File name extensions and MIME content types of the image types ImageFormats.detectFormat
 * returns: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 BMP, 8 TIFF, 9 GIF, 31 PDF, 34 SVG,
 * 40 QuickTime, 41 ICO; 0 is unknown.
 */
public final class ContentTypes {
    private ContentTypes() {
    }

    private static final Object[] TYPES = {
            2, "emf", "image/x-emf",
            3, "wmf", "image/x-wmf",
            4, "pct", "image/x-pict",
            5, "jpeg", "image/jpeg",
            6, "png", "image/png",
            7, "bmp", "image/bmp",
            8, "tiff", "image/tiff",
            9, "gif", "image/gif",
            31, "pdf", "application/pdf",
            34, "svg", "image/svg+xml",
            40, "mov", "video/quicktime",
            41, "ico", "image/x-icon",
    };

    /** Other extensions read as one of the types. */
    private static final Object[] ALIASES = {
            "jpg", 5, "jpe", 5, "jfif", 5, "tif", 8, "pict", 4, "dib", 7, "svgz", 34, "qt", 40,
    };

    private static int indexOf(int type) {
        for (int i = 0; i < TYPES.length; i += 3) {
            if ((Integer) TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /** The extension without dot, such as "png"; empty for an unknown type. */
    public static String getExtension(int type) {
        int i = indexOf(type);
        return i < 0 ? "" : (String) TYPES[i + 1];
    }

    public static String extensionFor(int type) {
        return getExtension(type);
    }

    /** The MIME type, such as "image/png"; empty for an unknown type. */
    public static String getMimeType(int type) {
        int i = indexOf(type);
        return i < 0 ? "" : (String) TYPES[i + 2];
    }

    public static String getContentType(int type) {
        return getMimeType(type);
    }

    public static String mediaTypeFor(int type) {
        return getMimeType(type);
    }

    /** The type of an extension, with or without its dot and in any case; 0 when unknown. */
    public static int fromExtension(String extension) {
        if (extension == null) {
            return 0;
        }
        String ext = extension.trim().toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        for (int i = 0; i < TYPES.length; i += 3) {
            if (TYPES[i + 1].equals(ext)) {
                return (Integer) TYPES[i];
            }
        }
        for (int i = 0; i < ALIASES.length; i += 2) {
            if (ALIASES[i].equals(ext)) {
                return (Integer) ALIASES[i + 1];
            }
        }
        return 0;
    }

    /** The image type of a package part, from the extension of its name; 0 for other parts. */
    public static int classify(String partName) {
        if (partName == null) {
            return 0;
        }
        int slash = partName.lastIndexOf('/');
        int dot = partName.lastIndexOf('.');
        return dot > slash ? fromExtension(partName.substring(dot + 1)) : 0;
    }
}
