package app.core;

/**
 * Defines the images of a PostScript document as forms. Each image is written once into the
 * cache context's output: its samples as a hex string, then a form whose paint procedure draws
 * them over the image's size, so the page content only calls "name execform".
 */
public final class ResourceEncoder {
    public final CacheContext context;

    public ResourceEncoder(CacheContext context) {
        this.context = context;
    }

    /** Writes the image's data and form and returns the name the form is called by. */
    public final String encode(ImageEncoder image) throws Exception {
        ByteBuffer2 samples = new ByteBuffer2();
        byte[] data;
        try {
            image.writeImage(samples);
            data = samples.toArray();
        } finally {
            samples.close();
        }
        int id = context.nextId();
        String dataName = "ImageData" + id;
        String formName = "Image" + id;
        LayoutRect size = image.getDictionary();
        int width = size.getWidth();
        int height = size.getHeight();
        OutputAdapter out = context.getContext();
        out.writeStream(data, null, dataName);
        out.writeLine("/" + formName + " <<");
        out.writeLine("/FormType 1");
        out.writeLine("/BBox [0 0 " + width + " " + height + "]");
        out.writeLine("/Matrix [1 0 0 1 0 0]");
        out.writeLine("/PaintProc { pop");
        out.writeLine(colorSpace(image) + " setcolorspace");
        out.writeLine(width + " " + height + " scale");
        out.writeLine("<< /ImageType 1 /Width " + width + " /Height " + height
                + " /BitsPerComponent " + image.getBitsPerComponent()
                + " /Decode " + decode(image)
                // The page is drawn with y pointing down, so the first row goes to y 0.
                + " /ImageMatrix [" + width + " 0 0 " + height + " 0 0]"
                + " /DataSource " + dataName + " >> image");
        out.writeLine("} >> def");
        return formName;
    }

    /** The color space operand: a device space, or an indexed space over the image palette. */
    public static String colorSpace(ImageEncoder image) {
        ColorType type = image.getColorType();
        Color2[] palette = image.getPalette();
        if (type != ColorType.indexed() || palette == null) {
            return type.getColorSpaceName();
        }
        StringBuilder lookup = new StringBuilder();
        for (Color2 color : palette) {
            lookup.append(String.format("%02X%02X%02X", color.red(), color.green(), color.blue()));
        }
        return "[/Indexed /DeviceRGB " + (palette.length - 1) + " <" + lookup + ">]";
    }

    /** Samples map to the full range of each component; indexed samples are palette indexes. */
    public static String decode(ImageEncoder image) {
        ColorType type = image.getColorType();
        if (type == ColorType.indexed()) {
            return "[0 " + ((1 << image.getBitsPerComponent()) - 1) + "]";
        }
        StringBuilder decode = new StringBuilder("[");
        for (int i = 0; i < type.getComponentCount(); i++) {
            decode.append(i == 0 ? "0 1" : " 0 1");
        }
        return decode.append(']').toString();
    }
}
