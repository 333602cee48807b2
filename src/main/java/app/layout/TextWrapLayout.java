/*
 * Turns one PathNode with an outline shape and/or fill style into the list of path nodes to draw.
 * splitElements copies the element and may move its fill to a separate overlay node. It simplifies
 * the copy, builds line-end nodes and lets the subclass's applyLayout add more. It then either
 * unions all regions into one filled node, when splitRequired, or reorders the list. The static
 * helpers and collectRegions do that union: overlaps and isConnected decide which regions touch,
 * and mergeRegions and PolygonMerger combine them.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.Color2;
import app.core.Edge;
import app.core.IntList;
import app.core.LineEndRenderer;
import app.core.ListUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.PathSimplifier;
import app.core.ValueHolder4;
import app.core.StrokeStyle;
import app.core.Subpath;
import java.util.ArrayList;
import java.util.Collections;

public abstract class TextWrapLayout {

    public SectionFlags context;
    public PathNode element;
    public boolean splitRequired;
    public boolean validBorder;

    /**
     * validBorder is true only when the shape has a brush that resolves to a solid colour (ValueHolder4). With no
     * shape, no brush or another fill type it stays false.
     */
    public TextWrapLayout(PathNode node, SectionFlags flags) {
        element = node;
        context = flags;

        StrokeStyle shapeInfo = null;
        if (node.getShape() != null && element.getShape().getBrush() != null) {
            shapeInfo = element.getShape();
        }

        ValueHolder4 style = null;
        if (shapeInfo != null) {
            style = ComponentLocator.find(shapeInfo.getBrush(), ValueHolder4.class);
        }

        // Only a partly transparent solid fill counts as a valid border
        if (style != null && style.getValue7().alpha() < 255 && style.getValue7().alpha() > 0) {
            validBorder = true;
        } else {
            validBorder = false;
        }
    }

    public abstract void applyLayout(ArrayList<PathNode> nodes, PathNode clip) throws Exception;

    /**
     * Consumes items until the list is empty. Each round takes the first item, unions it with the
     * first later item whose edges cross it, and removes both. Each result subpath becomes a
     * closed Path2 child. An item is merged with at most one other per round, and the union is not
     * put back into items.
     */
    public static PathNode mergeRegions(ArrayList<Subpath> items) {
        PathNode node = new PathNode();

        while (items.size() > 0) {
            Subpath item;
            Subpath item2;
            ArrayList<Subpath> subpaths = null;

            item2 = null;
            item = items.get(0);

            for (int j = 1; j < items.size(); j++) {
                if (overlaps(item, items.get(j))) {
                    item2 = items.get(j);
                    break;
                }
            }

            if (item2 != null) {
                ArrayList<Subpath> parts = new ArrayList<Subpath>(2);
                ListUtils.addAndGetIndex(parts, item);
                ListUtils.addAndGetIndex(parts, item2);
                subpaths = PolygonMerger.unionAll(parts);
                items.remove(item2);
            } else {
                subpaths = new ArrayList<Subpath>(1);
                subpaths.add(item);
            }

            items.remove(item);

            if (subpaths != null) {
                for (int i = 0; i < subpaths.size(); i++) {
                    Path2 path = new Path2();
                    path.setClosed(true);
                    path.addChild(subpaths.get(i));
                    node.addChild(path);
                }
            }
        }

        return node;
    }

    /**
     * Expects the element's first child to be a Path2 whose first child is a Subpath; any other
     * layout fails the casts.
     */
    public static Subpath getRegion(ArrayList<PathNode> elements, int index) {
        PathNode element = elements.get(index);

        return (Subpath) ((Path2) element.getChild(0)).getChild(0);
    }

    /**
     * Returns true when region1's first point lies inside region2; either region being empty gives
     * false.
     */
    public static boolean isConnected(Subpath region1, Subpath region2) {
        if (region1.getPoints().getSize() == 0 || region2.getPoints().getSize() == 0) {
            return false;
        }

        long point = region1.getPoints().get(0);

        return region2.contains(point);
    }

    /**
     * Treats each region as a closed loop of edges, with the last point joined back to the first.
     * Returns true when any edge of region2 intersects any edge of region1, so one region lying
     * wholly inside the other without crossing returns false.
     */
    public static boolean overlaps(Subpath region1, Subpath region2) {
        long point;

        if (region1.getPoints().getSize() < 2 || region2.getPoints().getSize() < 2) {
            return false;
        }

        Edge[] edges1 = new Edge[region1.getPoints().getSize()];
        for (int i = 0; i < region1.getPoints().getSize(); i++) {
            long pt1 = region1.getPoints().get(i);
            long pt2 = i == region1.getPoints().getSize() - 1 ? region1.getPoints().get(0) : region1.getPoints().get(i + 1);
            edges1[i] = new Edge(pt1, pt2);
        }

        for (int k = 0; k < region2.getPoints().getSize(); k++) {
            long pt1 = region2.getPoints().get(k);
            if (k == region2.getPoints().getSize() - 1) {
                point = region2.getPoints().get(0);
            } else {
                point = region2.getPoints().get(k + 1);
            }
            Edge edge2 = new Edge(pt1, point);

            for (int j = 0; j < region1.getPoints().getSize(); j++) {
                boolean bIntersects = Edge.intersectsWithin(edges1[j], edge2, new long[1], true);

                if (bIntersects) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when some region among the first count is not crossed by region1 but contains
     * region1's first point.
     */
    public static boolean isSeparatedFromPrevious(ArrayList<PathNode> layoutElements, int count, Subpath region1) {
        Subpath region2;
        for (int i = 0; i < count; i++) {
            region2 = getRegion(layoutElements, i);

            if (!overlaps(region1, region2) && isConnected(region1, region2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Elements before seedCount are seed regions and the rest are tested against them. A seed
     * already claimed, tracked by intList, is not added to a group again. When separated is false,
     * region1 goes to the front of the group and only seed 0 is checked. When it is true, every
     * seed is checked and region1 itself stays out of the group. Each group is unioned with
     * everything gathered so far, and unclaimed seeds are appended unmerged at the end.
     */
    public final ArrayList<Subpath> collectRegions(ArrayList<PathNode> elements, int seedCount) {
        ArrayList<Subpath> regions = new ArrayList<Subpath>();

        IntList intList = new IntList();
        Subpath region1;
        for (int i = seedCount; i < elements.size(); i++) {
            region1 = getRegion(elements, i);
            ArrayList<Subpath> group = new ArrayList<Subpath>();

            boolean separated = isSeparatedFromPrevious(elements, seedCount, region1);

            for (int j = 0; j < seedCount; j++) {
                Subpath region2 = getRegion(elements, j);

                if (overlaps(region1, region2) || isConnected(region1, region2)) {
                    if (!intList.contains(j)) {
                        ListUtils.addAndGetIndex(group, region2);
                        intList.add(j);
                    }
                }

                if (!separated) {
                    group.add(0, region1);
                    break;
                }
            }

            mergeInto(group, regions);
        }

        for (int i = 0; i < seedCount; i++) {
            if (!intList.contains(i)) {
                ListUtils.addAndGetIndex(regions, getRegion(elements, i));
            }
        }

        return regions;
    }

    public final void mergeInto(ArrayList<Subpath> group, ArrayList<Subpath> regions) {
        ArrayList<Subpath> merged = mergeAndClear(group, regions);
        // regions is left holding only this union; if unionAll returns null it stays empty,
        // because mergeAndClear already cleared it.
        merged = PolygonMerger.unionAll(merged);

        if (merged != null) {
            ListUtils.addAllItems(regions, merged);
        }
    }

    /**
     * Appends every item of the second list to the first, empties the second and returns the first
     * list itself.
     */
    public ArrayList<Subpath> mergeAndClear(ArrayList<Subpath> container, ArrayList<Subpath> deregister) {
        ListUtils.addAllItems(container, deregister);
        deregister.clear();
        return container;
    }

    public PathNode transform(PathNode inputElement) throws Exception {
        return PathSimplifier.simplify(inputElement, context.isEmpty());
    }

    public final ArrayList<PathNode> splitElements() throws Exception {
        // Raw geometry applies when the context is not enabled, and either it is not visible or
        // the shape's custom dashes are encodable.
        boolean rawGeometry = !context.isEnabled() && (!context.isVisible()
                || element.getShape() != null && BoundsEncoder.isEncodable(element.getShape().getCustomDashes()));

        // With neither shape nor style there is nothing to split, so the original element is
        // returned uncopied.
        if (element.getShape() == null && element.getStyle() == null) {
            ArrayList<PathNode> collected = new ArrayList<PathNode>(1);
            ListUtils.addAndGetIndex(collected, element);
            return collected;
        }

        PathNode source = (PathNode) element.copy();

        if (rawGeometry) {
            source.setStyle(null);
        }

        PathNode paintOverlay = null;
        // A solid colour brush of the empty colour gets no overlay.
        if (rawGeometry && element.getStyle() != null
                && (!(element.getStyle() instanceof ValueHolder4) || !Color2.sameColor(((ValueHolder4) element.getStyle()).getValue7(), Color2.EMPTY))) {
            // The overlay keeps only the fill and is placed at the front of the result below.
            paintOverlay = (PathNode) element.copy();
            paintOverlay.setShape(null);
            paintOverlay.setStyle(element.getStyle());
        }

        ArrayList<PathNode> finalNodes = null;

        if (source.getShape() != null || source.getStyle() != null) {
            boolean simplify = context.isModified() && LineEndRenderer.hasEndType(context.getSource());
            boolean force = context.isEnabled() || context.isVisible();

            ArrayList<PathNode> arrowNodes = new ArrayList<PathNode>();
            finalNodes = arrowNodes;

            if (simplify || force) {
                source = transform(source);
            }

            LineEndRenderer.buildLineEnds(arrowNodes, source, context.getSource());

            // mainCount counts the line-end nodes before applyLayout, which may append more nodes
            // after them.
            int mainCount = arrowNodes.size();

            // Unless this condition holds, splitRequired keeps its earlier value.
            if (context.isEnabled() || (mainCount != 0 && (context.isVisible() || validBorder))) {
                splitRequired = isWrappable(source);
            }

            applyLayout(arrowNodes, source);

            if (mainCount != 0) {
                if (splitRequired) {
                    // In split mode, all the nodes are replaced by one merged node filled with the
                    // original shape's brush.
                    PathNode pathNode = mergeRegions(collectRegions(arrowNodes, mainCount));
                    pathNode.setStyle(element.getShape().getBrush());
                    finalNodes = new ArrayList<PathNode>(1);
                    ListUtils.addAndGetIndex(finalNodes, pathNode);
                } else {
                    // These three reversals move the nodes applyLayout added ahead of the line-end
                    // nodes, keeping each block's order. For example, main [A, B] plus added [C]
                    // becomes [C, B, A], then [C, A, B].
                    int reverseStart = arrowNodes.size() - mainCount;
                    Collections.reverse(arrowNodes);
                    ListUtils.reverseRange(arrowNodes, 0, reverseStart);
                    ListUtils.reverseRange(arrowNodes, reverseStart, mainCount);
                }
            }
        }

        if (paintOverlay != null) {
            if (finalNodes == null) {
                finalNodes = new ArrayList<PathNode>(1);
            }
            finalNodes.add(0, paintOverlay);
        }

        // Returns null if the copy had no shape and no style left and no overlay was made.
        return finalNodes;
    }

    public boolean isWrappable(PathNode node) {
        StrokeStyle shape = node.getShape();
        // Wrapping needs a shape with non-zero scale and no fill. A closed child path also rules
        // it out unless the context is enabled and the original element has no fill.
        if (shape == null || node.getShape().getScale() == 0.0f || node.getStyle() != null) {
            return false;
        }

        for (int i = 0; i < node.childCount(); i++) {
            if (((Path2) node.getChild(i)).isClosed()) {
                if (!context.isEnabled() || element.getStyle() != null) {
                    return false;
                }
            }
        }

        return true;
    }
}
