/*
 * Walks a polygon's point table from the indexOfMinY point to the indexOfMaxY point and back,
 * testing each vertex's line against the other edges on the same side. Runs of vertices that hit
 * are collected as BufferCursor segments. resolveAll then removes each run's points from the table
 * and usually inserts one intersection point in their place. Later runs are shifted back by the
 * points earlier runs removed. build is the entry point: it sets every field and then calls scan
 * and then resolveAll.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.Edge;
import app.core.Line;
import app.core.ListUtils;
import app.core.PointPacker;
import java.util.ArrayList;

// Evaluate a polygon edge table to determine whether there are any conflicting edge
// and inserts points to resolve them
public final class SegmentBuilder
{
	/**
	 * rangeCount is the point total. startIndex to endIndex is the forward side, which scan walks
	 * while open is true.
	 */
	public int rangeCount, startIndex, endIndex;
	public boolean open;
	public Edge[] forwardRanges, backwardRanges;
	public Line forwardLast, backwardLast;
	/**
	 * Packed values of the indexOfMinX and indexOfMaxX points; each side's starting last-line is
	 * built from one of them.
	 */
	public long startOffset = 0, endOffset = 0;
	public CurvePath table;
	public ArrayList<BufferCursor> segments;
	/**
	 * The run being collected; null between runs.
	 */
	public BufferCursor current;
	
	// Examine a polygon edge table for conflicts
	public static void build(CurvePath table)
	{
		// Tables with fewer than four points are left unchanged.
		if (table == null || table.pointCount() < 4)
			return;
		SegmentBuilder x = new SegmentBuilder();
		
		x.table = table;
		// The points are reversed before any index is taken, so every stored index refers to the
		// reversed order.
		table.reversePoints();
		x.startIndex = table.indexOfMinY();
		x.endIndex = table.indexOfMaxY();
		x.rangeCount = table.pointCount();
		x.forwardRanges = x.buildRanges(x.startIndex, x.endIndex);
		x.backwardRanges = x.buildRanges(x.endIndex, x.startIndex);
		x.open = true;
		x.current = null;
		x.segments = new ArrayList<BufferCursor>();
		x.startOffset = table.getPoint(table.indexOfMinX()).getValue();
		x.endOffset = table.getPoint(table.indexOfMaxX()).getValue();
		x.forwardLast = Line.fromPoint(x.startOffset, false);
		x.backwardLast = Line.fromPoint(x.endOffset, false);
		x.scan();
		x.resolveAll();
	}
	
	public final int next(int index)
	{
		return table.wrapIndex(index);
	}
	
	/**
	 * Counts the indices strictly between start and end going forward, with wrap-around; with 6
	 * points, count(4, 1) passes 5 and 0 and returns 2.
	 */
	public final int count(int start, int end)
	{
		int t = 0;
		int i = next(start + 1);
		while (i != end)
		{
			i = next(i + 1);
			t += 1;
		}
		return t;
	}
	
	/**
	 * Builds count + 1 edges, one per consecutive pair; with 6 points, start 4 and end 1 give
	 * edges 4-5, 5-0 and 0-1.
	 */
	public final Edge[] buildRanges(int start, int end)
	{
		int t = count(start, end);
		Edge[] ranges = new Edge[t + 1];
		int index;
		for (int i = 0; i < t + 1; i++)
		{
			index = start + i;
			int i0 = next(index);
			int i1 = next(index + 1);
			ranges[i] = new Edge(table.getPoint(i0).getValue(), table.getPoint(i1).getValue());
		}
		return ranges;
	}
	
	public final void closeSegment(long size)
	{
		current.setSize(size);
		ListUtils.addAndGetIndex(segments, current);
		current = null;
	}
	
	/**
	 * Height points are removed at the wrapped position after the run's first index. If the start
	 * and closing points share a Y, nothing is inserted and height grows by one, so trimSegments
	 * still sees the right removal count. Otherwise the chosen endpoint's line meets the edge on
	 * the other side, and the meeting point is inserted.
	 */
	public final void resolveSegment(BufferCursor seg)
	{
		int n = next(seg.getWidth() + 1);
		for (int t = 0; t < seg.getHeight(); t++)
		{
			table.removePoint(n);
		}
		if (BoundsEncoder.nearlyEqual(PointPacker.unpackY(seg.getStartOffset()), PointPacker.unpackY(seg.getSize())))
		{
			seg.setHeight(seg.getHeight() + 1);
			return;
		}
		
		boolean x = Float.intBitsToFloat((int)seg.getStartOffset()) < Float.intBitsToFloat((int)seg.getSize()) ? seg.isClosed() : seg.isClosed() ? false : true;
		long S = x ? seg.getStartOffset() : seg.getSize();
		Line l1 = Line.fromPoint(S, true);
		Line l2 = new Line(x ? seg.getPosition() : seg.getEndOffset(), x ? seg.getSize() : seg.getStartOffset());
		long[] p = { 0L };
		Line.intersectInto(l1, l2, p);
		table.insertPoint(n, new LongIntKey(p[0]));
	}
	
	/**
	 * Runs are resolved in scan order. Each is first moved back by the earlier runs at lower
	 * indices, because every resolved run leaves height minus one fewer points in front of it.
	 */
	public final void resolveAll()
	{
		ArrayList<BufferCursor> list = new ArrayList<BufferCursor>();
		for (BufferCursor seq : segments)
		{
			trimSegments(seq, list);
			resolveSegment(seq);
			ListUtils.addAndGetIndex(list, seq);
		}
	}
	
	public static void trimSegments(BufferCursor seq, ArrayList<BufferCursor> list)
	{
		for (BufferCursor f : list)
		{
			if (f.getWidth() < seq.getWidth())
			{
				seq.setWidth(seq.getWidth() - (f.getHeight() - 1));
			}
		}
	}
	
	// Scan a polygon for edge conflicts
	public final void scan()
	{
		long a, b, s;
		int i0;
		Edge e;
		
		// Each step tests edge i0→i1. Reaching endIndex closes any open run and switches to the
		// backward side, so p1, ranges and the last line then come from that side.
		for (int i = 0; i < rangeCount - 1; i++)
		{
			i0 = next(startIndex + i);
			int i1 = next(i0 + 1);
			a = table.getPoint(i0).getValue();
			b = table.getPoint(i1).getValue();
			
			if (i1 == endIndex)
			{
				if (current != null)
				{
					current.setSize(b);
					ListUtils.addAndGetIndex(segments, current);
				}
				current = null;
				open = false;
				continue;
			}
			
			boolean last = i == rangeCount - 2;
			// p1 indexes the edge that starts at b, so ranges p1-1 and p1 are the two edges
			// meeting at b, and the test skips them.
			int p1 = count(open ? startIndex : endIndex, i1);
			p1++;
			Edge[] ranges = open ? forwardRanges : backwardRanges;
			Line l1 = open ? forwardLast : backwardLast;
			Line l2 = Line.fromPoint(b, true);
			long[] p = { 0L };
			boolean hit = false;
			
			return2:
			{
				// A hit needs the line from b to meet the side's last line, and the edge from b to
				// that meeting point to cross another edge of the same side.
				if (Line.intersectPoint(l1, l2, p, true))
				{
					e = new Edge(b, p[0]);
					long[] q = { 0L };
					for (int j = 0; j < ranges.length; j++)
					{
						if (j != p1 - 1 && j != p1)
						{
							if (Edge.intersectsWithin(ranges[j], e, q, true))
							{
								hit = true;
								break return2;
							}
						}
					}
				}
			}
			
			// A vertex without a hit closes any open run, ending it at b.
			if (!hit)
			{
				if (current != null)
				{
					closeSegment(b);
				}
				continue;
			}
			
			// A first hit starts a run at i0, recording a, b and the side flag; later hits extend
			// it. Height counts the hit vertices, and a run still open on the final step is closed
			// with the point after i1.
			if (current == null)
			{
				current = new BufferCursor();
				current.setClosed(open);
				current.setWidth(i0);
				current.setStartOffset(a);
				current.setEndOffset(b);
				current.setPosition(b);
				current.setHeight(current.getHeight() + 1);
				if (last)
				{
					int i3 = next(i1 + 1);
					s = table.getPoint(i3).getValue();
					closeSegment(s);
				}
			}
			else
			{
				current.setPosition(b);
				current.setHeight(current.getHeight() + 1);
				if (!last)
				{
					continue;
				}
				
				int i3 = next(i1 + 1);
				s = table.getPoint(i3).getValue();
				closeSegment(s);
			}
		}
	}
}
