/*
 * Keeps four lazily built path groups, indexed 0 left, 1 top, 2 right and 3 bottom. Each group is
 * styled with a fixed style that the constructor builds from black and white with values 102 and
 * 51. A group exists only after its getter is first called. getAllBorders returns just the groups
 * built so far, in index order. onCurve and onSubpath are empty hooks that subclasses may
 * override.
 */
package app.layout;

import app.core.CubicBezier;
import app.core.Color2;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.Path2;
import app.core.Subpath;
import app.core.ValueHolder4;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BorderSetHolder {
    /**
     * The arrays are sized from this static value at construction, and the constructor writes
     * indices 0 to 3. A value below 4 therefore makes construction throw.
     */
    public static int defaultSize = 4;
    public PathNode[] borderSets;
    public ValueHolder4[] borderWidths;

    public BorderSetHolder() {
        borderSets = new PathNode[defaultSize];
        borderWidths = new ValueHolder4[defaultSize];
        borderWidths[0] = new ValueHolder4(new Color2(102, Color2.BLACK));
        borderWidths[1] = new ValueHolder4(new Color2(51, Color2.BLACK));
        borderWidths[2] = new ValueHolder4(new Color2(102, Color2.WHITE));
        borderWidths[3] = new ValueHolder4(new Color2(51, Color2.WHITE));
    }

    /**
     * On first use, this builds a PathNode with the style at the same index and one empty Path2
     * child. Later calls return that same node. An index outside the array throws.
     */
    public final PathNode getBorderSet(int index) {
        if (borderSets[index] == null) {
            PathNode ext = new PathNode();
            ext.setStyle(borderWidths[index]);
            ext.addChild(new Path2());
            borderSets[index] = ext;
        }
        return borderSets[index];
    }

    public final PathNode getBottomBorder() {
        return getBorderSet(3);
    }

    public final PathNode getRightBorder() {
        return getBorderSet(2);
    }

    public final PathNode getTopBorder() {
        return getBorderSet(1);
    }

    public final PathNode getLeftBorder() {
        return getBorderSet(0);
    }

    /**
     * Slots never requested are left out, so a holder whose only request was getTopBorder returns
     * a one-element list.
     */
    public final Collection<PathNode> getAllBorders() {
        ArrayList createExtents = new ArrayList<>();
        if (borderSets[0] != null) {
            ListUtils.addAndGetIndex(createExtents, borderSets[0]);
        }
        if (borderSets[1] != null) {
            ListUtils.addAndGetIndex(createExtents, borderSets[1]);
        }
        if (borderSets[2] != null) {
            ListUtils.addAndGetIndex(createExtents, borderSets[2]);
        }
        if (borderSets[3] != null) {
            ListUtils.addAndGetIndex(createExtents, borderSets[3]);
        }
        return createExtents;
    }

    public void onCurve(int border, CubicBezier curve, int borderOffset) {
    }

    public void onSubpath(int border, Subpath subpath) {
    }
}
