package app.layout;

import app.core.BoundsEncoder;
import app.core.Edge;
import app.core.FloatList;
import app.core.PointPacker;
import java.util.ArrayList;

/**
 * Operations on closed point paths. Points of kind 1 are intersections found or inserted by
 * applyMatches and are cleared again with resetFlags.
 */
public final class SequenceDiff {

  /**
   * Returns the index of the first flagged point of a whose next point is flagged
   * or contained in b; -1 if there is none.
   */
  public static int findFirstMatch(CurvePath a, CurvePath b)
  {
    for (int startSeg = 0; startSeg < a.pointCount(); startSeg++) {
      if (a.getPoint(startSeg).getKind() != 1)
        continue;

      // wrapIndex makes the first point the successor of the last.
      LongIntKey start = a.getPoint(a.wrapIndex(startSeg + 1));
      if (start.getKind() == 1 || b.containsPoint(start.getValue()))
        return startSeg;
    }

    return -1;
  }

  /**
   * Counts the points of b that are contained in a.
   */
  public static int countMatches(CurvePath a, CurvePath b)
  {
    int matches = 0;
    for (int i = 0; i < b.pointCount(); i++) {
      if (a.containsPoint(b.getPoint(i).getValue()))
        matches++;
    }

    return matches;
  }

  /**
   * Returns a if it contains points of b (or b is empty), else b if it contains
   * points of a (or a is empty), else both paths.
   */
  public static RangeList buildDiffResult(CurvePath a, CurvePath b)
  {
    int matches = countMatches(a, b);
    if (matches == b.pointCount())
      return new RangeList(a);
    else if (matches != 0)
      return new RangeList(a);

    matches = countMatches(b, a);
    if (matches == a.pointCount())
      return new RangeList(b);
    else  if (matches != 0)
      return new RangeList(b);
    else
      return new RangeList(a, b);
  }

  /**
   * Finds the intersections of the segments of a and b and inserts them into both paths.
   * Returns whether any were found.
   */
  public static boolean applyMatches(CurvePath a, CurvePath b)
  {
    // With fewer than three points a path encloses no area, so no intersections are searched.
    if (a.pointCount() < 3 || b.pointCount() < 3) {
      return false;
    }

    EvalContext ctx = new EvalContext(a, b);

    for (int lineIndex = 0; lineIndex < a.pointCount(); lineIndex++) {
      ctx.setFirstOffset(a.getPoint(lineIndex).getValue());
      ctx.setLineCount(lineIndex);
      ctx.setWordCount(a.wrapIndex(lineIndex + 1));

      Edge aSegment = rangeAt(a, lineIndex);
      //do B:
      for (int charIndex = 0; charIndex < b.pointCount(); charIndex++) {
        ctx.setCharCount(charIndex);
        ctx.setSecondOffset(ctx.getRightModel().getPoint(ctx.getCharCount()).getValue());
        ctx.setPageCount(ctx.getRightModel().wrapIndex(ctx.getCharCount() + 1));

        Edge relativeSegment = rangeAt(ctx.getRightModel(), ctx.getCharCount());

        boolean aIntersectsB = processSide(aSegment, ctx, true);
        boolean bIntersectsA = processSide(relativeSegment, ctx, false);
        // When either segment holds the other's start point, both flags are set, so the crossing
        // test below is skipped for this pair.
        if (aIntersectsB || bIntersectsA) {
          aIntersectsB = true;
          bIntersectsA = true;
        }

        if (!(aIntersectsB || bIntersectsA)) {
          long[] params = new long[1];
          boolean isImmediateMatch = Edge.intersectsWithin(aSegment, relativeSegment,
            params, true );
          ctx.setTotalSize(params[0]);
          // Crossings near either segment's end are skipped here, because that point is the next
          // segment's start, which processSide tests.
          if (isImmediateMatch
              && !BoundsEncoder.isNear(ctx.getTotalSize(),
                                       relativeSegment.getEnd())
              && !BoundsEncoder.isNear(ctx.getTotalSize(),
                                       aSegment.getEnd())) {
            // Intersections are only queued per segment. Inserting now would shift the indices
            // both loops still use.
            insertSorted(ctx.leftItems(ctx.getLineCount()),
                         ctx.leftCell(ctx.getLineCount()),
                         ctx.getFirstOffset(),
                         params[0]);
            insertSorted(ctx.rightItems(ctx.getCharCount()),
                         ctx.rightCell(ctx.getCharCount()),
                         ctx.getSecondOffset(),
                         params[0]);
            ctx.markFinished();
          }
        }
      } //for each B item
    } //foreach A item

    // Queued points are inserted only after both loops finish.
    if (ctx.isFinished()) {
      //insert the sorted items:
      addSideIndices(ctx, true);
      addSideIndices(ctx, false);
    }

    return ctx.isFinished();
  }

  /**
   * Merges the shapes into one path, joining the closest pair of paths each step.
   */
  public static CurvePath mergeAll(RangeList shapes)
  {
    // An empty list gives a new path, and a single path is returned as it is.
    if (shapes.size() == 0)
      return new CurvePath();
    if (shapes.size() == 1)
      return shapes.get(0);

    shapes.normalizeAll();

    ArrayList<CurvePath> paths = shapes.toList();
    // Each pass joins path i with its closest other path and puts the merged path first, so the
    // list shrinks by one per pass.
    for (int i = paths.size() - 1; i > 0; i--) {
      // Find the closest pair
      ClosestPairFinder closest = null;
      for (int sourcePathId = 0; sourcePathId < paths.size(); sourcePathId++) {
        if (i == sourcePathId)
          continue;

        ClosestPairFinder testPair = new ClosestPairFinder(paths.get(i),
                                                           paths.get(sourcePathId), i, sourcePathId);
        if (closest == null) {
          closest = testPair;
          continue;
        }
        if (testPair.getMinDistance() < closest.getMinDistance())
          closest = testPair;
      }

      CurvePath a = paths.get(closest.getAlgorithmId());
      CurvePath b = paths.get(closest.getSpinCount());
      int spinA = closest.getBestIndex1();
      int spinB = closest.getBestIndex2();
      int spinAPrev = nextIndex(a, spinA, false);
      int spinANext = nextIndex(a, spinA, true);

      int spinBPrev = nextIndex(b, spinB, false);
      int spinBNext = nextIndex(b, spinB, true);

      Edge aPrev = rangeBetween(a, spinA, spinANext);
      Edge bPrev = rangeBetween(b, spinB, spinBPrev);

      // Points a small fraction along the neighbouring edges become the bridge's other ends.
      long aPrevPoint = aPrev.pointAt(0.002f);
      long bPrevPoint = bPrev.pointAt(0.002f);

      // if the bridge crosses these points, use the other neighbours
      boolean backset = Edge.intersects(new Edge(a.getPoint(spinA).getValue(),
                                                 b.getPoint(spinB).getValue()),
                                        new Edge(aPrevPoint, bPrevPoint));

      // If the bridge between the spin points crosses the line between these two points, the
      // opposite neighbours are used instead.
      if (backset) { // second pass
        Edge aNext = rangeBetween(a, spinA, spinAPrev);
        Edge bNext = rangeBetween(b, spinB, spinBNext);
        aPrevPoint = aNext.pointAt(0.002f);
        bPrevPoint = bNext.pointAt(0.002f);
      }

      // An offset point equal to packed 0 is not inserted.
      if (!PointPacker.equalPoints(aPrevPoint, 0L)) {
        a.insertPoint((backset ? spinA : spinANext), new LongIntKey(aPrevPoint));
        if (!backset && spinANext == 0)
          spinA++;
      }
      if (!PointPacker.equalPoints(bPrevPoint, 0L)) {
        b.insertPoint((backset ? spinBNext : spinB), new LongIntKey(bPrevPoint));
        if (backset && spinBNext == 0)
          spinB++;
      }

      ArrayList<LongIntKey> span = b.rotatedFrom(
        nextIndex(b, spinB, true));

      //insert the items after the spin point on A
      a.insertPoints(nextIndex(a, spinA, true), span);
      paths.remove(closest.getAlgorithmId());
      paths.remove(closest.getSpinCount());
      paths.add(0, a);
    }

    return paths.get(0);
  }

  /**
   * Intersects the two paths.
   */
  public static CurvePath intersectSequences(CurvePath a, CurvePath b) {
    if (a == null && b == null)
      return new CurvePath();
    if (b == null || b.pointCount() == 0)
      return new CurvePath();
    if (a == null || a.pointCount() == 0)
      return new CurvePath();

    // Reversing changes the callers' paths. Matching runs on copies, but the reversed originals
    // may be returned.
    a.reversePoints();
    b.reversePoints();

    CurvePath aCopy = a.copy();
    CurvePath bCopy = b.copy();

    if (!applyMatches(aCopy, bCopy)) {
      RangeList orderDependent = buildDiffResult(aCopy, bCopy);
      // Without crossings, b is returned when the diff result is aCopy alone, and otherwise a.
      // When both paths are kept, the result is empty.
      if (orderDependent.size() == 1) {
        if (orderDependent.get(0) == aCopy)
          return b;
        else
          return a;
      }

      return new CurvePath();
    }

    int spinA = 0;
    boolean spinAInB = true;
    spinA = findFirstMatch(aCopy, bCopy);

    if (spinA != -1)
      spinAInB = true;
    else {
      spinA = findFirstMatch(bCopy, aCopy);
      spinAInB = false;
    }

    // No flagged start on either path gives an empty result.
    if (spinA == -1)
      return new CurvePath();

    CurvePath result = collectChain(aCopy, bCopy, spinA, spinAInB, true);
    aCopy.resetFlags();
    bCopy.resetFlags();
    return result;
  }

  public static int nextIndex(CurvePath subject, int spin, boolean forward)
  {
    // Indices wrap. With 4 points, forward from 3 gives 0 and backward from 0 gives 3.
    return forward
        ? (spin == subject.pointCount() - 1 ? 0 : spin + 1)
          : (spin == 0 ? subject.pointCount() - 1 : spin - 1);
  }

  /**
   * Combines the two paths into one, starting at the point that comes first
   * by indexOfMinX order.
   */
  public static RangeList diffInterval(CurvePath a, CurvePath b)
  {
    RangeList final2;

    if (a == null && b == null)
      return new RangeList();
    if (b == null || b.pointCount() == 0)
      return new RangeList((a));
    if (a == null || a.pointCount() == 0)
      return new RangeList(b);

    a.reversePoints();
    b.reversePoints();

    if (!applyMatches(a, b))
      return (buildDiffResult(a, b));

    boolean spinAInB = true;
    int[] spinA = new int[1];

    boolean firstSpinPriority = true;
    int minX = a.indexOfMinX();
    int maxY = b.indexOfMinX();
    if (a.allPointsFlagged())
      firstSpinPriority = false;
    else if (!b.allPointsFlagged()) {
      long first = a.getPoint(minX).getValue();
      long last = b.getPoint(maxY).getValue();
      // order by the float held in the low 32 bits, then by PointPacker.getY
      float firstLow = Float.intBitsToFloat((int)first);
      float lastLow = Float.intBitsToFloat((int)last);
      if ((firstLow < lastLow)
          || (firstLow == lastLow
              && PointPacker.unpackY(first) < PointPacker.unpackY(last)))
        firstSpinPriority = true;
      else
        firstSpinPriority = false;
    }

    spinA[0] = firstSpinPriority ? minX : maxY;
    spinAInB = firstSpinPriority;
    CurvePath forward =
      collectChain(a, b, spinA[0], spinAInB, false);
    a.resetFlags();
    b.resetFlags();
    final2 = new RangeList(forward);
    return final2;
  }

  /**
   * Walks the paths from the spin point, switching to the other path at each flagged point.
   */
  public static CurvePath collectChain(CurvePath a, CurvePath b, int spinA, boolean spinAInB,
                               boolean byMaxA)
  {
    CurvePath spinARef = spinAInB ? a : b;
    CurvePath forward = new CurvePath();

    // maxPoints bounds the walk, and failsafe ends it if the flags never lead back to the spin
    // point.
    int maxPoints = a.pointCount() + b.pointCount();

    int nextSegment = spinA;
    int failsafe = 0;
    CurvePath currentPath = spinARef;
    while (true) {
      LongIntKey maxPointBySegment = currentPath.getPoint(nextSegment);
      //skip points equal to the last or the first collected point
      boolean add = true;
      // Points equal to the last or first collected point are skipped, so shared crossings appear
      // once and the start is not repeated.
      if (forward.pointCount() != 0) {
        if (PointPacker.equalPoints(forward.getPoint(forward.pointCount() - 1).getValue(),
                                      maxPointBySegment.getValue())
            || PointPacker.equalPoints(forward.getPoint(0).getValue(),
                                       maxPointBySegment.getValue()))
          add = false;
      }

      if (add)
        forward.appendPoint(maxPointBySegment);

      if (nextSegment == currentPath.pointCount() - 1)
        nextSegment = 0;
      else
        nextSegment++;
      failsafe++;

      //when byMaxA is set, the first step neither ends the walk nor switches paths
      if (byMaxA) {
        byMaxA = false;
        continue;
      }

      if (nextSegment == spinA && currentPath == spinARef
          || forward.pointCount() > maxPoints || failsafe > maxPoints + 1)
        break;

      //only flagged points switch to the other path
      if (maxPointBySegment.getKind() == 0) {
        continue;
      }

      if (currentPath == a)
        currentPath = b;
      else
        currentPath = a;

      // The walk continues from the same point on the other path, and ends if that path has no
      // such point.
      nextSegment = currentPath.indexOfPoint(maxPointBySegment);
      if (nextSegment == spinA && currentPath == spinARef || nextSegment == -1)
        break;
      if (nextSegment == currentPath.pointCount() - 1)
        nextSegment = 0;
      else
        nextSegment++; //step

      if (nextSegment == spinA && currentPath == spinARef)
        break;
    }

    // Flags are cleared so the result can be used again as an input.
    forward.resetFlags();
    return forward;
  }

  /**
   * Returns the segment from the point at start to the next point.
   */
  public static Edge rangeAt(CurvePath subject, int start)
  {
    return new Edge(
                        subject.getPoint(start).getValue(),
                        subject.getPoint(subject.wrapIndex(start + 1)).getValue());
  }
  /**
   * Returns the segment between the points at start and end.
   */
  public static Edge rangeBetween(CurvePath subject, int start, int end)
  {
    return new Edge(
                        subject.getPoint(start).getValue(),
                        subject.getPoint(end).getValue());
  }

  /**
   * Inserts the collected intersection points of one side after their segment starts.
   */
  public static void addSideIndices(EvalContext ctx, boolean left)
  {
    CurvePath source = left ? ctx.getLeftModel() : ctx.getRightModel();

    int count = source.pointCount();
    // Inserted rows shift later indices. For row sizes 2, 0, 1 the inserts go to indices 1, 4 and
    // 5, each right after its original segment start. count is read first, so only original
    // segments are visited.
    int workerShift = 1;

    for (int j = 0; j < count; j++) {
      ArrayList<LongIntKey> row = left ? ctx.leftItems(j) : ctx.rightItems(j);
      source.insertPoints(j + workerShift, row);

      workerShift += row.size();
    }
  }

  /**
   * Inserts the point test into items, ordered by its distance from source.
   */
  public static void insertSorted(ArrayList<LongIntKey> items, FloatList relativeOrder,
                           long source, long test)
  {
    float totalSize = BoundsEncoder.distance(source, test);
    boolean added = false;
    for (int i = 0; i < relativeOrder.size(); i++) {
      // Distances stay ascending, and an equal distance counts as already present. For example,
      // with [1.0, 3.0] a new 2.0 goes to index 1.
      if (totalSize < relativeOrder.get(i))  {
        //inject
        items.add(i, new LongIntKey(test, 1));
        relativeOrder.insert(i, totalSize);
        added = true;
      }
      if (totalSize == relativeOrder.get(i))
        //equal distance: already present
        added = true;
      if (added)
        break;
    }

    if (!added) {
      items.add(new LongIntKey(test, 1));
      relativeOrder.add(totalSize);
    }
  }

  /**
   * Returns true if the segment contains the other side's current point.
   */
  public static boolean processSide(Edge segment, EvalContext ctx,
                         boolean left)
  {
    // A segment holding the other side's current point flags that point. If an end of the segment
    // is near it, that end is snapped to it; otherwise the point is queued for insertion.
    if (segment.containsPoint((left ? ctx.getSecondOffset() : ctx.getFirstOffset()))) {
      ctx.markFinished();
      CurvePath path = left ? ctx.getRightModel() : ctx.getLeftModel();
      int counter = left ? ctx.getCharCount() : ctx.getLineCount();
      LongIntKey finding = path.getPoint(counter);
      finding.setKind(1);
      if (tryExtend(segment, ctx, left, true, finding))
        ;
      else if (tryExtend(segment, ctx, left, false, finding))
        ;
      else {
        insertSorted(((left ? ctx.leftItems(ctx.getLineCount()) : ctx.rightItems(ctx.getCharCount()))),
                     (left ? ctx.leftCell(ctx.getLineCount()) : ctx.rightCell(ctx.getCharCount())),
                     (left ? ctx.getFirstOffset() : ctx.getSecondOffset()),
                     (left ? ctx.getSecondOffset() : ctx.getFirstOffset()));
      }
      return true;
    }
    return false;
  }

  /**
   * If the found point is near an end of the segment, flags that end point and sets it to the found value.
   */
  public static boolean tryExtend(Edge segment,
                          EvalContext ctx,
                          boolean left, boolean byLineStart,
                          LongIntKey finding)
  {
    if (BoundsEncoder.isNear(
      byLineStart ? segment.getStart() : segment.getEnd(), finding.getValue())) {
      // WordCount and PageCount hold the wrapped next indices set in applyMatches, which are the
      // segment ends.
      LongIntKey adjacent = left ? ctx.getLeftModel().getPoint((byLineStart
                                                                ? ctx.getLineCount() : ctx.getWordCount()))
                           : ctx.getRightModel().getPoint((byLineStart ? ctx.getCharCount() : ctx.getPageCount()));

      adjacent.setKind(1);
      // Both paths now hold the same value at the shared point.
      adjacent.setValue(finding.getValue());

      return true;
    }

    return false;
  }

}
