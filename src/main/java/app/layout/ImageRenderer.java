/*
 * Renders an SVG element's children into a fresh graphics block, measures the drawn region, saves
 * it as picture bytes and wraps them in a ByteBlob. The element's x, y, width and height then set
 * where the picture maps to, through a transform applied only when width and height are both
 * positive.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ByteBlob;
import app.core.ByteBuffer2;
import app.core.ContentRenderer;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.IndexedNode;
import app.core.Rect2;
import app.core.UnitConverter2;

/**
 * Provides a mechanism to render an SVG fragment to an image.
 */
public final class ImageRenderer {

    public static GraphicsObject render(StyleContext4 context,
            SvgElement element) throws Exception {
        // Initialize a new image context
        GraphicsState6 graphicsState = context.pushBlock(false);

        // Render everything to the created context
        for (SvgElement p : element.getElementChildren()) {
            SvgElementParser.renderElement(context, p);
        }

        // Closes the block opened by pushBlock, after every child has been rendered into it.
        context.popBlock();

        ContentRenderer cache = new ContentRenderer();

        // Measures the exact drawing content
        Rect2 region = cache.renderContent(graphicsState);

        // Build a minimal image
        ByteBuffer2 temp = new ByteBuffer2();
        byte[] pictureData;
        // The buffer is closed in finally, so it is released even when saving fails.
        try {
            SaveOptions options = new SaveOptions(101);
            ImageSaver.saveImage(graphicsState, region.getSizeBits(), temp,
                    options, context.getListener(), context.getConfig());
            pictureData = temp.toByteArray();
        } finally {
            temp.close();
        }

        // Build the mapping for exact image scaling
        Rect2 destRect = new Rect2(0L, region.getSizeBits());

        // Any missing position or size attribute defaults to 0.
        float left = SvgParsing.resolveFloatLength(context, element, "x", 0.0f);
        float top = SvgParsing.resolveFloatLength(context, element, "y", 0.0f);
        float width = (float) SvgParsing.resolveLength(context, element, "width",
                0.0);
        float height = (float) SvgParsing.resolveLength(context, element, "height", 0.0);

        // Width and height are converted from pixels to points, while x and y are used as
        // resolved.
        Rect2 mappingRect = new Rect2(left, top,
                (float) UnitConverter2.pixelsToPoints(width),
                (float) UnitConverter2.pixelsToPoints(height));

        IndexedNode image = new ByteBlob(pictureData, 0);

        // Without a positive width and height, no mapping transform is set on the image.
        if (width > 0.0f && height > 0.0f) {
            image.setStyles(AffineTransform.rectMapping(destRect, mappingRect));
        }

        return image;
    }
}
