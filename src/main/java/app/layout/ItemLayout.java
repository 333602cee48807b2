/*
 * Holds an item's framed text, an optional ValueAnimator and sizing values. layout rebuilds a
 * GraphicsState6 group containing the animated target (if any) and the text, and packs the
 * resulting width and height into key. create builds the framed content from a string, and key
 * stays 0 until layout runs.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.FloatBits;
import app.core.GraphicsState6;

public final class ItemLayout
{
    public GraphicsState6 group;
    public long key;
    public FramedContent source;
    public ValueAnimator style;
    public float width;
    public float height;
    public float padding;
    public Item2 frame;

    public ItemLayout(FramedContent source, ValueAnimator textureAnimator,
                      float height, float width,
                      float margin, Item2 frame)
    {
        this.key = 0;
        this.source = source;
        this.style = textureAnimator;
        // Arguments are stored crosswise: the height argument goes into width and the width
        // argument into height. layout reads the fields under these names.
        this.width = height;
        this.height = width;
        this.padding = margin;
        this.frame = frame;
    }

    public static ItemLayout create(String text, GraphicsContext g, ValueAnimator style,
                                    float height, float width,
                                    LayoutContext4 settings, Item2 frame)
            throws Exception
    {
        TextLabel content = PointFactory.fromString(text);

        FramedContent source = FramedContent.buildFramed(content, g, settings, false);
        float padding = PointFactory.getStyleFloatB(g.getParent(), settings);

        return new ItemLayout(source, style, height, width, padding, frame);
    }

    public final long getKey()
    {
        return this.key;
    }

    public final void layout(float progress)
    {
        // A new group on every call, so earlier children are dropped.
        this.group = new GraphicsState6();

        boolean animate = this.style != null;
        float adjust = 0;

        if (animate)
        {
            this.style.animateTo(progress);
            if (this.style.getTarget().getTransform() == null)
                this.style.getTarget().setTransform(new AffineTransform());
            // Two thirds of the animator's current value: 9 gives 6.
            adjust = 2f * this.style.getCurrentValue() / 3f;

            // The y shift simplifies to width minus the current value, so width 20 and current 9
            // give 11.
            this.style.getTarget().getTransform().translateWith(adjust,
                this.width - this.padding + (this.padding - this.style.getCurrentValue()), 1);
            this.group.addChild(this.style.getTarget());
        }

        // Without animation x is a quarter of width: 20 gives 5.
        float x = animate ? adjust + style.getLastValue() + this.width / 4f :
            this.width / 4f;

        this.source.getContent().getTransform().translate(x,
            this.width - this.padding);
        this.group.addChild(this.source.getContent());

        // Example: x 5, content width 40 and height field 10 give w 55. h is the larger of content
        // height and the width field.
        float h = Math.max(this.source.getBounds().getHeight(), this.width);
        float w = x + this.source.getBounds().getWidth() + this.height;
        // key is the only place the computed size is kept; getKey reads it.
        this.key = FloatBits.packFloats(w, h);
    }

    public final GraphicsState6 getGroup()
    {
        return this.group;
    }

    public final Item2 getFrame()
    {
        return this.frame;
    }
}
