/*
 * Turns a tree of drawing commands into image output. The constructor stores the content, a packed
 * size, the save options, a warning reporter and rendering resources. buildImage works out a pixel
 * size, draws the content onto a new bitmap and applies post-adjustments. saveImage switches on
 * the options' format id: ids 44 and 103 write the content through their own writers without a
 * bitmap, ids 100 to 105 except 103 rasterize through buildImage and then encode, and any other id
 * throws. encodeImage only builds the bitmap and returns it.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.CloneableContent;
import app.core.CompositeNode2;
import app.core.ConfigurableFilter;
import app.core.DocumentVisitor;
import app.core.EmfTextRenderer;
import app.core.FilterStream;
import app.core.FloatBits;
import app.core.GraphicsRenderer;
import app.core.ImageAdjustment;
import app.core.LayeredRenderer;
import app.core.Length;
import app.core.LongPacker;
import app.core.OutputPosition;
import app.core.SymbolCanvas;
import app.core.UnitConverter2;

// Class used to write drawn output to an image stream
public final class ImageSaver
{
    // Encoded size to save
    public long encodedSize = 0;
    // Resources used while rendering
    public FilterStream resources;
    // Save options for the operation
    public SaveOptions options;
    /**
     * Receives rendering warnings through an ErrorForwarder in buildImage and is handed to the
     * writer created for format 44.
     */
    public ItemVisitor reporter;
    // Content that will be drawn
    public CloneableContent writer;

    // Constructor
    public ImageSaver(CloneableContent command, long size, SaveOptions options,
            ItemVisitor reporter, FilterStream resources)
    {
        this.writer = command;
        this.encodedSize = size;
        this.options = options;
        this.reporter = reporter;
        this.resources = resources;
    }

    // Creates a bitmap object from the drawing commands
    public final BitmapImage buildImage() throws Exception
    {
        // Compute the target size
        long encodedSize;
        // Only format 104 computes pixels here, with its own argument checks; every other format
        // leaves the conversion to UnitConverter2.scaledSizePair.
        if (options.getFormatId() == 104)
        {
            float scale = options.getScale();
            double resX = options.getHorizontalDpi();
            double resY = options.getVerticalDpi();
            // Zero or negative scale or resolution fails before any bitmap is allocated; both
            // resolution checks use the same message.
            if (scale <= 0)
                throw new IllegalArgumentException("Parameter name: scale");
            if (resX <= 0)
                throw new IllegalArgumentException("Parameter name: dpi");
            if (resY <= 0)
                throw new IllegalArgumentException("Parameter name: dpi");
            // The stored size keeps the width's float bits in the low 32 bits and the height's in
            // the high 32 bits, both in points.
            float size = Float.intBitsToFloat((int)this.encodedSize);
            // Each side is points times scale converted at that axis's dpi, clamped to at least 1
            // so a zero-sized source still yields a 1-pixel bitmap.
            int width = Math.max(
                    UnitConverter2.ptsToPixels(size * scale, resX), 1);
            size = FloatBits.unpackHighFloat(this.encodedSize);
            int height = Math.max(
                    UnitConverter2.ptsToPixels(size * scale, resY), 1);
            // The pixel size is repacked as two ints, width low and height high, which is the
            // layout the unpacking below expects.
            encodedSize = LongPacker.packLongs(width, height);
        }
        else
            encodedSize = UnitConverter2.scaledSizePair(this.encodedSize,
                    options.getScale(),
                    options.getHorizontalDpi(),
                    options.getVerticalDpi());

        // Get size of image and transform it based on user preferences
        int width = (int) encodedSize;
        // The unsigned shift moves the high word down, and the int cast keeps exactly those 32
        // bits as the height.
        int height = (int) (encodedSize >>> 32);
        BitmapImage bitmap = new BitmapImage(width, height,
                options.getHorizontalDpi(),
                options.getVerticalDpi(),
                options.getPageSizeConstant());
        // Drawing goes through this canvas into the bitmap created just above.
        SymbolCanvas image = new SymbolCanvas(bitmap);

        // The outer finally releases the canvas even if drawing throws; the inner finally finishes
        // the renderer first, so it is done before its canvas goes away.
        try
        {
            // Prepare the canvas
            SymbolCanvas.warmUp();
            if (options.isAntiAliasing())
                image.enableAntiAlias();
            if (options.isHighQualityRendering())
                image.enableSmoothing();
            // The background fill runs before scaleCanvas, so it covers the full width × height in
            // pixels whatever the scale; a transparent colour leaves the pixels untouched.
            if (!options.getUnit().isTransparent())
                image.fillRect(options.getUnit(),
                        width, height);
            image.scaleCanvas(options.getScale());
            // Render errors go to the reporter, and the layout comes from the options' buffer
            // built with the shared resources.
            GraphicsRenderer canvas = new GraphicsRenderer(
                    new ErrorForwarder(reporter),
                    options.getBuffer()
                            .buildLayoutFrom(resources, options.isEnabled3()));
            try
            {
                // Send root element to renderer
                canvas.renderNode(writer, image.getCanvas());
            }
            finally
            {
                canvas.finish();
            }
        }
        finally
        {
            image.releaseCanvas();
        }

        // Apply any image adjustments requested by the caller
        bitmap.applyTransform(new ImageAdjustment(options.getLeftMargin(),
                options.getTopMargin(), options.getGamma()));
        // Re-create the bitmap for pixel mode 10 when needed
        if (options.getPageSizeCode() == 10
                && options.getFormatId() != 100
                && options.getFontModeCode() != 3
                && options.getFontModeCode() != 4)
        {
            // Applies only when the page size code is 10, the format is not 100 and the font mode
            // is neither 3 nor 4; the normalized copy replaces the bitmap that is returned.
            BitmapImage newImage = new BitmapImage(bitmap.getBitmap2());
            newImage.normalize();
            bitmap = newImage;
        }
        return bitmap;
    }

    /**
     * Renders a shape into an image buffer.
     */
    public static BitmapImage encodeImage(CloneableContent writer,
            long encodedSize, SaveOptions options, ItemVisitor reporter,
            FilterStream resources) throws Exception
    {
        // Create image renderer to construct the image
        ImageSaver imageRenderer = new ImageSaver(writer, encodedSize,
                options,
                reporter, resources);
        // saveImage takes bitmaps from buildImage the same way and closes each one in a finally
        // block after encoding.
        return imageRenderer.buildImage();
    }

    /**
     * Saves the content as a complete image file. The output format is taken from the specified save options.
     */
    public static void saveImage(CloneableContent renderer,
            long encodedSize, OutputPosition output,
            SaveOptions options, ItemVisitor reporter,
            FilterStream resources) throws Exception
    {
        // renderer to construct the image
        ImageSaver imageRenderer = new ImageSaver(renderer, encodedSize,
                options,
                reporter, resources);

        // Save output in the selected file format
        switch (imageRenderer.options.getFormatId())
        {
        case 44:
        {
            // The root node is sized from the packed float width and height in points, and the
            // content is added as its only child before the tree is written.
            CompositeNode2 root = new Length(
                    Float.intBitsToFloat((int)encodedSize),
                    FloatBits.unpackHighFloat(encodedSize));
            root.addChild(renderer);

            ConfigurableFilter editor = imageRenderer.options.createWriter(
                    resources,
                    reporter);
            DocumentVisitor paginator = new LayeredRenderer(output,
                    editor, null);
            paginator.endPage();
            paginator.writeTo(root);
            paginator.startPage();
            break;
        }
        case 103:
        {
            // Visits the content directly with the packed point size and dpi, applying the same
            // option steps as buildImage (anti-aliasing, quality, background, scale) before accept
            // and finishing the export afterwards.
            EmfTextRenderer builder = new EmfTextRenderer(
                    output, encodedSize,
                    imageRenderer.options.getHorizontalDpi(),
                    imageRenderer.options.getVerticalDpi());
            builder.closeDocument();
            if (imageRenderer.options.isAntiAliasing())
                builder.startGroup();
            if (imageRenderer.options.isHighQualityRendering())
                builder.flushOutput();
            if (!imageRenderer.options.getUnit().isTransparent())
                builder
                        .applyColor(imageRenderer.options
                                .getUnit());
            builder.setScale(imageRenderer.options
                    .getScale());
            imageRenderer.writer.accept(builder);
            builder.finishExport();
            break;
        }
        case 104:
        {
            // Each raster case builds the bitmap, encodes it in its own way and closes it in
            // finally, so the bitmap is released even when encoding throws.
            BitmapImage bitmap = imageRenderer.buildImage();
            try
            {
                bitmap.saveCompressed(output,
                        imageRenderer.options
                                .getPageLayoutCode());
            }
            finally
            {
                bitmap.close();
            }
            break;
        }
        case 100:
        {
            BitmapImage bitmap = imageRenderer.buildImage();
            try
            {
                // Format 100 passes the font mode code, compression level and fill byte to the
                // encoder, and buildImage skips the pixel-mode-10 rebuild for this format.
                bitmap.saveCompressedQuality(output,
                        imageRenderer.options
                                .getFontModeCode(),
                        imageRenderer.options
                                .getCompressionLevel(), imageRenderer.options.getFillByte());
            }
            finally
            {
                bitmap.close();
            }
            break;
        }
        case 101:
        {
            BitmapImage bitmap = imageRenderer.buildImage();
            try
            {
                bitmap.saveJpeg(output);
            }
            finally
            {
                bitmap.close();
            }
            break;
        }
        case 102:
        {
            BitmapImage bitmap = imageRenderer.buildImage();
            try
            {
                bitmap.saveGif(output);
            }
            finally
            {
                bitmap.close();
            }
            break;
        }
        case 105:
        {
            BitmapImage bitmap = imageRenderer.buildImage();
            try
            {
                bitmap.saveFormatSeven(output);
            }
            finally
            {
                bitmap.close();
            }
            break;
        }
        default:
            // Unknown format ids fail here, after the ImageSaver is created but before anything is
            // written to the output.
            throw new IllegalStateException(
                    "Unexpected image save format requested.");
        }
    }
}
