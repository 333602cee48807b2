/*
 * Adds border geometry to a shape. createShapeHandler picks a BorderSetHolder from an instruction
 * code, walks the geometry's children with this visitor, and appends the handler's borders to the
 * same geometry. During the walk, each path node entered raises resultCode and each Path2 sets
 * depth from its level. Curves and subpaths are passed to the handler tagged with those two
 * values. A failure during the walk is reported as a warning and not rethrown.
 */
package app.layout;

import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.Path2;
import app.core.PathNode;
import app.core.Subpath;

public final class ShapeVisitor extends DocumentVisitor2 {
    public BorderSetHolder handler;
    public ItemVisitor errorSink;
    /**
     * Counts the path nodes entered. createShapeHandler does not reset it, so it keeps counting
     * across calls on one instance.
     */
    public int resultCode = 0;
    public int depth;

    public ShapeVisitor(ItemVisitor errorSink) {
        this.errorSink = errorSink;
    }

    public final GraphicsState6 createShapeHandler(GraphicsState6 geometry, int instruction) throws Exception {
        BorderSetHolder handler;
        // Codes 16, 22, 53-54, 65, 84, 97-98, 102-105 and 107-108 have handlers. Every other code,
        // including the rest of 17 to 64, gets null. Example: 54 selects LineBreakRules.
        switch (instruction) {
            case 16:
                handler = new ShapeGroupHandler();
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            default:
                handler = null;
                break;
            case 22:
                handler = new ColorListHandler();
                break;
            case 53:
            case 54:
                handler = new LineBreakRules();
                break;
            case 65:
                handler = new PathCollector();
                break;
            case 84:
                handler = new TableBorderMapper();
                break;
            case 97:
            case 98:
                handler = new ReservedIndexTable();
                break;
            case 102:
            case 103:
            case 104:
            case 105:
                handler = new LineRenderer();
                break;
            case 107:
            case 108:
                handler = new DefaultTableSet();
                break;
        }
        this.handler = handler;
        // Without a handler, the geometry is returned untouched and no traversal happens.
        if (handler == null) {
            return geometry;
        }
        try {
            geometry.visitChildren(this);
        } catch (Exception e) {
            if (this.errorSink != null) {
                this.errorSink.visitItem(new WarningInfo(16777216, 4, "Unsupported shape structure encountered."));
            }
            return geometry;
        }
        // The geometry passed in is modified and returned as the same object.
        geometry.addAll(this.handler.getAllBorders());
        return geometry;
    }

    @Override // app.core.DocumentVisitor2
    public final void visitCubicBezier(CubicBezier destination) {
        this.handler.onCurve(this.resultCode, destination, this.depth);
    }

    @Override // app.core.DocumentVisitor2
    public final void enterPathNode(PathNode source) {
        this.resultCode++;
    }

    @Override // app.core.DocumentVisitor2
    public final void visitSubpath(Subpath source) {
        this.handler.onSubpath(this.resultCode, source);
    }

    @Override // app.core.DocumentVisitor2
    public final void enterPath2(Path2 source) throws Exception {
        // depth is set before delegating, so the level is in place for any callbacks made during
        // the base call.
        this.depth = source.getLevel();
        super.enterPath2(source);
    }
}
