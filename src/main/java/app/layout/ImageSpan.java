/*
 * An image merge-field value. It passes the common arguments to NamedValue4 and keeps the start
 * and end dimensions of the span.
 */
package app.layout;

import android.graphics.Bitmap;
import app.core.OutputPosition;

public class ImageSpan extends NamedValue4
{
    /**
     * The constructor does not set label2, options or bitmap. They stay null until the public
     * fields are written, so getLabel, getOptions and getBitmap can return null.
     */
    public String label2;
    public OutputPosition options;
    public Bitmap bitmap;
    public MergeFieldImageDimension startSpan;
    public MergeFieldImageDimension endSpan;

    public ImageSpan(Document2 document, String name, int level, ImageField field,
                          String label, String direction, Object valuestream,
                          MergeFieldImageDimension startSpan, MergeFieldImageDimension endSpan)
    {
        super(document, name, level, field, label, direction, valuestream);
        this.startSpan = startSpan;
        this.endSpan = endSpan;
    }

    public MergeFieldImageDimension getEndSpan()
    {
        return endSpan;
    }

    public MergeFieldImageDimension getStartSpan()
    {
        return startSpan;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * The merge field name passed to the constructor, as opposed to getLabel.
     */
    public final String getFieldName()
    {
        return label;
    }

    public String getLabel()
    {
        return label2;
    }

    public final OutputPosition getOptions()
    {
        return options;
    }
}
