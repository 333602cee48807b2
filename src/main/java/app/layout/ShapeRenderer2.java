/*
 * Renders a graphics state to an output stream, positioned by a source frame. setGraphic and
 * setContent must be called, and updateTransform given a frame, before writeTo. writeTo reads the
 * frame's size, the graphic's children and the content's font settings and settings.
 * updateTransform shifts the graphic so that the frame's top-left corner lands at the origin and
 * keeps its existing scale and shear. writeTo hands the prepared graphic to ImageSaver.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.OutputPosition;
import java.util.Objects;

public abstract class ShapeRenderer2 {
    public SourceProvider frame;
    public GraphicsState6 graphic;
    public Document3 content;
    public Rect2 bounds = Rect2.EMPTY;

    /**
     * Only values strictly between 0 and 0.51 become 0: 0.3 becomes 0, while 0.51 and all negative
     * values pass through unchanged.
     */
    public static float clampSmall(float value) {
        if (0.0f < value && value < 0.51f) {
            return 0.0f;
        }
        return value;
    }

    public final void setGraphic(GraphicsState6 graphic) {
        this.graphic = graphic;
    }

    public final void setContent(Document3 content) {
        this.content = content;
    }

    /**
     * The translation is the negated left and top of the frame source, with small positive offsets
     * cleared. The scale and shear come from the current transform, or the identity when there is
     * none. Needs graphic set beforehand.
     */
    public final void updateTransform(SourceProvider frame) {
        this.frame = frame;
        float tx = -frame.getSource().getLeft();
        float ty = -this.frame.getSource().getTop();
        float txc = clampSmall(tx);
        float tyc = clampSmall(ty);
        float m0 = 1.0f;
        float m1 = 0.0f;
        float m2 = 0.0f;
        float m3 = 1.0f;
        if (this.graphic.getTransform() != null) {
            m0 = this.graphic.getTransform().getScaleX();
            m1 = this.graphic.getTransform().getShearY();
            m2 = this.graphic.getTransform().getShearX();
            m3 = this.graphic.getTransform().getScaleY();
        }
        this.graphic.setTransform(new AffineTransform(m0, m1, m2, m3, txc, tyc));
    }

    /**
     * A null options argument is replaced with SaveOptions(101).
     */
    public final void writeTo(OutputPosition stream, SaveOptions opt) throws Exception {
        SaveOptions opt2;
        Objects.requireNonNull(stream, "stream");
        if (opt == null) {
            opt2 = new SaveOptions(101);
        } else {
            opt2 = opt;
        }
        long frameTime = getFrameTime();
        // An empty shape gets a placeholder image so that something is rendered.
        if (frameTime == 0L && this.graphic.childCount() == 0) {
            DataNode placeholder = new DataNode(PointPacker.packFloats(0.0f, 0.0f), FloatBits.packFloats(32.0f, 32.0f), ImageFormats.loadNoImage());
            this.graphic.addChild(placeholder);
            // The placeholder's end value replaces the zero size, so ImageSaver receives a
            // non-empty size.
            frameTime = placeholder.getEnd();
        }
        ImageSaver.saveImage(this.graphic, frameTime, stream, opt2, this.content.getFontSettings(), this.content.getSettings());
    }

    public final GraphicsState6 getGraphic() {
        return this.graphic;
    }

    public final Rect2 getFrameBounds() {
        return this.frame.getSource();
    }

    /**
     * Packed size bits of the frame source. It is 0 only when both halves are zero.
     */
    public final long getFrameTime() {
        return this.frame.getSource().getSizeBits();
    }
}
