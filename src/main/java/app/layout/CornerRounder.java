/*
 * Extrudes the outlines of chart elements into side walls and joins each pair of neighbouring
 * walls with a small corner face. transform treats each contour of each element as a closed
 * polygon. For every edge it builds one wall with makeCornerShape, and for every vertex it builds
 * one corner quad. It returns the walls and corners interleaved in a new array. Walls run from the
 * contour's own z to z = -depth, and only x and y are used when a corner is sized.
 */
package app.layout;

import app.core.ChartElement;
import app.core.Contour;
import app.core.ElementList;
import app.core.ListUtils;
import app.core.Point3D;
import app.core.Vector3;
import java.util.ArrayList;

public final class CornerRounder implements GeometryTransform {
   /**
    * Builds a four-point wall of type 8 over the edge from start to end. Copies of both points get
    * z = depth, and the outline runs start, end, raised end, raised start. The normal is the cross
    * product of the vertical step (start to raised start) with the edge, normalized.
    */
   public static ChartElement makeCornerShape(int index, Point3D start, Point3D end, float depth) {
      Point3D raisedStart = (Point3D)start.copy();
      Point3D raisedEnd = (Point3D)end.copy();
      double z = depth;
      raisedStart.setZ(z);
      raisedEnd.setZ(z);
      Vector3 edge = new Vector3(start, end);
      Vector3 normal = new Vector3(start, raisedStart).cross(edge);
      normal.normalize();
      ChartElement element = new ChartElement(normal, 8, index, null, null);
      Contour outline = new Contour();
      outline.add(start);
      outline.add(end);
      outline.add(raisedEnd);
      outline.add(raisedStart);
      element.add(outline);
      return element;
   }

   @Override
   public final ChartElement[] transform(ChartElement[] elements, float depth) {
      ArrayList list = new ArrayList<>();

      for(int i = 0; i < elements.length; ++i) {
         ChartElement element = elements[i];

         for(int contourIndex = 0; contourIndex < element.size4(); ++contourIndex) {
            ElementList contour = (Contour)element.get3(contourIndex);
            // A single-point contour has no edges and is skipped; an empty contour never enters
            // the loop below.
            if (contour.size4() != 1) {
               ChartElement current = null;
               // index, next and afterNext name three consecutive vertices and wrap to 0 at the
               // end, so on the last pass of a 4-point contour they are vertices 3, 0 and 1.
               int index = 0;
               int next = 0;
               int afterNext = 1;

               while(index < contour.size4()) {
                  ++next;
                  ++afterNext;
                  if (next == contour.size4()) {
                     next = 0;
                  }

                  if (afterNext == contour.size4()) {
                     afterNext = 0;
                  }

                  // Only the first wall of a contour is built here; each later wall is the
                  // previous pass's following. Each of the n edges therefore lands in the list
                  // once, and the wall rebuilt for edge 0 on the last pass is never added.
                  if (current == null) {
                     current = makeCornerShape(element.getIndex(), (Point3D)((Point3D)contour.get3(index)).copy(), (Point3D)((Point3D)contour.get3(next)).copy(), -depth);
                  }

                  ListUtils.addAndGetIndex(list, current);
                  ChartElement following = makeCornerShape(element.getIndex(), (Point3D)((Point3D)contour.get3(next)).copy(), (Point3D)((Point3D)contour.get3(afterNext)).copy(), -depth);
                  int elementIndex = element.getIndex();
                  // The corner faces halfway between the two walls, along the normalized sum of
                  // their vectors.
                  Vector3 cornerNormal = new Vector3(current.getOrigin().getX() + following.getOrigin().getX(), current.getOrigin().getY() + following.getOrigin().getY(), current.getOrigin().getZ() + following.getOrigin().getZ());
                  cornerNormal.normalize();
                  ElementList corner = new ChartElement(cornerNormal, 12, elementIndex, null, null);
                  ElementList<Point3D> cornerOutline = new Contour();
                  // first and second are the base ends of the current edge, and third is second
                  // raised, so the corner sits on the vertex the two edges share.
                  Point3D first = current.get3(0).get3(0);
                  Point3D second = current.get3(0).get3(1);
                  Point3D third = current.get3(0).get3(2);
                  Point3D nextSecond = following.get3(0).get3(1);
                  double dx = second.getX() - first.getX();
                  double dy = second.getY() - first.getY();
                  double length = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
                  double dirX = dx / length;
                  double dirY = dy / length;
                  double nextDx = nextSecond.getX() - second.getX();
                  double nextDy = nextSecond.getY() - second.getY();
                  double nextLength = Math.sqrt(Math.pow(nextDx, 2.0) + Math.pow(nextDy, 2.0));
                  double nextDirX = nextDx / nextLength;
                  double nextDirY = nextDy / nextLength;
                  // The corner's half-width is 0.5 unless both edges are longer than 12700, in
                  // which case it is 12700; it never exceeds the shorter edge. For example, edges
                  // of 20000 and 30000 give 12700, and edges of 100 and 200 give 0.5.
                  double minLength = Math.min(length, nextLength);
                  float radius = 0.5F;
                  if (minLength > 12700.0) {
                     radius = 12700.0F;
                  }
                  double offset = Math.min(radius, minLength);
                  double backX = dirX * offset;
                  double backY = dirY * offset;
                  // The quad starts at the vertex pulled back along the current edge, goes up to
                  // its raised copy, then crosses to the raised and base points pushed forward
                  // along the next edge.
                  cornerOutline.add(new Point3D(second.getX() - backX, second.getY() - backY, second.getZ()));
                  cornerOutline.add(new Point3D(third.getX() - backX, third.getY() - backY, third.getZ()));
                  double forwardX = nextDirX * offset;
                  double forwardY = offset * nextDirY;
                  cornerOutline.add(new Point3D(third.getX() + forwardX, third.getY() + forwardY, third.getZ()));
                  cornerOutline.add(new Point3D(second.getX() + forwardX, second.getY() + forwardY, second.getZ()));
                  corner.add(cornerOutline);
                  ListUtils.addAndGetIndex(list, corner);
                  ++index;
                  current = following;
               }
            }
         }
      }

      return (ChartElement[])list.toArray(new ChartElement[0]);
   }
}
