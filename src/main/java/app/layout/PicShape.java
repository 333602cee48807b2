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
}
