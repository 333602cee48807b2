package app.core;

/**
 * Names of the image types ImageFormats.detectFormat returns, for messages.
 */
public final class FileFormatNames {
    private FileFormatNames() {
    }

    /** "Emf", "Wmf", "Pict", "Jpeg", "Png", "Bmp", "Tiff", "Gif", "Pdf", "Svg", ...; "Unknown" for 0 and codes it does not know. */
    public static String getName(int format) {
        String extension = ContentTypes.getExtension(format);
        if (extension.isEmpty()) {
            return "Unknown";
        }
        if (format == 4) {
            return "Pict";
        }
        return Character.toUpperCase(extension.charAt(0)) + extension.substring(1);
    }
}
