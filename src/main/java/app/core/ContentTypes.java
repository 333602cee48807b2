package app.core;

import java.util.Locale;

/**
 * File name extensions and MIME content types of the image types ImageFormats.detectFormat
 * returns: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 BMP, 8 TIFF, 9 GIF, 31 PDF, 34 SVG,
 * 40 QuickTime, 41 ICO; 0 is unknown. lookupType also knows the document file types.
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

    /**
     * Document file types by extension, with the names messages give them; the layout's
     * CharsetMapping maps each type to its save and load formats.
     */
    private static final Object[] DOCUMENTS = {
            11, "doc", "Doc", 12, "dot", "Dot", 13, "docx", "Docx", 14, "docm", "Docm",
            15, "dotx", "Dotx", 16, "dotm", "Dotm", 17, "xml", "WordML", 18, "", "FlatOpc",
            19, "", "FlatOpcMacroEnabled", 20, "", "FlatOpcTemplate", 21, "", "FlatOpcTemplateMacroEnabled",
            22, "odt", "Odt", 23, "ott", "Ott", 24, "rtf", "Rtf", 25, "html", "Html", 26, "", "HtmlFixed",
            27, "mht", "Mhtml", 28, "mobi", "Mobi", 29, "epub", "Epub", 30, "txt", "Text", 31, "pdf", "Pdf",
            32, "xps", "Xps", 33, "oxps", "OpenXps", 34, "svg", "Svg", 35, "", "XamlFixed",
            36, "xaml", "XamlFlow", 37, "", "XamlFlowPack", 38, "ps", "Ps", 39, "pcl", "Pcl",
    };

    /** Other extensions read as one of the document types. */
    private static final Object[] DOCUMENT_ALIASES = {"htm", 25, "xhtml", 25, "mhtml", 27, "azw3", 28};

    /**
     * The file type of an extension, with or without its dot and in any case: a document type
     * (11 to 39) or an image type; 0 when unknown.
     */
    public static int lookupType(String extension) {
        if (extension == null) {
            return 0;
        }
        String ext = extension.trim().toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        if (ext.length() == 0) {
            return 0;
        }
        for (int i = 0; i < DOCUMENTS.length; i += 3) {
            if (DOCUMENTS[i + 1].equals(ext)) {
                return (Integer) DOCUMENTS[i];
            }
        }
        for (int i = 0; i < DOCUMENT_ALIASES.length; i += 2) {
            if (DOCUMENT_ALIASES[i].equals(ext)) {
                return (Integer) DOCUMENT_ALIASES[i + 1];
            }
        }
        return fromExtension(ext);
    }

    /** The name of a document or image type, such as "Docx" or "Png"; "Unknown" for 0 and others. */
    public static String getName(int type) {
        for (int i = 0; i < DOCUMENTS.length; i += 3) {
            if ((Integer) DOCUMENTS[i] == type) {
                return (String) DOCUMENTS[i + 2];
            }
        }
        String ext = getExtension(type);
        if (ext.length() == 0) {
            return "Unknown";
        }
        return Character.toUpperCase(ext.charAt(0)) + ext.substring(1);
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
