package app.core;

/**
 * The image cache of the HTML saver: browsers show JPEG, PNG, BMP, GIF and SVG images as they
 * are; other images are written as PNG.
 */
public class HtmlSharedCache extends ResourceCache {
    public HtmlSharedCache(int options, Listener listener) {
        super(options, listener, 8);
    }

    @Override
    public boolean accepts(int type) {
        return type == 5 || type == 6 || type == 7 || type == 9 || type == 34;
    }
}
