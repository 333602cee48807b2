/*
 * Chart part holding a frame's name, alternative text, top and bottom texts, border style, depth
 * and child contexts. The main child context is created on first request, while the list of child
 * frames starts empty.
 */
package app.layout;

import java.util.ArrayList;

public final class TextFrame extends ChartPart
{
    public ChildContext childContext;
    public ArrayList<ChildContext> childFrames;
    public ShapeStyle2 border;
    public int depth;
    public String name;
    public String altText;
    public String topText;
    public String bottomText;

    public TextFrame(StyleRegistry node)
    {
        super(node);
        this.childFrames = new ArrayList<ChildContext>();
    }

    public final void setDepth(int value)
    {
        this.depth = value;
    }

    public final void setBottomText(String value)
    {
        this.bottomText = value;
    }

    public final void setTopText(String value)
    {
        this.topText = value;
    }

    public final void setAltText(String value)
    {
        this.altText = value;
    }

    public final void setName6(String value)
    {
        this.name = value;
    }

    public final void setBorder(ShapeStyle2 value)
    {
        this.border = value;
    }

    /**
     * Created on the first call from the parent and named with the inherited getName(), not the
     * name field set by setName6, then reused on later calls.
     */
    public final ChildContext getChild()
    {
        if (this.childContext == null) {
            this.childContext = new ChildContext(this.parent);
            this.childContext.setName(getName());
        }
        return this.childContext;
    }

    /**
     * Returns the list itself, so changes a caller makes to it change this frame.
     */
    public final ArrayList<ChildContext> getChildren()
    {
        return this.childFrames;
    }

    public final String getBottomText()
    {
        return this.bottomText;
    }

    public final String getTopText()
    {
        return this.topText;
    }

    public final String getAltText()
    {
        return this.altText;
    }

    public final String getName5()
    {
        return this.name;
    }

    public final ShapeStyle2 getBorder()
    {
        return this.border;
    }

    public final int getDepth()
    {
        return this.depth;
    }
}
