package app.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A Path which records its vertices' coordinates, as well as its segment types.
 */
public final class RecordingPath extends Path
{
    /**
     * Only moveTo, lineTo, cubicTo and close add entries; type 2 is never produced here.
     */
    public final List<Segment> segments = new ArrayList();
    
    public static final class Segment
    {
        /**
         * Constructs this Segment.
         * 
         * @param type   The segment type: 0 move, 1 line, 3 cubic, 4 close.
         * @param coords The segment's coordinates.
         * 
         */
        public Segment(byte type, float... coords)
        {
            this.type = type;
            // The coordinates are copied, so later changes to the caller's array do not reach the
            // segment.
            this.coords = new float[coords.length];
            System.arraycopy(coords, 0, this.coords, 0, coords.length);
        }
        
        /**
         * @return The segment type.
         */
        public static byte typeOf(Segment segment)
        {
            return segment.type;
        }
        
        /**
         * @param segment The Segment to get this value of.
         * 
         * @return The segment's coordinates.
         */
        public static float[] coordsOf(Segment segment)
        {
            return segment.coords;
        }
        
	/**
	 * array must hold at least coords.length values; the filled array is returned.
	 */
	public final float[] copyCoordsTo(float[] array)
	{
	    System.arraycopy(coords, 0, array, 0, coords.length);

            return array;
        }
        
	public final float[] copyCoords()
	{
	    return copyCoordsTo(new float[coords.length]);
        }
        
        /**
         * @return The segment type.
         */
	public final byte getType()
	{
	    return type;
        }
        
        public byte type;
        public float[] coords;
    }
    
    
    public static final class SegmentIterator
    {
        /**
         * Constructs this SegmentIterator.
         *
         * @param path The Path to iterate.
         */
        public SegmentIterator(RecordingPath path)
        {
            segmentIterator = path.getSegments().iterator();
        }
        
        /**
         * @return Whether there are more Path segments to iterate.
         */
        public final boolean hasMore()
        {
            return segmentIterator.hasNext();
        }
        
        /**
         * Returns the end point of the next segment; a close segment returns
         * the last move-to point.
         *
         * @return The end point of the next segment.
         */
        public final Point2D.PointDouble nextPoint()
        {
            Segment segment = segmentIterator.next();
            // Cubic coords hold two control points and then the end point at indices 4 and 5. A
            // close segment returns the last move-to point, or null if none came before. Any other
            // type throws.
            switch(Segment.typeOf(segment)) {
	    case 3:
                return new Point2D.PointDouble(Segment.coordsOf(segment)[4], Segment.coordsOf(segment)[5]);

	    case 4:
                return lastPoint;
            
            case 1:
                return new Point2D.PointDouble(Segment.coordsOf(segment)[0], Segment.coordsOf(segment)[1]);
                
            case 0:
                return lastPoint = new Point2D.PointDouble(Segment.coordsOf(segment)[0], Segment.coordsOf(segment)[1]);

	    default:
                throw new Error("This only happens if Sun changes PathIterator");
            }
        }
        
        public Iterator<Segment> segmentIterator;
        public Point2D.PointDouble lastPoint;
    }
    
    
    /**
     * Constructs an empty RecordingPath.
     */
    public RecordingPath()
    {
        super();
    }
    
    /**
     * Constructs a RecordingPath, and copies all the Segments of the given one.
     *
     * @param path The RecordingPath which Segments will be copied.
     */
    public RecordingPath(RecordingPath path)
    {
        // super(path) copies the native path, and each Segment is copied with its own coordinates.
        super(path);
        for(Segment segment : path.segments)
            segments.add(new Segment(Segment.typeOf(segment), Segment.coordsOf(segment)));
    }
    
    /**
     * @return The Segments of this Path.
     */
    public final List<Segment> getSegments()
    {
        // Read-only view that reflects later additions.
        return Collections.unmodifiableList(segments);
    }
    
    @Override
    public final void close()
    {
        segments.add(new Segment((byte) 4));
        super.close();
    }
    
    @Override
    public final void cubicTo(float controlXA, float controlYA, float controlXB, float controlYB, float endX, float endY)
    {
        segments.add(new Segment(
                (byte) 3,   
                controlXA, controlYA,   
                controlXB, controlYB,   
                endX, endY));
        super.cubicTo(controlXA, controlYA, controlXB, controlYB, endX, endY);
    }
    
    @Override
    public final void lineTo(float x, float y)
    {
        segments.add(new Segment((byte) 1, x, y));
        super.lineTo(x, y);
    }
    
    @Override
    public final void moveTo(float x, float y)
    {
        segments.add(new Segment((byte) 0, x, y));
        super.moveTo(x, y);
    }
    
    /**
     * {@inheritDoc}.<p>Empties the Segments list.
     */
    @Override
    public final void reset()
    {
        segments.clear();
        super.reset();
    }
    
    @Override
    public final void set(Path path)
    {
        // After set, the list is empty even though the path now has content; the copied path's
        // segments are not recorded.
        segments.clear();
        super.set(path);
    }
    
    @Override
    public final void transform(Matrix matrix)
    {
        // mapPoints rewrites each coordinate array in place as x,y pairs. Close segments have no
        // coordinates.
        super.transform(matrix);
        for(Segment segment : segments)
            matrix.mapPoints(Segment.coordsOf(segment));
    }
    
    public static Rect boundsOf(Path path) {
        if ((path == null)) {
            return new Rect();
        }
        final RectF box = boundsOfF(path, false);
        // The float bounds are truncated toward zero rather than rounded; a null path gives an
        // empty Rect.
        return new Rect((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
    }
    
    public static RectF boundsOfF(Path path, boolean exact) {
        if ((path == null)) {
            return new RectF();
        }
        RectF bbox = new RectF();
        path.computeBounds(bbox, exact);
        return bbox;
    }
}
