/*
 * Transforms a base path in one of two ways. When the source is dirty, it renders the default
 * state and applies a tinted glow; the color comes from the owner's shape for the source's part
 * key, and the size is the owner's angle scaled to pixels. Otherwise it delegates to NestedBuilder
 * with the source's shape part.
 */
package app.layout;

import app.core.Color2;
import app.core.GraphicsState6;

public final class ShapeNode3 extends ImageExporter2 {

    public ShapeParams owner;

    public ShapeNode3(ShapeParams owner, ShapeHandle options) {
        super(options);
        this.owner = owner;
    }

    public final ShapeParams getOwner() {
        return owner;
    }

    @Override
    public final GraphicsState6 transform(GraphicsState6 basePath) throws Exception {
        if (getSource().isDirty()) {
            Color2 border = owner.getShape().resolve(getSource().getPartKey(), null);
            byte[] pathState = renderDefault(basePath);
            return ImageEffects.renderGlowTinted(getSource(), pathState, scaleToPixels(owner.getAngle()), border, hasNoData());
        }
        return NestedBuilder.buildNested(basePath, this, getSource().getShapePart());
    }
}
