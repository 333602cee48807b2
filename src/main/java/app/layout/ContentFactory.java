package app.layout;

import app.core.Point3D;
import app.core.Vector3;

/**
 * Passes mode 1 to ShapeAdapter and supplies the path, line and coordinate functions; the path
 * function takes the source's projection mode, as ColumnSectionFactory's does.
 */
public final class ContentFactory extends ShapeAdapter {
    public ContentFactory(GraphicsState state) {
        super(state, 1);
    }

    @Override
    public NodeFilterTransformer createPathFunction(Vector3 rotation0, Point3D shear0) {
        return new NodeFilterTransformer(false, rotation0, shear0, this.source.getAlignment());
    }

    @Override
    public GeometryTransform createLineFunction() {
        return new ShapeOffsetter();
    }

    @Override
    public StreamVisitor createCoordFunction() {
        return new StrokeStyler();
    }
}
