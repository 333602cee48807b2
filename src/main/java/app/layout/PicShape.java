package app.layout;

import app.core.ByteCodec;
import app.core.ImageFormats;
import java.util.HashMap;

public class PicShape extends CxnShape
{
    public PictureElement reference;
    /**
     * Holds validity results keyed by the hashCode of a reader built over the picture bytes.
     */
    public HashMap<Integer, Boolean> resultCache = new HashMap<>();

    @Override
    public final ShapeElement copyWith(boolean deep, PairVisitor2 visitor)
    {
        PicShape copy = (PicShape) super.copyWith(deep, visitor);
        if(reference != null)
        {
            copy.reference = (PictureElement) reference.duplicate();
        }

        return copy;
    }

    @Override
    public final boolean hasScaling() throws Exception {
        // The shape counts as scaled if the base says so or if the picture bytes carry an alpha
        // channel (checkReference).
        return super.hasScaling() || checkReference();
    }

    @Override
    public final int getKind()
    {
        return 2;
    }

    public final PictureElement getPicture()
    {
        return reference;
    }

    /**
     * reference must be non-null. Null bytes give false. A validation exception is cached as
     * false, so the same key is not checked again.
     */
    public final boolean checkReference() throws Exception {
        if (reference.getBytes() != null)
        {
            int hashCode = ByteCodec.newByteReader(reference.getBytes()).hashCode();
            if (!resultCache.containsKey(hashCode))
            {
                try
                {
                    resultCache.put(hashCode, ImageFormats.isValidBytes(reference.getBytes()));
                }
                catch (Exception ex)
                {
                    resultCache.put(hashCode, Boolean.FALSE);
                }
            }

            return resultCache.get(hashCode);
        }
        else
        {
            return false;
        }
    }

    public final void setPictureElement(PictureElement reference)
    {
        this.reference = reference;
    }

    /**
     * The picture's coordinate size, packed as (width, height) floats like the drawing's
     * getPackedExtent; 0 until set.
     */
    public long coordinateSize;

    /**
     * Sets the coordinate size. With scaleBox set, the frame is scaled by the ratio of the new
     * size to the old one, so its content keeps its place in the new coordinates.
     */
    public final void setCoordinateSize(long size, boolean scaleBox)
    {
        long old = this.coordinateSize;
        this.coordinateSize = size;
        if (scaleBox && Float.intBitsToFloat((int) old) > 0 && app.core.FloatBits.unpackHighFloat(old) > 0)
            getOrCreateBox().scale(Float.intBitsToFloat((int) size) / Float.intBitsToFloat((int) old),
                    app.core.FloatBits.unpackHighFloat(size) / app.core.FloatBits.unpackHighFloat(old));
    }

    /**
     * Sets the frame's width and height from a packed (width, height) pair, as the drawing's
     * getAspectRatio gives them. With aroundCenter set, the frame is scaled about its centre;
     * otherwise its position stays and only the size changes.
     */
    public final void setSize(long size, boolean aroundCenter)
    {
        PositionedBox box = getOrCreateBox();
        double width = Float.intBitsToFloat((int) size);
        double height = app.core.FloatBits.unpackHighFloat(size);
        if (aroundCenter && box.getWidth() > 0 && box.height > 0)
            box.scale(width / box.getWidth(), height / box.height);
        else
        {
            box.setWidth(width);
            box.setHeight(height);
        }
    }
}
