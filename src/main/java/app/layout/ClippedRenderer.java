package app.layout;

import app.core.ListUtils;
import app.core.PathNode;
import java.util.ArrayList;

/**
 * Renderer for a stroke with a custom dash pattern (RendererFactory picks it when the shape's
 * custom dashes can be represented). The dash settings are read once, as GeometryCommand does.
 */
public final class ClippedRenderer extends TextWrapLayout
{
    public int capCode;
    public int joinCode;
    public float[] dashArray;

    public ClippedRenderer(PathNode path, SectionFlags flags)
    {
        super(path, flags);
        this.capCode = path.getShape().getCap();
        this.joinCode = path.getShape().getJoin();
        this.dashArray = path.getShape().getCustomDashes();
    }

    /**
     * With a split the path is cut into the pieces of the custom pattern; otherwise it is added
     * whole.
     */
    @Override
    public final void applyLayout(ArrayList<PathNode> nodes, PathNode path) throws Exception
    {
        if (splitRequired)
            PathDashLayout.addDashedPath(nodes, path, capCode, joinCode, dashArray);
        else
            ListUtils.addAndGetIndex(nodes, path);
    }
}
