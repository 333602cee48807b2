package app.core;

/**
 * Prepares the images a document writer embeds: images in a format the output takes (as
 * matchesFormat decides) are kept as they are, others are converted to PNG, and a crop is applied
 * by decoding, cutting and encoding the image again as PNG.
 */
public abstract class FormatDetector {
    /** The format code of PNG, as ImageFormats and BitmapImage.saveFormat use it. */
    public static final int PNG = 6;

    public final int options;
    public final Listener listener;
    public final int kind;

    public FormatDetector(int options, Listener listener, int kind) {
        this.options = options;
        this.listener = listener;
        this.kind = kind;
    }

    /** Whether the output takes the image's format as it is. */
    public abstract boolean matchesFormat(byte[] data) throws Exception;

    /** The image itself when its format fits, otherwise the image converted to PNG. */
    public final byte[] normalize(byte[] data) throws Exception {
        if (matchesFormat(data)) {
            return data;
        }
        BitmapImage image = new BitmapImage(data);
        try {
            return encodePng(image);
        } finally {
            image.close();
        }
    }

    /** The image cut by the crop margins, as PNG; without a crop the bytes are returned as they are. */
    public final byte[] render(byte[] data, Margins crop) throws Exception {
        if (Margins.isNullOrEmpty(crop)) {
            return data;
        }
        BitmapImage cropped = crop.renderBytes(data);
        try {
            return encodePng(cropped);
        } finally {
            cropped.close();
        }
    }

    public static byte[] encodePng(BitmapImage image) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            image.saveFormat(buffer, PNG);
            return buffer.toByteArray();
        } finally {
            buffer.close();
        }
    }
}
