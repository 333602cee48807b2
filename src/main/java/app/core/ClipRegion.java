package app.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Clip region backed by an Android Region.
 */
public final class ClipRegion implements Cloneable {
	
	/**
	 * Rectangle used for an unbounded clip region
	 */
	public static final Rect2 INFINITE_RECT = new Rect2(-4194304F, -4194304F, 8388608F, 8388608F);
	
	/**
	 * The unbounded rectangle as a region
	 */
	public static final Region INFINITE_REGION = toRegion(INFINITE_RECT);
	
	/**
	 * Underlying region
	 */
	public Region region = null;
	
	/**
	 * Default constructor, create an unbounded clip region
	 */
	public ClipRegion() {
		// The unbounded region spans INFINITE_RECT, so translate and transform leave it as it is.
		this(INFINITE_RECT);
	}
	
	/**
	 * Create a clip region based on a clip rectangle
	 */
	public ClipRegion(Rect2 rc) {
		region = toRegion(rc);
	}
	
	/**
	 * Create a clip region based on a path
	 */
	public ClipRegion(Path path) {
		// The path bounds serve as the clip for setPath, so nothing but the path's own extent
		// limits the fill.
		Rect bounds = RecordingPath.boundsOf(path);
		Region bclip = new Region(bounds);
		region = new Region();
		region.setPath(path, bclip);
		
		// Check constraints
		Rect rclip = region.getBounds();
		boolean hasrectangles = rclip != null;
		// A result whose bounds are exactly a 32767 square at left 0 and bottom 0 counts as
		// saturated.
		boolean clipmax = hasrectangles && rclip.width() == 32767 && rclip.height() == 32767 && rclip.left == 0 && rclip.bottom == 0;
		boolean boundsok = bounds.left == 0 && bounds.bottom == 0 && bounds.width() <= 32767 && bounds.height() <= 32767;
		
		// A saturated result is replaced by the plain path bounds only when those bounds do not
		// fit that square.
		boolean switchToBoundsWithoutChecks = clipmax && !boundsok;
		if (switchToBoundsWithoutChecks) {
			// Fall back to the path bounds
			region.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}
	
	/**
	 * Convert a clip rectangle to an Android region, normalising negative sizes
	 */
	public static Region toRegion(Rect2 rc) {
		float left = rc.getX();
		float top = rc.getY();
		float width = rc.getWidth();
		float height = rc.getHeight();
		// Negative sizes flip the rectangle: top 10 with height -4 becomes top 6 with height 4.
		if (height < 0) {
			top += height;
			height = Math.abs(height);
		}
		if (width < 0) {
			left += width;
			width = Math.abs(width);
		}
		rc = new Rect2(left, top, width, height);
		// Edges are rounded to whole pixels, so a left of 2.5 becomes 3.
		Rect r = new Rect(Math.round(rc.getX()), Math.round(rc.getY()), Math.round(rc.getRight()), Math.round(rc.getBottom()));
		Region clip = new Region(r);
		return clip;
	}
	
	/**
	 * Set the region to empty
	 */
	public void clear() {
		region.setEmpty();
	}
	
	/**
	 * Release the clip region
	 */
	public void release() {
		dispose();
	}
	
	/**
	 * Empty the region and drop it
	 */
	public void dispose() {
		
		// Dispose by setting to empty
		region.setEmpty();
		// After this, every method that touches region throws NullPointerException.
		region = null;
	}
	
	/**
	 * Shallow copy through Object.clone()
	 */
	public Object shallowCopy() {
		try {
			// The clone shares the same Region; copy() swaps in a new one.
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	
	/**
	 * Perform intersection with the given clip region
	 */
	public void intersect(ClipRegion clip) {
		
		// A null or empty clip leaves this region unchanged rather than emptying it.
		if (clip != null && !clip.region.isEmpty()) {
			region.op(clip.region, Region.Op.INTERSECT);
		}
	}
	
	/**
	 * Perform union with the given rectangle
	 */
	public void unionRect(Rect2 clip) {
		Region cr = toRegion(clip);
		region.op(cr, Region.Op.UNION);
	}
	
	/**
	 * Perform intersection with the given rectangle
	 */
	public void intersectRect(Rect2 clip) {
		Region cr = toRegion(clip);
		if (!cr.isEmpty())
			region.op(cr, Region.Op.INTERSECT);
	}
	
	
	/**
	 * Replace this region with the given region minus this region
	 */
	public void reverseDifference(ClipRegion clip) {
		// The result is the given region minus this one.
		region.op(clip.region, Region.Op.REVERSE_DIFFERENCE);
	}
	
	/**
	 * Perform a difference with another clip region
	 */
	public void subtract(ClipRegion clip) {
		region.op(clip.region, Region.Op.DIFFERENCE);
	}
	
	/**
	 * Perform a union with another clip region
	 */
	public void union(ClipRegion clip) {
		region.op(clip.region, Region.Op.UNION);
	}
	
	/**
	 * Perform an XOR operation.
	 */
	public void xor(ClipRegion clip) {
		region.op(clip.region, Region.Op.XOR);
	}
	
	/**
	 * Translate a region
	 */
	public void translate(float dx, float dy) {
		
		// Offsets are truncated toward zero, so a dx of 2.9 moves the region by 2.
		if (region.equals(INFINITE_REGION)) {
			return;
		}
		
		// Perform the translate
		region.translate((int) dx, (int) dy);
	}
	
	/**
	 * Transform the clip
	 */
	public void transform(Matrix m) {
		
		if (region.equals(INFINITE_REGION)) {
			return;
		}
		
		Path path = region.getBoundaryPath();
		path.transform(m);
		
		RectF bounds = new RectF(region.getBounds());
		m.mapRect(bounds);
		
		// The mapped bounds are truncated toward zero and clip the transformed boundary path.
		Region bnds = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
		region.setPath(path, bnds);
	}
	
	/**
	 * Get the region
	 */
	public Region getRegion() {
		return region;
	}
	
	/**
	 * This is used to provide a copy of the ClipRegion
	 */
	public ClipRegion copy() {
		ClipRegion copy = (ClipRegion) shallowCopy();
		
		// Deep copy
		copy.region = new Region(region);
		return copy;
	}

}
