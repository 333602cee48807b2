package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The image reader that rasterizes a WMF or EMF metafile: the records are rendered to a vector
 * tree, which is drawn fitted onto a new ARGB_8888 bitmap. The stream's position is restored
 * afterwards.
 */
public final class MetafileImageReader extends ChainedImageReader {

    /**
     * The bitmap takes the options' scaled size (width in the low, height in the high 32 bits) or,
     * when that is 0, the metafile's frame. A longer side over the options' max width shrinks both
     * sides by the same factor. The resolutions left in options keep the metafile's physical size:
     * a 960 px wide frame at 96 dpi drawn 480 px wide reports 48 dpi.
     */
    @Override
    public final Bitmap decode(OutputPosition in, BlockBuilder.Options options) throws Exception {
        if (in == null || in.getLength() == 0) {
            return null;
        }
        long position = in.getPosition();
        try {
            MetafileReader2 metafile = new MetafileReader2(in);
            // Without a font source the text of the metafile is drawn with the default font.
            FilterStream fonts = options.getSink() != null ? options.getSink() : DefaultFontProvider.getInstance();
            Rectangle frame = metafile.getFrame();
            int width = frame.getWidth();
            int height = frame.getHeight();
            long scaledSize = options.getScaledSize();
            if (!LongPacker.isZero(scaledSize)) {
                width = (int) scaledSize;
                height = (int) (scaledSize >>> 32);
            }
            int longest = Math.max(width, height);
            if (options.getMaxWidth() > 0 && longest > options.getMaxWidth()) {
                double shrink = (double) options.getMaxWidth() / longest;
                width = (int) Math.round(width * shrink);
                height = (int) Math.round(height * shrink);
            }
            width = Math.max(width, 1);
            height = Math.max(height, 1);

            // Vector rendering keeps the records as vectors (state 1); otherwise unsupported
            // records let the renderer fall back to its bitmap pass (state 0).
            GraphicsState state = new GraphicsState(fonts);
            state.setState(options.isWrapEnabled() ? 1 : 0);
            // The frame is mapped onto (0, 0, width, height), and the tree is fitted to the same
            // size, so one metafile frame unit lands on width / frame width pixels.
            long size = FloatBits.packFloats(width, height);
            GraphicsState6 content = MetafileRenderer.create(metafile, new StreamContext(fonts)).renderWithOffset(size, state);
            if (content == null) {
                throw new IllegalStateException("The metafile could not be rendered.");
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            GraphicsRenderer renderer = new GraphicsRenderer(null, state);
            try {
                renderer.renderNodeFitted(content, size, new Canvas(bitmap), 0.0f, 0.0f, width, height);
            } finally {
                renderer.close();
            }
            // getWidth and getHeight give the metafile's own resolution for every type.
            options.withHorizontalDpi(metafile.getWidth() * width / frame.getWidth());
            options.withVerticalDpi(metafile.getHeight() * height / frame.getHeight());
            return bitmap;
        } finally {
            in.writeLong(position);
        }
    }
}
