/*
 * Turns path commands into child shapes of the chart context's plot area, mapping each packed
 * point to device coordinates through the context bounds. dispatchCommand is the entry point: it
 * switches on the command type and moves a shared cursor over the transform's point and style
 * arrays by as many points as the command uses. The context offset is the current pen position,
 * its data is the open Subpath that line commands extend, and its hidden flag marks a position set
 * by a move that has not been drawn yet. Arcs and ellipses go through PropertyStore.toPath into
 * LongTable2 rows, and each row is emitted as a CubicBezier.
 */
package app.layout;

import app.core.IntHolder;

public final class PathConverter2 {
   public ChartContext state;

   public PathConverter2(ChartContext state) {
      this.state = state;
   }

   /**
    * Draws one quarter ellipse per point. Each arc runs from the current offset to the next
    * transform point, its radii are the distances between the two on each axis, and the direction
    * flips after every segment.
    */
   public final int convertArcs(PathCommand segment, int index, boolean clockwise) throws Exception {
      for(int n = 0; n < segment.getCount(); n++) {
         IntHolder cursor = new IntHolder(index);
         ShapeLayout4 mapper = this.state.getBounds();
         // start is taken from the offset before setOffset moves it to the next point, so these
         // steps must stay in this order.
         long start = mapper.transformPoint(this.state.getOffset(), this.state.getDataRange(), false);
         ComparisonResult startMode = new ComparisonResult(false, false);
         this.state.setOffset(this.state.getTransform().getIndexes()[cursor.get()], this.state.getTransform().getStyle(cursor.get()));
         long end = mapper.transformPoint(this.state.getOffset(), this.state.getDataRange(), false);
         ComparisonResult endMode = new ComparisonResult(false, false);
         cursor.set(cursor.get() + 1);
         // A packed point keeps X as float bits in its low 32 bits, and Y is read back with
         // PointPacker.unpackY.
         float endX = Float.intBitsToFloat((int)end);
         float startX = Float.intBitsToFloat((int)start);
         float radiusX = Math.abs(endX - startX);
         float radiusY = Math.abs(app.core.PointPacker.unpackY(end) - app.core.PointPacker.unpackY(start));
         // Take a clockwise arc from (0,0) to (10,5): the radii are 10 and 5, and the box starts
         // at (-10,0) with size 20 by 10, so the ellipse is centred on (0,5). Counterclockwise,
         // the box starts at (0,-5) and is centred on (10,0).
         long origin = clockwise ? app.core.PointPacker.packFloats(startX - radiusX, app.core.PointPacker.unpackY(end) - radiusY)
               : app.core.PointPacker.packFloats(endX - radiusX, app.core.PointPacker.unpackY(start) - radiusY);
         long size = app.core.FloatBits.packFloats(radiusX * 2.0F, radiusY * 2.0F);
         app.core.LongTable2 table;
         quadrant: {
            float startAngle;
            float sweepAngle;
            // Each sign combination of the X and Y differences, together with the direction, picks
            // a start angle that is a multiple of 90 and a sweep of plus or minus 90.
            if(startX < endX && app.core.PointPacker.unpackY(start) < app.core.PointPacker.unpackY(end)) {
               if(clockwise) {
                  startAngle = 270.0F;
                  sweepAngle = 90.0F;
               } else {
                  startAngle = 180.0F;
                  sweepAngle = -90.0F;
               }
            } else if(startX < endX && app.core.PointPacker.unpackY(start) > app.core.PointPacker.unpackY(end)) {
               if(clockwise) {
                  sweepAngle = -90.0F;
                  startAngle = 90.0F;
               } else {
                  startAngle = 180.0F;
                  sweepAngle = 90.0F;
               }
            } else if(startX > endX && app.core.PointPacker.unpackY(start) > app.core.PointPacker.unpackY(end)) {
               if(clockwise) {
                  startAngle = 90.0F;
                  sweepAngle = 90.0F;
               } else {
                  startAngle = 0.0F;
                  sweepAngle = -90.0F;
               }
            } else {
               if(!(startX > endX) || !(app.core.PointPacker.unpackY(start) < app.core.PointPacker.unpackY(end))) {
                  // Points share an axis: emit a straight segment instead of an arc
                  table = new app.core.LongTable2(1);
                  long from = this.toDeviceCoord(start, startMode);
                  long to = this.toDeviceCoord(end, endMode);
                  // The table holds a single row built from the two converted points, start twice
                  // and then end twice.
                  table.appendAll(from, from, to, to);
                  break quadrant;
               }
               if(!clockwise) {
                  startAngle = 0.0F;
                  sweepAngle = 90.0F;
               } else {
                  startAngle = 270.0F;
                  sweepAngle = -90.0F;
               }
            }
            app.core.PropertyStore arcShape = new app.core.PropertyStore();
            arcShape.setStart(origin);
            arcShape.setEnd(size);
            arcShape.setStartAngle(startAngle);
            arcShape.setSweepAngle(sweepAngle);
            table = this.buildPath(arcShape, startMode);
         }
         this.emitPath(table);
         // The next arc starts from the point just reached, which setOffset has already stored as
         // the offset.
         index = cursor.get();
         // Consecutive arcs alternate direction.
         clockwise ^= true;
      }

      // Drawing clears the hidden flag that a preceding move set.
      this.state.setHidden(false);
      return index;
   }

   /**
    * Adds one CubicBezier per table row to the plot area, in row order.
    */
   public final void emitPath(app.core.LongTable2 table) throws Exception {
      for(int i = 0; i < table.rows(); i++) {
         this.state.getPlotArea().addChild(new app.core.CubicBezier(table, i));
      }
   }

   /**
    * Each arc uses three transform points: a centre, a pair of radii and a packed pair of angles.
    * So count is getCount() divided by 3, and any remainder is ignored.
    */
   public final int convertCurves(PathCommand segment, int index, boolean moveFirst) throws Exception {
      int count = segment.getCount() / 3;
      for(int n = 0; n < count; n++) {
         IntHolder cursor = new IntHolder(index);
         long center = this.state.getTransform().getIndexes()[cursor.get()];
         ComparisonResult mode = this.state.getTransform().getStyle(cursor.get());
         cursor.set(cursor.get() + 1);
         long radius = this.state.getTransform().getIndexes()[cursor.get()];
         cursor.set(cursor.get() + 1);
         long angles = this.state.getTransform().getIndexes()[cursor.get()];
         cursor.set(cursor.get() + 1);
         app.core.PropertyStore arcShape = new app.core.PropertyStore();
         // Angles are stored as 16.16 fixed point values
         arcShape.setStartAngle(360.0F - Float.intBitsToFloat((int)angles) / 65536.0F);
         // A first value of 5898240 gives a start angle of 360 - 90 = 270, and a second value of
         // 2949120 gives a sweep of -45.
         arcShape.setSweepAngle(-app.core.PointPacker.unpackY(angles) / 65536.0F);
         float radiusX = Float.intBitsToFloat((int)radius);
         arcShape.setEnd(app.core.FloatBits.packFloats(radiusX * 2.0F, app.core.PointPacker.unpackY(radius) * 2.0F));
         // The box's top-left corner is the centre minus the radii, and its size is twice the
         // radii.
         arcShape.setStart(app.core.PointPacker.packFloats(Float.intBitsToFloat((int)center) - radiusX, app.core.PointPacker.unpackY(center) - app.core.PointPacker.unpackY(radius)));
         app.core.LongTable2 arcList = this.buildPath(arcShape, mode);
         index = cursor.get();
         // Only the first arc may be joined from the current offset through moveToStart; later
         // arcs are emitted as they are.
         if(moveFirst) {
            this.moveToStart(arcList);
            moveFirst = false;
         }

         this.emitPath(arcList);
      }

      this.state.setHidden(false);
      return index;
   }

   /**
    * Each arc uses four points, all mapped to device coordinates first: two opposite box corners,
    * one point that gives the start direction and one that gives the end direction.
    */
   public final int convertEllipses(PathCommand segment, int index, boolean clockwise, boolean moveFirst) throws Exception {
      int count = segment.getCount() / 4;
      for(int n = 0; n < count; n++) {
         IntHolder cursor = new IntHolder(index);
         ShapeLayout4 mapper = this.state.getBounds();
         long corner1 = mapper.transformPoint(this.state.getTransform().getIndexes()[cursor.get()], this.state.getTransform().getStyle(cursor.get()), false);
         cursor.set(cursor.get() + 1);
         long corner2 = mapper.transformPoint(this.state.getTransform().getIndexes()[cursor.get()], this.state.getTransform().getStyle(cursor.get()), false);
         cursor.set(cursor.get() + 1);
         long startPoint = mapper.transformPoint(this.state.getTransform().getIndexes()[cursor.get()], this.state.getTransform().getStyle(cursor.get()), false);
         cursor.set(cursor.get() + 1);
         long endPoint = mapper.transformPoint(this.state.getTransform().getIndexes()[cursor.get()], this.state.getTransform().getStyle(cursor.get()), false);
         cursor.set(cursor.get() + 1);
         float left = Float.intBitsToFloat((int)corner1);
         float top = app.core.PointPacker.unpackY(corner1);
         float right = Float.intBitsToFloat((int)corner2);
         float bottom = app.core.PointPacker.unpackY(corner2);
         // The corners are ordered so that left is at most right and top is at most bottom,
         // whatever order they came in.
         if(Float.intBitsToFloat((int)corner1) > Float.intBitsToFloat((int)corner2)) {
            left = Float.intBitsToFloat((int)corner2);
            right = Float.intBitsToFloat((int)corner1);
         }

         if(app.core.PointPacker.unpackY(corner1) > app.core.PointPacker.unpackY(corner2)) {
            top = app.core.PointPacker.unpackY(corner2);
            bottom = app.core.PointPacker.unpackY(corner1);
         }

         float width = right - left;
         float height = bottom - top;
         float centerX = width * 0.5F + left;
         float centerY = 0.5F * height + top;
         long startVector = app.core.PointPacker.packFloats(Float.intBitsToFloat((int)startPoint) - centerX, app.core.PointPacker.unpackY(startPoint) - centerY);
         long endVector = app.core.PointPacker.packFloats(Float.intBitsToFloat((int)endPoint) - centerX, app.core.PointPacker.unpackY(endPoint) - centerY);
         float startX = Float.intBitsToFloat((int)startVector);
         // acos of X over the vector's length gives 0 to 180 degrees, which is mirrored to the
         // range 180 to 360 when Y is negative. For the vector (0,-3), acos gives 90 and the
         // negative Y turns it into 270.
         double startAngle = app.core.MathUtil.toDegrees(Math.acos(startX / Math.sqrt((double)startX * startX
               + (double)app.core.PointPacker.unpackY(startVector) * app.core.PointPacker.unpackY(startVector))));
         if(app.core.PointPacker.unpackY(startVector) < 0.0F) {
            startAngle = 360.0 - startAngle;
         }

         float endX = Float.intBitsToFloat((int)endVector);
         double endAngle = app.core.MathUtil.toDegrees(Math.acos(endX / Math.sqrt((double)endX * endX
               + (double)app.core.PointPacker.unpackY(endVector) * app.core.PointPacker.unpackY(endVector))));
         if(app.core.PointPacker.unpackY(endVector) < 0.0F) {
            endAngle = 360.0 - endAngle;
         }

         double sweep;
         // With clockwise true the sweep is positive and wraps through 360: start 300 and end 30
         // give 30 + 60 = 90. Otherwise it is negative: start 30 and end 300 make the end -60 and
         // the sweep -90. Equal angles give a full 360 or -360.
         if(clockwise) {
            if(!(endAngle > startAngle)) {
               sweep = endAngle + (360.0 - startAngle);
            } else {
               sweep = endAngle - startAngle;
            }
         } else {
            if(endAngle >= startAngle) {
               endAngle -= 360.0;
            }

            sweep = endAngle - startAngle;
         }

         app.core.PropertyStore arcShape = new app.core.PropertyStore();
         arcShape.setStartAngle(startAngle);
         arcShape.setSweepAngle(sweep);
         arcShape.setEnd(app.core.FloatBits.packFloats(width, height));
         arcShape.setStart(app.core.PointPacker.packFloats(left, top));
         app.core.LongTable2 table = this.buildPath(arcShape, new ComparisonResult(false, false));
         index = cursor.get();
         if(moveFirst) {
            this.moveToStart(table);
            moveFirst = false;
         }

         this.emitPath(table);
      }

      this.state.setHidden(false);
      return index;
   }

   /**
    * Maps a packed point through the context bounds with the given mode, always passing false as
    * the last argument.
    */
   public final long toDeviceCoord(long point, ComparisonResult mode) {
      return this.state.getBounds().transformPoint(point, mode, false);
   }

   /**
    * Turns the arc description into a path table and converts all four packed points of every row
    * with the same mode.
    */
   public final app.core.LongTable2 buildPath(app.core.PropertyStore arc, ComparisonResult mode) {
      app.core.LongTable2 table = arc.toPath();
      for(int i = 0; i < table.rows(); i++) {
         table.setLeft(i, this.toDeviceCoord(table.getLeft(i), mode));
         table.setTop(i, this.toDeviceCoord(table.getTop(i), mode));
         table.setRight(i, this.toDeviceCoord(table.getRight(i), mode));
         table.setBottom(i, this.toDeviceCoord(table.getBottom(i), mode));
      }

      return table;
   }

   /**
    * Handles one command. It reads the command's points from the transform at cursor and leaves
    * cursor just past the last point used. Types -1, 3, 4, 170, 171 and the listed no-op types use
    * no points, and 181 skips one.
    */
   public final void dispatchCommand(PathCommand segment, IntHolder cursor) throws Exception {
      switch(segment.getType()) {
      case -1:
         return;
      case 0: {
         int position = cursor.get();
         app.core.Subpath subpath = app.core.ComponentLocator.tryCast(this.state.getData(), app.core.Subpath.class);
         // Line points extend the Subpath held as context data, or a new one is created and
         // stored. When the hidden flag is set, a new one first gets the pending move position.
         if(subpath == null) {
            subpath = new app.core.Subpath();
            this.state.getPlotArea().addChild(subpath);
            this.state.setData(subpath);
            if(this.state.isHidden()) {
               subpath.getPoints().add(this.toDeviceCoord(this.state.getOffset(), this.state.getDataRange()));
            }
         }

         int count = segment.getCount();
         for(int i = 0; i < count; i++) {
            // Each point becomes the new offset, so the next command continues from it.
            this.state.setOffset(this.state.getTransform().getIndexes()[position], this.state.getTransform().getStyle(position));
            subpath.getPoints().add(this.toDeviceCoord(this.state.getOffset(), this.state.getDataRange()));
            position++;
         }

         cursor.set(position);
         return;
      }
      // Each curve starts at the current offset and uses three points, two controls and an end, so
      // here getCount() is the number of curves rather than the number of points.
      case 1: {
         int position = cursor.get();
         for(int i = 0; i < segment.getCount(); i++) {
            ComparisonResult startMode = this.state.getDataRange();
            long start = this.state.getOffset();
            ComparisonResult control1Mode = this.state.getTransform().getStyle(position);
            long control1 = this.state.getTransform().getIndexes()[position];
            position++;
            ComparisonResult control2Mode = this.state.getTransform().getStyle(position);
            long control2 = this.state.getTransform().getIndexes()[position];
            position++;
            ComparisonResult endMode = this.state.getTransform().getStyle(position);
            long end = this.state.getTransform().getIndexes()[position];
            // The offset moves to the end only after the start values were read, so start still
            // holds the previous position.
            this.state.setOffset(end, endMode);
            long bezier = this.toDeviceCoord(start, startMode);
            long controlA = this.toDeviceCoord(control1, control1Mode);
            long controlB = this.toDeviceCoord(control2, control2Mode);
            long endPoint = this.toDeviceCoord(end, endMode);
            this.state.getPlotArea().addChild(new app.core.CubicBezier(bezier, controlA, controlB, endPoint));
            position++;
         }

         // Clearing data makes the next line command open a new Subpath instead of extending the
         // one drawn before these curves.
         this.state.setData(null);
         cursor.set(position);
         return;
      }
      // A move resets the plot area, stores the new pen position, marks it hidden and uses one
      // point.
      case 2:
         this.state.resetPlotArea();
         this.state.setOffset(this.state.getTransform().getIndexes()[cursor.get()], this.state.getTransform().getStyle(cursor.get()));
         this.state.setHidden(true);
         cursor.set(cursor.get() + 1);
         return;
      case 3:
         this.state.getPlotArea().setClosed(true);
         return;
      case 4:
         this.state.reset();
         return;
      // Types 161, 163 and 165 clear data and pass the hidden flag as moveFirst, while 162, 164
      // and 166 reset the plot area and pass false. 163 and 164 give false for the direction and
      // 165 and 166 give true.
      case 161:
         this.state.setData(null);
         cursor.set(this.convertCurves(segment, cursor.get(), this.state.isHidden()));
         return;
      case 162:
         this.state.resetPlotArea();
         cursor.set(this.convertCurves(segment, cursor.get(), false));
         return;
      case 163:
         this.state.setData(null);
         cursor.set(this.convertEllipses(segment, cursor.get(), false, this.state.isHidden()));
         return;
      case 164:
         this.state.resetPlotArea();
         cursor.set(this.convertEllipses(segment, cursor.get(), false, false));
         return;
      case 165:
         this.state.setData(null);
         cursor.set(this.convertEllipses(segment, cursor.get(), true, this.state.isHidden()));
         return;
      case 166:
         this.state.resetPlotArea();
         cursor.set(this.convertEllipses(segment, cursor.get(), true, false));
         return;
      // Types 167 and 168 differ only in the starting direction of the alternating arcs.
      case 167:
         this.state.setData(null);
         cursor.set(this.convertArcs(segment, cursor.get(), true));
         return;
      case 168:
         this.state.setData(null);
         cursor.set(this.convertArcs(segment, cursor.get(), false));
         return;
      case 170:
         this.state.getChart().setStyle(null);
         return;
      case 171:
         this.state.getChart().setShape(null);
         return;
      // Type 181 uses one point without reading it and sets the chart style to the context fill.
      case 181:
         cursor.set(cursor.get() + 1);
         this.state.getChart().setStyle(this.state.getFill());
         return;
      case 160:
      case 169:
      case 172:
      case 173:
      case 174:
      case 175:
      case 176:
      case 177:
      case 178:
      case 179:
      case 180:
      case 182:
         return;
      default:
         throw new IllegalArgumentException("Parameter name: pathInfo");
      }
   }

   /**
    * Acts only while the plot area has no children. When the path's first point differs from the
    * current offset, it adds a two-point Subpath joining them, so the shape starts at the pen
    * position.
    */
   public final void moveToStart(app.core.LongTable2 points) throws Exception {
      if(this.state.getPlotArea().childCount() == 0) {
         long first = points.getLeft(0);
         // Connect the current position to the start of the path when they differ
         if(Float.intBitsToFloat((int)first) != Float.intBitsToFloat((int)this.state.getOffset()) || app.core.PointPacker.unpackY(first) != app.core.PointPacker.unpackY(this.state.getOffset())) {
            app.core.Subpath subpath = new app.core.Subpath();
            app.core.LongList3 pathPoints = subpath.getPoints();
            long offset = this.state.getOffset();
            // The offset is still in source coordinates, so it is converted with a mode built from
            // the model's column and row counts. first was already converted by buildPath.
            pathPoints.add(this.toDeviceCoord(offset, ComparisonResult.of(offset, this.state.getModel().getColumnCount(), this.state.getModel().getRowCount())));
            subpath.getPoints().add(first);
            this.state.getPlotArea().addChild(subpath);
         }
      }
   }
}
