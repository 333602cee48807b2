/*
 * Stitches open point chains into closed polygons and unions polygons, with points held as encoded
 * long values that BoundsEncoder compares and offsets. clipPolygon cuts a subject polygon into the
 * chains of its outline lying outside a clip polygon, using findIntersections for edge crossings.
 * mergePolygons joins chains whose end and start points are close, switching between the two input
 * lists when it can, and keeps results through addIfValid. unionAll folds a list by clipping each
 * pair both ways and merging the two chain lists. mergePolygons and findAdjacentPolygon consume
 * their input lists, and unionAll normalizes the polygons it is given in place.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.Edge;
import app.core.LongList3;
import app.core.Subpath;
import java.util.ArrayList;

public final class PolygonMerger
{
    /**
     Merges two vector polygons.
     */
    public static ArrayList<Subpath> mergePolygons(ArrayList<Subpath> pathList1, ArrayList<Subpath> pathList2)
    {
        ArrayList<Subpath> result = new ArrayList<Subpath>();
        Subpath polygon = new Subpath();

        @SuppressWarnings("unchecked")
        ArrayList<Subpath>[] pathLists = new ArrayList[] { pathList1, pathList2 };

        // Chains are walked from list 0 unless it is empty; when both are empty, list 1 is chosen,
        // nextPolygon stays null and an empty result is returned.
        int primaryList = pathLists[0].size() == 0 ? 1 : 0;

        Subpath nextPolygon = pathLists[primaryList].size() > 0 ? pathLists[primaryList].get(0) : null;
        // ArrayList.remove(Object) with null just returns false, so this is harmless when no chain
        // was found.
        pathLists[primaryList].remove(nextPolygon);

        while (nextPolygon != null)
        {
            // Every chain must hold at least one point, or get(0) here and the last-point lookup
            // in findAdjacentPolygon throw.
            long firstPoint = nextPolygon.getPoints().get(0);
            boolean isContinuous = polygon.getPoints().getSize() != 0 && BoundsEncoder.areClose(polygon.getPoints().get(polygon.getPoints().getSize() - 1), firstPoint);

            // When the polygon so far ends where this chain starts, only the last size minus one
            // points are appended, so the joint point is not stored twice.
            if (isContinuous)
                polygon.getPoints().addAll(nextPolygon.getPoints().tail(nextPolygon.getPoints().getSize() - 1));
            else
                polygon.getPoints().addAll(nextPolygon.getPoints());

            // A continuation from the other list wins over one from the same list, so the outline
            // alternates between the two clip results where it can.
            Subpath adjacent = findAdjacentPolygon(nextPolygon, pathLists[primaryList ^ 1]);
            if (adjacent != null)
            {
                primaryList = primaryList ^ 1;
                nextPolygon = adjacent;
                continue;
            }

            nextPolygon = findAdjacentPolygon(nextPolygon, pathLists[primaryList]);
            if (nextPolygon != null)
                continue;

            // No chain continues this one, so the polygon is closed and a fresh one starts from
            // the head of the current list, or else of the other list.
            addIfValid(polygon, result);
            polygon = new Subpath();
            if (pathLists[primaryList].size() > 0)
            {
                nextPolygon = pathLists[primaryList].get(0);
                pathLists[primaryList].remove(nextPolygon);
                continue;
            }

            // If both lists are now empty, nextPolygon is still null from the search above, and
            // the loop ends.
            primaryList = primaryList ^ 1;
            if (pathLists[primaryList].size() > 0)
            {
                nextPolygon = pathLists[primaryList].get(0);
                pathLists[primaryList].remove(nextPolygon);
            }
        }

        addIfValid(polygon, result);
        return result;
    }

    /**
     * Walks each subject edge, adding outside points and edge crossings to a run and closing the
     * run at a crossing. For an edge from an outside p1 to an inside p2 with one crossing X, the
     * run gets p1 then X and is stored. For an inside-to-outside edge with crossing Y, Y opens the
     * next run. An empty subject gives an empty list.
     */
    public static ArrayList<Subpath> clipPolygon(Subpath subjectPoly, Subpath clipPoly)
    {
        if (subjectPoly.getPoints().getSize() == 0)
            return new ArrayList<Subpath>();
        Subpath currentPolygon = new Subpath();
        ArrayList<Subpath> subpaths = new ArrayList<Subpath>();

        // The extra pass with i equal to the size maps to index 0 and revisits the first edge.
        for (int i = 0; i <= subjectPoly.getPoints().getSize(); i++)
        {
            int index1 = i == subjectPoly.getPoints().getSize() ? 0 : i;
            int index2 = index1 == subjectPoly.getPoints().getSize() - 1 ? 0 : index1 + 1;

            long p1 = subjectPoly.getPoints().get(index1);
            long p2 = subjectPoly.getPoints().get(index2);

            boolean p1Inside = clipPoly.contains(p1);
            boolean p2Inside = clipPoly.contains(p2);

            if (!p1Inside)
                currentPolygon.getPoints().add(p1);

            Edge subjectEdge = new Edge(p1, p2);
            LongList3 intersections = findIntersections(subjectEdge, clipPoly);

            // Edges with no crossing, or with more than two, add only p1.
            if (intersections.getSize() == 0 || intersections.getSize() > 2)
                continue;
            // With two crossings, the isBetween test on p1, the second crossing and an offset from
            // p1 decides whether the pair is swapped before the first one is used.
            if (intersections.getSize() >= 2 && BoundsEncoder.isBetween(p1, intersections.get(1), BoundsEncoder.offset(p1, intersections.get(0))))
                intersections.reverse();
            currentPolygon.getPoints().add(intersections.get(0));

            if (intersections.getSize() == 2 && p2Inside && p1Inside)
                currentPolygon.getPoints().add(intersections.get(1));

            // Ending inside the clip polygon, or starting outside it, closes the run at the
            // crossing just added.
            if (p2Inside || !p1Inside)
            {
                currentPolygon.simplify();
                subpaths.add(currentPolygon);
                currentPolygon = new Subpath();
            }

            // An edge that enters and leaves the clip polygon opens the next run at its second
            // crossing.
            if (intersections.getSize() == 2 && !p2Inside && !p1Inside)
                currentPolygon.getPoints().add(intersections.get(1));
        }

        // A leftover run of a single point is dropped.
        if (currentPolygon.getPoints().getSize() > 1)
        {
            currentPolygon.simplify();
            subpaths.add(currentPolygon);
        }
        return subpaths;
    }

    /**
     * Shapes of two points or fewer are dropped. If the last point is close to the first, it is
     * removed, so a closed ring is stored without a repeated end.
     */
    public static void addIfValid(Subpath newPolygon, ArrayList<Subpath> encoded)
    {
        if (newPolygon.getPoints().getSize() <= 2)
            return;

        if (BoundsEncoder.areClose(newPolygon.getPoints().get(0), newPolygon.getPoints().get(newPolygon.getPoints().getSize() - 1)))
            newPolygon.getPoints().removeAt(newPolygon.getPoints().getSize() - 1);

        encoded.add(newPolygon);
    }

    public static LongList3 findIntersections(Edge edge, Subpath polygon)
    {
        LongList3 result = new LongList3();
        // One-slot output array that intersectsWithin fills and this loop reuses, and each hit's
        // value is copied into the result.
        long[] t = new long[1];
        for (int i = 0; i < polygon.getPoints().getSize(); i++)
        {
            // The last vertex pairs with vertex 0, so the closing edge is tested too.
            int j = i < polygon.getPoints().getSize() - 1 ? i + 1 : 0;
            Edge otherEdge = new Edge(polygon.getPoints().get(i), polygon.getPoints().get(j));

            if (Edge.intersectsWithin(edge, otherEdge, t, false))
                result.add(t[0]);
        }
        return result;
    }

    /**
     * Returns the first chain whose start is close to this polygon's end, and removes it from
     * others so no chain is used twice; null when none matches.
     */
    public static Subpath findAdjacentPolygon(Subpath polygon, ArrayList<Subpath> others)
    {
        long lastPoint = polygon.getPoints().get(polygon.getPoints().getSize() - 1);
        for (int i = 0; i < others.size(); ++i)
        {
            Subpath otherPolygon = others.get(i);
            if (BoundsEncoder.areClose(lastPoint, otherPolygon.getPoints().get(0)))
            {
                others.remove(otherPolygon);
                return otherPolygon;
            }
        }
        return null;
    }

    /**
     * Lists of fewer than two are returned as is. Otherwise each accumulated piece is tried
     * against the next polygon: if clipping both ways and merging yields exactly one polygon, that
     * becomes the new other and the piece is absorbed; if not, the piece is kept. For A
     * overlapping B and C apart, the first pass gives one merged polygon, then C merges to two
     * polygons, so both are kept.
     */
    public static ArrayList<Subpath> unionAll(ArrayList<Subpath> polygons)
    {
        if (polygons.size() < 2)
            return polygons;
        int polygonCount = 1;
        ArrayList<Subpath> nextUnion = new ArrayList<Subpath>(1);
        nextUnion.add(polygons.get(0));
        while (polygonCount < polygons.size())
        {
            ArrayList<Subpath> currentUnion = nextUnion;
            nextUnion = new ArrayList<Subpath>();
            Subpath other = polygons.get(polygonCount);
            for (int i = 0; i < currentUnion.size(); i++)
            {
                Subpath current = currentUnion.get(i);
                current.normalize();
                other.normalize();
                ArrayList<Subpath> clip1 = clipPolygon(current, other);
                ArrayList<Subpath> clip2 = clipPolygon(other, current);
                ArrayList<Subpath> merged = mergePolygons(clip1, clip2);
                if (merged.size() == 1)
                    other = merged.get(0);
                else
                    nextUnion.add(current);
            }
            nextUnion.add(other);
            polygonCount++;
        }

        return nextUnion;
    }
}
