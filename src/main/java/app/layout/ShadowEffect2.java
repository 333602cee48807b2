/*
 * Builds the render state for a shape's shadow. The shadow color comes from the border of the
 * IndentSpec given to the constructor, and the offset comes from an OffsetTransform over the same
 * spec. A dirty source skips path work and goes straight to ImageEffects.renderCropped. Otherwise
 * each laid-out path node is drawn fully opaque, through FadeRenderer or an ImageScaler depending
 * on the source's shape count, and paired with a copy of its paths shifted back by the offset. The
 * color's alpha is applied once to the combined result.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.Color2;
import app.core.GraphicsState6;
import app.core.LongBits;
import app.core.Path2;
import app.core.PathLayout;
import app.core.PathNode;
import app.core.PathShape;
import app.core.Rect2;
import app.core.ValueHolder4;
import java.util.Collection;

public final class ShadowEffect2 extends ImageExporter2
{
    public IndentSpec source;

    public ShadowEffect2(IndentSpec shapeProperties, ShapeHandle shape)
    {
        super(shape);
        this.source = shapeProperties;
    }

    @Override
    public GraphicsState6 transform(GraphicsState6 target) throws Exception
    {
        // The alpha of this color decides at the end whether a separate opacity pass is needed.
        Color2 shadowColor = source.getBorder().resolve(getSource().getPartKey(), null);
        PathShape offset = new OffsetTransform(source, getSource().getPartKey());

        if (getSource().isDirty())
        {
            // Both offset samples at 0 are converted to pixels and packed into one long, so
            // renderCropped receives the x and y shift as a single value.
            long offsetPacked = LongBits.pack(scaleToPixels(offset.sampleX(0)), scaleToPixels(offset.sampleY(0)));
            return ImageEffects.renderCropped(getSource(), renderDefault(target), scaleToPixels(source.getLeftIndent()), shadowColor, hasNoData(), offsetPacked);
        }

        PathLayout pathLayout = new PathLayout(offset);
        Collection<PathNode> pathNodes = pathLayout.layoutItems(target, false);

        float offsetX = (float) offset.sampleX(0);
        float offsetY = (float) offset.sampleY(0);
        AffineTransform m = new AffineTransform();
        m.translate(offsetX, offsetY);

        Rect2 sourceBounds = getOrCreateCache().renderContent(target);
        // The bounds cover both the unshifted and the shifted content; for example, content at 0,0
        // sized 100 by 50 with offset 5,5 gives 0,0 sized 105 by 55.
        Rect2 bounds = Rect2.union(sourceBounds, m.transformBounds(sourceBounds));
        if (getSource().getShapeCount() == 2)
        {
            float inflate = (float) source.getLeftIndent();
            // The left indent grows the bounds on every side; an indent of 4 turns a width of 105
            // into 113.
            bounds = new Rect2(bounds.getX() - inflate, bounds.getY() - inflate, bounds.getWidth() + 2.0F * inflate, bounds.getHeight() + 2.0F * inflate);
        }

        int opacity = shadowColor.alpha();
        // The color is rebuilt with 255 in place of its alpha, so each path renders at full
        // strength and the saved alpha is applied only once, at the end.
        Color2 colored = new Color2(255, shadowColor);
        GraphicsState6 state = new GraphicsState6();

        for (PathNode pathNode : pathNodes)
        {
            // The inverse translation shifts copies of the node's paths back by the offset, and
            // those copies become the wrapper's path.
            AffineTransform inv = m.invert();
            PathNode transformed = new PathNode();
            for (int i = 0; i < pathNode.getCount(); i++)
            {
                Path2 p = (Path2) pathNode.getChild(i).copy();
                p.transform(inv);
                transformed.add(p);
            }

            pathNode.add(Path2.fromRect(bounds));
            pathNode.setMode(0);

            GraphicsState6 itemState;
            if (getSource().getShapeCount() == 0)
            {
                itemState = FadeRenderer.renderPreview(pathNode, source.getLeftIndent(), colored, 12700, true, getSource().getShapePart());
            }
            else
            {
                pathNode.setStyle(new ValueHolder4(colored));
                GraphicsState6 tempState = new GraphicsState6();
                tempState.add(pathNode);

                FillProperties2 fillProps = new FillProperties2();
                fillProps.setWidth(scaleToPixels(source.getLeftIndent()));
                fillProps.setColor(new Color2(1, colored));

                ImageScaler scaler = new ImageScaler(fillProps, getSource());
                itemState = scaler.transform(tempState);
            }

            GraphicsState6 wrapper = new GraphicsState6();
            wrapper.setPath(transformed);
            wrapper.add(itemState);
            state.add(wrapper);
        }

        // At full alpha the combined state is returned as is; any other alpha goes through
        // renderScaled.
        if (opacity == 255)
        {
            return state;
        }

        return FadeRenderer.renderScaled(state, opacity, 12700, getSource().getShapePart());
    }
}
