/*
 * Builds and walks a binary split tree of 3D faces. partitionFaces takes the first face as the
 * splitting plane and keeps it, along with faces lying in it, at the node. It sorts the rest by
 * side, cuts faces that cross the plane with splitFace, and recurses into a child node for each
 * non-empty side; collectFaces then reads the tree back in order. A plane's normal is its
 * getOrigin vector, and its reference point is the first point of its first contour.
 */
package app.core;

import java.util.ArrayList;

public final class PlaneSplitter {
    /** Depth-first collection of faces from the split tree. */
    public final void collectFaces(SplitNode node, ArrayList<ChartElement> out) {
        // Front subtree first, then the node's own faces, then the back subtree.
        if (node.getFront() != null) collectFaces(node.getFront(), out);
        for (ChartElement f : node.getItems()) out.add(f);
        if (node.getBack() != null) collectFaces(node.getBack(), out);
    }

    public static int classifySide(ChartElement plane, Point3D point) {
        Contour planeOutline = plane.get3(0);
        // Dot product of the plane normal with the vector from the plane's first point to the
        // point, that is, a distance scaled by the normal's length.
        double dist = plane.getOrigin().getX() * (point.getX() - planeOutline.get3(0).getX())
                    + plane.getOrigin().getY() * (point.getY() - planeOutline.get3(0).getY())
                    + plane.getOrigin().getZ() * (point.getZ() - planeOutline.get3(0).getZ());
        // Points within 0.1 of the plane count as on it: dist 0.05 gives 0, 0.2 gives 1 and -0.2
        // gives 2.
        if ((double) 0.1f <= dist) return 1;
        if (dist <= -(double) 0.1f) return 2;
        return 0;
    }

    public static int classifyFace(ChartElement plane, ChartElement face) {
        Contour outline = face.get3(0);
        boolean hasFront = false, hasBack = false;
        for (int i = 0; i < outline.size4(); ++i) {
            int res = classifySide(plane, outline.get3(i));
            if (res == 1) hasFront = true;
            if (res == 2) hasBack = true;
            // Returns as soon as one point on each side is seen; faces of type 12 then stay with
            // the plane instead of being split.
            if (hasFront && hasBack) {
                if (face.getType() == 12) return 0;
                return 3;
            }
        }
        // A face with every point within the tolerance lies in the plane; otherwise only one side
        // was seen.
        if (!hasFront && !hasBack) return 0;
        return hasFront ? 1 : 2;
    }

    public static Point3D lerpPoint(Point3D start, Point3D end, double t, double offset) {
        // offset shifts the parameter, not the distance: from (0,0,0) to (10,0,0) with t 0.5 and
        // offset 0.03, the point is (5.3,0,0).
        double param = t + offset;
        float px = (float) (start.getX() + (end.getX() - start.getX()) * param);
        float py = (float) (start.getY() + (end.getY() - start.getY()) * param);
        float pz = (float) (start.getZ() + (end.getZ() - start.getZ()) * param);
        return new Point3D(px, py, pz);
    }

    public static void splitEdgeAtSurface(Point3D start, Point3D end, ChartElement plane, double offset,
                                     Contour outFront, Contour outBack) {
        Point3D planeCenter = plane.get3(0).get3(0);
        Vector3 normal = plane.getOrigin();
        double delta = normal.getX() * (end.getX() - start.getX())
                     + normal.getY() * (end.getY() - start.getY())
                     + normal.getZ() * (end.getZ() - start.getZ());
        double param;
        // An edge parallel to the plane, or one whose crossing lies outside 0 to 1, adds no
        // points.
        if (delta == 0.0) {
            param = -1.0;
        } else {
            double numerator = normal.getX() * planeCenter.getX()
                             + normal.getY() * planeCenter.getY()
                             + normal.getZ() * planeCenter.getZ()
                             - normal.getX() * start.getX()
                             - normal.getY() * start.getY()
                             - normal.getZ() * start.getZ();
            param = numerator / delta;
            if (param < 0.0 || param > 1.0) param = -1.0;
        }
        if (param < 0.0) return;
        // The two added points sit offset apart on either side of the crossing, measured as a
        // fraction of the edge length.
        Point3D toFront = lerpPoint(start, end, param, -offset);
        Point3D toBack = lerpPoint(start, end, param, offset);
        outFront.add(toFront);
        outBack.add(toBack);
    }

    /** Splits a face into front and back halves by the plane. */
    public static void splitFace(ChartElement plane, ChartElement face, ChartElement outFront, ChartElement outBack) {
        Contour frontOutline = new Contour();
        Contour backOutline = new Contour();
        Contour shape = face.get3(0);
        // Starting at 0 means the first point never triggers a cut here; the closing edge is
        // handled after the loop.
        int prevSide = 0;
        for (int i = 0; i < shape.size4(); ++i) {
            Point3D currentPoint = shape.get3(i);
            int side = classifySide(plane, currentPoint);
            switch (side) {
                case 0: {
                    frontOutline.add(shape.get3(i));
                    backOutline.add(shape.get3(i));
                    break;
                }
                case 1: {
                    // A cut is made only when the previous point was strictly on the other side;
                    // after an on-plane point, that shared point already sits in both outlines.
                    if (prevSide == 2) {
                        splitEdgeAtSurface(shape.get3(i - 1), currentPoint, plane, 0.03, frontOutline, backOutline);
                    }
                    frontOutline.add(shape.get3(i));
                    break;
                }
                case 2: {
                    if (prevSide == 1) {
                        splitEdgeAtSurface(shape.get3(i - 1), currentPoint, plane, -0.03, frontOutline, backOutline);
                    }
                    backOutline.add(shape.get3(i));
                    break;
                }
                default: {
                    throw new IllegalStateException("Unknown point location relative to surface.");
                }
            }
            prevSide = side;
        }
        // The closing edge from the last point back to the first is checked the same way.
        if (prevSide != 0) {
            int firstSide = classifySide(plane, shape.get3(0));
            if (firstSide == 1 && prevSide == 2) {
                splitEdgeAtSurface(shape.get3(shape.size4() - 1), shape.get3(0), plane, 0.03, frontOutline, backOutline);
            } else if (firstSide == 2 && prevSide == 1) {
                splitEdgeAtSurface(shape.get3(shape.size4() - 1), shape.get3(0), plane, -0.03, frontOutline, backOutline);
            }
        }
        // outFront gets the points on side 2 and outBack those on side 1, matching partitionFaces,
        // which files side-2 faces in its front list.
        outFront.setContour(backOutline);
        outBack.setContour(frontOutline);
    }

    public final void partitionFaces(SplitNode parentNode, ArrayList<ChartElement> fans) {
        // fans must be non-empty; its first face becomes this node's plane.
        ChartElement plane = fans.get(0);
        parentNode.getItems().add(plane);
        ArrayList frontList = new ArrayList();
        ArrayList backList = new ArrayList();
        for (int i = 1; i < fans.size(); ++i) {
            ChartElement face = fans.get(i);
            int faceLocation = classifyFace(plane, face);
            switch (faceLocation) {
                case 0: {
                    ((ArrayList) parentNode.getItems()).add(fans.get(i));
                    break;
                }
                case 1: {
                    // Faces on side 1 go to the back list and side-2 faces to the front list, the
                    // same pairing splitFace uses for the cut halves.
                    backList.add(fans.get(i));
                    break;
                }
                case 2: {
                    frontList.add(fans.get(i));
                    break;
                }
                case 3: {
                    // Both halves are built from the same origin, type, index, style and painter;
                    // splitFace then gives each its own contour.
                    ChartElement newFront = new ChartElement(face.getOrigin(), face.getType(), face.getIndex(), face.getStyle(), face.getPainter());
                    ChartElement newBack = new ChartElement(face.getOrigin(), face.getType(), face.getIndex(), face.getStyle(), face.getPainter());
                    splitFace(plane, face, newFront, newBack);
                    frontList.add(newFront);
                    backList.add(newBack);
                    break;
                }
                default: {
                    throw new IllegalStateException("Unknown face/edge location relative to surface.");
                }
            }
        }
        if (backList.size() > 0) {
            parentNode.setBack(new SplitNode());
            this.partitionFaces(parentNode.getBack(), backList);
        }
        if (frontList.size() > 0) {
            parentNode.setFront(new SplitNode());
            this.partitionFaces(parentNode.getFront(), frontList);
        }
    }

    /**
     * Same as collectFaces, with the arguments in the other order.
     */
    public final void gatherFaces(ArrayList<ChartElement> out, SplitNode tree) {
        this.collectFaces(tree, out);
    }
}
