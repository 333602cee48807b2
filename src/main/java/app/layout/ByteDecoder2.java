/*
 * Base for decoders that turn a byte range into a String; subclasses use the drawing element and
 * image resource given at construction.
 */
package app.layout;

public abstract class ByteDecoder2 {

    public ImageResource reader;
    public DrawingElement config;

    public ByteDecoder2(DrawingElement config, ImageResource reader) {
        this.config = config;
        this.reader = reader;
    }

    public abstract String decode(byte[] bytes, int offset, int len, boolean fsh) throws Exception;
}
