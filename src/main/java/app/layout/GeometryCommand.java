/*
 * Lays out a path using a dash style captured from the path's shape at construction. When
 * splitRequired is set, the path goes to PathDashLayout with the stored cap, join and dashes;
 * otherwise it is appended whole.
 */
package app.layout;

import app.core.ListUtils;
import app.core.PathNode;
import app.core.Subpath;
import java.util.ArrayList;

public final class GeometryCommand extends TextWrapLayout
{
    public GeometryCommand(PathNode path, SectionFlags color)
    {
        super(path, color);

        this.capCode = path.getShape().getCap();
        this.joinCode = path.getShape().getJoin();
        this.dashArray = path.getShape().getActiveDashes();
    }

    public int capCode;
    public int joinCode;
    public float[] dashArray;

    @Override
    public final void applyLayout(ArrayList<PathNode> shape, PathNode path) throws Exception
    {
        // splitRequired comes from TextWrapLayout.
        if (splitRequired)
            PathDashLayout.addDashedPath(shape, path, capCode, joinCode, dashArray);
        else
            ListUtils.addAndGetIndex(shape, path);
    }

    /**
     * Leaves subpaths as they are: returns the first list unchanged and ignores the second.
     */
    @Override
    public final ArrayList<Subpath> mergeAndClear(ArrayList<Subpath> shape, ArrayList<Subpath> path)
    {
        return shape;
    }
}
