/*
 * Copies a PathNode's child paths by visiting them. enterPath2 starts a new Path2 under the
 * target, and each cubic curve and subpath visited after it is cloned into that current Path2. The
 * shape and style references are copied only when requested, and are set to null otherwise.
 */
package app.layout;

import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.Path2;
import app.core.PathNode;
import app.core.Subpath;

public final class ContentCopier extends DocumentVisitor2
{
    public PathNode target;
    public Path2 currentTarget;

    public final PathNode copyWithProperties(PathNode node, boolean includePath, boolean includeStyle)
    {
        try 
        {
            target = new PathNode();
            node.visitChildren(this);
            target.setShape(includePath ? node.getShape() : null);
            target.setStyle(includeStyle ? node.getStyle() : null);
            return target;
        }
        catch(Exception ex)
        {
            // Checked exceptions from the visit are rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final void visitCubicBezier(CubicBezier run)
    {
        CubicBezier cloned = new CubicBezier(run);
        // Depends on enterPath2 having run first, since currentTarget is null until then.
        currentTarget.addChild(cloned);
    }

    @Override
    public final void visitSubpath(Subpath cell) 
    {
        Subpath newCell = new Subpath();
        // The new list receives the same point references; the points themselves are not copied.
        newCell.getPoints().addAll(cell.getPoints());
        currentTarget.addChild(newCell);
    }

    @Override
    public final void enterPath2(Path2 row) 
    {
        currentTarget = new Path2();
        currentTarget.setClosed(row.isClosed());
        target.addChild(currentTarget);
    }
}
