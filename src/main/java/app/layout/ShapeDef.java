/*
 * Holds a named shape geometry: path and segment lists, dash styles, a guide set and an optional
 * rectangle spec. resolveGeometry turns the rectangle spec into bounds using the guide set.
 * deepCopy clones the object, then replaces the guide set, each list and the geometry with copies
 * of their elements.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Rect2;
import java.util.ArrayList;

public final class ShapeDef implements Cloneable {
    public String name;
    public ArrayList<LayoutContext3> paths;
    public ArrayList<TextMatcher2> segments;
    public GuideSet transform;
    public RectSpec geometry;
    public ArrayList<StyleHolder> dashes;

    public ShapeDef() {
        paths = new ArrayList();
        transform = new GuideSet();
        dashes = new ArrayList();
        segments = new ArrayList();
    }

    public final GuideSet getTransform() {
        return transform;
    }

    /**
     * A null path is skipped, so this method never adds a null to the list.
     */
    public final void addPath(LayoutContext3 path) {
        if (path == null) return;
        ListUtils.addAndGetIndex(paths, path);
    }

    public final RectSpec getGeometry() {
        return geometry;
    }

    public final void setGeometry(RectSpec value) {
        geometry = value;
    }

    public final ArrayList<StyleHolder> getDashes() {
        return dashes;
    }

    public final void setDashes(ArrayList<StyleHolder> value) {
        dashes = value;
    }

    public final ArrayList<LayoutContext3> getPaths() {
        return paths;
    }

    /**
     * Returns Rect2.EMPTY when no rectangle spec is set. Otherwise the guide set supplies the
     * values, and the flag passed is true only for a name equal to "uparrow", ignoring case.
     */
    public final Rect2 resolveGeometry() {
        if (geometry == null) return Rect2.EMPTY;
        else return geometry.toBounds(transform, "uparrow".equals(getName().toLowerCase()));
    }

    /**
     * Returns an empty string for a null name, so callers such as resolveGeometry can call string
     * methods on it.
     */
    public final String getName() {
        return ((name == null) ? "" : name);
    }

    /**
     * The shape type id of the preset this geometry was parsed from (GeometryParser names it after
     * the prstGeom); a custom geometry, which has no name, gives 0.
     */
    public final int getPresetType() {
        return name == null ? 0 : PresetShapes.getShapeType(name);
    }

    public final void setName(String value) {
        name = value;
    }

    public final ArrayList<TextMatcher2> getSegments() {
        return segments;
    }

    public final Object copyShallow() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ignore) {
            throw new IllegalStateException(ignore);
        }
    }

    /**
     * The shallow clone first copies every reference, then each part is replaced, so the copy's
     * lists and elements are distinct objects. Segments are copied with normalize() rather than
     * copy(), and the name string is shared.
     */
    public final ShapeDef deepCopy() {
        ShapeDef copy = ((ShapeDef) copyShallow());
        copy.transform = transform.copy();
        // After the clone, copy.paths is the same list as paths, so this tests whether this shape
        // has a path list.
        if (copy.paths != null) {
            copy.paths = new ArrayList();
            for (LayoutContext3 path : paths) {
                ListUtils.addAndGetIndex(copy.paths, path.copy());
            }
        }
        if (dashes != null) {
            copy.dashes = new ArrayList();
            for (StyleHolder dash : dashes) {
                copy.dashes.add(dash.copy());
            }
        }
        if (segments != null) {
            copy.segments = new ArrayList();
            for (TextMatcher2 segment : segments) {
                ListUtils.addAndGetIndex(copy.segments, segment.normalize());
            }
        }
        if (geometry != null) copy.geometry = geometry.copy();
        return copy;
    }
}
