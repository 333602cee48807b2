/*
 * Transforms a shape's graphics state using a GraphicStyle's pattern colour and its origin-X
 * value. A dirty source is rendered with a filter and shadowed. Otherwise the paths are laid out
 * and then returned unchanged when origin-X is zero, stroked and scaled when there is data or the
 * style is visible, or else outlined through FadeRenderer.
 */
package app.layout;

import java.util.Collection;
import java.util.Iterator;

import app.core.Color2;
import app.core.GraphicsRenderer;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathLayout;
import app.core.PathNode;
import app.core.ValueHolder4;
import app.core.StrokeStyle;

public final class PageBorderFilter extends ImageExporter2
{
    public GraphicStyle shapeSource;
    
    public PageBorderFilter(final GraphicStyle shapeSource, final ShapeHandle shapeHandle) {
        super(shapeHandle);
        this.shapeSource = shapeSource;
    }
    
    @Override
    public final GraphicsState6 transform(final GraphicsState6 graphicsState6) throws Exception {
        final Color2 color = this.shapeSource.getPattern().resolve(this.getSource().getPartKey(), null);
        final TransformBuilder transformBuilder = new TransformBuilder(this.shapeSource, this.getSource().getPartKey());
        if (this.getSource().isDirty()) {
            final GraphicsRenderer graphicsRenderer = new GraphicsRenderer(this.getSource().getFirstPartSettings());
            GraphicsState6 shadowed;
            try {
                // The renderer is finished in the finally block even if rendering or shadowing
                // throws.
                graphicsRenderer.markInterrupted();
                final byte[] renderWithFilter = this.renderWithFilter(graphicsState6, graphicsRenderer);
                shadowed = ImageEffects.renderShadowed(this.getSource(), renderWithFilter, this.scaleToPixels(this.shapeSource.getOriginX()), color, this.hasNoData());
            }
            finally {
                graphicsRenderer.finish();
            }
            shadowed.getTransform().concatenate(transformBuilder.transformRect(this.getSource().getAnchor()), 1);
            return shadowed;
        }
        final Collection<PathNode> layoutItems = new PathLayout(transformBuilder).layoutItems(graphicsState6, false);
        // A zero origin-X leaves every laid-out node untouched; they are only gathered into a new
        // state.
        if (MathUtil.isZero(this.shapeSource.getOriginX())) {
            final GraphicsState6 plain = new GraphicsState6();
            final Iterator<PathNode> iterator = layoutItems.iterator();
            while (iterator.hasNext()) {
                plain.add(iterator.next());
            }
            return plain;
        }
        // This point is reached only with a non-zero origin-X. When there is no data but the style
        // is visible, the nodes are added without restyling.
        if (!this.hasNoData() || this.shapeSource.isVisible()) {
            final GraphicsState6 stroked = new GraphicsState6();
            final Iterator<PathNode> iterator2 = layoutItems.iterator();
            while (iterator2.hasNext()) {
                final PathNode pathNode = iterator2.next();
                if (!this.hasNoData()) {
                    if (pathNode.getShape() == null) {
                        // Stroke width is origin-X divided by 4, so 8 gives 2.0. Nodes that
                        // already have a shape only get the colour as a new brush.
                        pathNode.setShape(new StrokeStyle(color, (float)this.shapeSource.getOriginX() / 4.0f));
                    }
                    else {
                        pathNode.getShape().setBrush(new ValueHolder4(color));
                    }
                    pathNode.getShape().setPhase(2);
                }
                stroked.add(pathNode);
            }
            final int scaleToPixels = this.scaleToPixels(this.shapeSource.getOriginX());
            final FillProperties2 fillProperties2 = new FillProperties2();
            // The origin-X, scaled to pixels, becomes the fill width passed to the ImageScaler.
            fillProperties2.setWidth(scaleToPixels);
            return new ImageScaler(fillProperties2, this.getSource()).transform(stroked);
        }
        // Reached only with no data and an invisible style. Each node is outlined in the colour
        // made fully opaque.
        final GraphicsState6 outlined = new GraphicsState6();
        final int alpha = color.alpha();
        final Color2 opaqueColor = new Color2(255, color);
        final Iterator<PathNode> iterator3 = layoutItems.iterator();
        while (iterator3.hasNext()) {
            outlined.add(FadeRenderer.renderPreview(iterator3.next(), this.shapeSource.getOriginX(), opaqueColor, 12700, false, this.getSource().getShapePart()));
        }
        // Alpha is applied once to the whole outlined group. With alpha 128, outlines are drawn
        // opaque and the group is then passed to renderScaled with 128; at alpha 255 that step is
        // skipped.
        if (alpha == 255) {
            return outlined;
        }
        return FadeRenderer.renderScaled(outlined, alpha, 12700, this.getSource().getShapePart());
    }
}
