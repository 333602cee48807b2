/*
 * Keeps a content owner, a size, an enabled flag, a visitor and a filter stream. render passes the
 * owner, size, visitor and stream to ImageSaver.saveImage, which writes an image to the given
 * output position.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.FilterStream;
import app.core.OutputPosition;

public final class TextBoxRenderer
{
    public long size;
    public CloneableContent owner;
    public boolean enabled;
    public ItemVisitor style;
    public FilterStream context;

    public TextBoxRenderer(CloneableContent owner, long size, boolean enabled, ItemVisitor style, FilterStream context)
    {
        this.size = 0;
        this.owner = owner;
        this.size = size;
        this.enabled = enabled;
        this.style = style;
        this.context = context;
    }

    public final long getSize()
    {
        return this.size;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final CloneableContent getOwner()
    {
        return this.owner;
    }

    public final void render(OutputPosition stream) throws Exception
    {
        // A fresh SaveOptions is built on every call, so no setting carries over from one render
        // to the next.
        SaveOptions options = new SaveOptions(CharsetMapping.getAlt(2));
        options.setEmbedFonts(false);
        options.setTrackChanges(true);
        options.setDpi(72.0F);

        ImageSaver.saveImage(this.owner, this.size, stream, options, this.style, this.context);
    }
}
