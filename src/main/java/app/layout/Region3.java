/*
 * Models a closed polygon whose vertices are read through wrappedPoint, so any index, including a
 * negative one, wraps around the point list. Constructors that take points build the list, drop
 * duplicate points and points lying between their neighbours, then derive bounds from what
 * remains. The rectangle constructor instead stores four corners and sets rectangular, which lets
 * inflate, intersects, clipTo and translate use bounds arithmetic instead of ShapeGeometry or
 * point edits. clipTo rebuilds a shape against a clip rectangle's horizontal edges. transform
 * chains an alignment step (clip, bounding box, or a ScanState, findNextVertex and rotatePoints
 * pass) with an optional clipTo chosen by sizeMode.
 */
package app.layout;

import app.core.LongBits;
import app.core.LongList2;
import app.core.ObjectUtils;
import app.core.Rectangle;

/**
 * Polygonal region stored as packed (x, y) points, together with its bounding rectangle.
 * The x coordinate is kept in the low 32 bits of each point and the y coordinate in the high 32 bits.
 */
public class Region3 {
    
    /**
     * A zero-size rectangular region whose four stored corners all equal (0, 0).
     */
    public static Region3 empty = new Region3(0, 0, 0, 0);

    /**
     * Filled by clipTo: the smallest and largest y, and the indexes of the smallest-x and
     * largest-x points lying at each of those heights.
     */
    public static final class Extremes {

        public int maxY;

        public int maxYLeftIndex;

        public int maxYRightIndex;

        public int minY;

        public int minYLeftIndex;

        public int minYRightIndex;
    }

    /**
     * Result of one scanFrom pass. direction is 1, -1, or 0 when nothing was found, and index is
     * the vertex found. The limits hold intersection x values, and the matching indexes hold the
     * start of the edge that produced them.
     */
    public static final class ScanState {

        public int direction;

        public int index;

        public int leftIndex;

        public int leftLimit;

        public int rightIndex;
        public int rightLimit;

        public ScanState() {
            this.reset();
        }
        
        /**
         * The limits start at the opposite extremes, so the first candidate found always replaces
         * them. An index of -1 means no candidate.
         */
        public final void reset() {
        	this.direction = 0;
            this.index = -1;
            this.rightLimit = Integer.MIN_VALUE;
            this.leftLimit = Integer.MAX_VALUE;
            this.rightIndex = -1;
            this.leftIndex = -1;
		}

		/**
		 * The first loop looks from start for a vertex that is a y peak with x non-increasing
		 * across it (direction 1), or a y trough with x non-decreasing across it (direction -1).
		 * For example, (10,5), (8,9), (4,9) gives a peak at (8,9) with x running 10, 8, 4, so
		 * direction is 1.
		 */
		public final void scanFrom(int start, LongList2 buffer) {
        	this.reset();

        	int bufferSize = buffer.getSize();
        	int count = start;
        	
        	while (count < bufferSize) {
        		long currentPoint = wrappedPoint(buffer, count);
        		long previousPoint = wrappedPoint(buffer, count - 1);
        		long nextPoint = wrappedPoint(buffer, count + 1);
                int previousY = (int) (previousPoint >> 32);
                int currentY = (int) (currentPoint >> 32);
                int nextY = (int) (nextPoint >> 32);
                int previousX = (int) previousPoint;
                int currentX = (int) currentPoint;
                int nextX = (int) nextPoint;
                
                // Either inequality may be strict on one side only, so a plateau such as 5, 9, 9
                // still counts as a peak at its first point.
                if (previousY < currentY && currentY >= nextY || previousY <= currentY && currentY > nextY) {
                    if (previousX >= currentX && currentX >= nextX) {
                    	this.direction = 1;
                    	this.index = count;
                    	break;
                    }
                }
                
                if (previousY > currentY && currentY <= nextY || previousY >= currentY && currentY < nextY) {
                	if (previousX <= currentX && currentX <= nextX) {
                		this.direction = -1;
                		this.index = count;
                		break;
                	}
                }
        		
                count += 1;
        	}
        	
        	if (this.direction == 0) {
            // If no inflection point found, ignore the next step.
                return;
            }
            
            long currentPoint = wrappedPoint(buffer, this.index);
        	count = 0;
            
        	while (count < bufferSize) {
        		// Edges that begin or end at the found vertex are skipped, so the vertex never
        		// counts as its own intersection.
        		if (count != this.index && (count + 1) % buffer.getSize() != this.index) {
                    long currentPoint1 = wrappedPoint(buffer, count);
                    long nextPoint1 = wrappedPoint(buffer, count + 1);
                    int currentPointY = (int) (currentPoint >> 32);
                    int currentPoint1Y = (int) (currentPoint1 >> 32);
                    int nextPoint1Y = (int) (nextPoint1 >> 32);
                    
            		// The edge qualifies when the vertex's y lies between the edge's two end y
            		// values, inclusive. Horizontal edges are excluded in the next test because
            		// their slope gives no single x.
            		if ((currentPointY <= currentPoint1Y || currentPointY <= nextPoint1Y)
            				&& (currentPointY >= currentPoint1Y || currentPointY >= nextPoint1Y)) {
                        // Candidate found, now calculate x position for y height of current point.
                        if (currentPoint1Y != nextPoint1Y) {
                            int currentX = (int) currentPoint;
                            int nextPointX = (int) nextPoint1;
                            int currentPoint1X = (int) currentPoint1;
                            //y = m * x + c
                            //m = (y1 - y2) / (x1 - x2)
                            double m = currentPoint1X != nextPointX
                                ? ((double) currentPoint1Y - nextPoint1Y) / (currentPoint1X - nextPointX)
                                : 0.0;
                            // For example, the edge (0,0) to (10,20) gives m = 2 and c = 0, so at
                            // vertex height 8 the x is 8 / 2 = 4, truncated toward zero by the int
                            // cast. A vertical edge uses m = 0 and keeps its own x.
                            double c = currentPoint1Y - (m * currentPoint1X);

                            // Find the closest intersection points if point found is to the left or right.
                            if (currentPoint1Y > nextPoint1Y) {
                                // An edge whose y decreases from start to end, and that has an
                                // endpoint at or right of the vertex's x, offers its intersection
                                // x. The smallest such x is kept in leftLimit, with its edge start
                                // in leftIndex.
                                if (currentPoint1X >= currentX || nextPointX >= currentX) {
                                    //x = (y - c) / m
                                    currentPoint1X = m != 0.0
                                        ? (int) ((currentPointY - c) / m)
                                        : currentPoint1X;
                                    if (currentPoint1X < this.leftLimit) {
                                        this.leftLimit = currentPoint1X;
                                        this.leftIndex = count;
                                    }
                                }
                            }
                            else if (currentPoint1X <= currentX || nextPointX <= currentX) {
                                // An edge whose y increases and has an endpoint at or left of the
                                // vertex's x offers its x here. The largest such x is kept in
                                // rightLimit, with its edge start in rightIndex.
                                currentPoint1X = m != 0.0
                                    ? (int) ((currentPointY - c) / m)
                                    : currentPoint1X;
                                if (currentPoint1X > this.rightLimit) {
                                    this.rightLimit = currentPoint1X;
                                    this.rightIndex = count;
                                }
                            }
                        }
                    }
        		}
        		
        		count += 1;
        	}
		}

		public final boolean hasLeftCandidate() {
			return this.leftIndex >= 0;
		}

		public final boolean hasRightCandidate() {
			return this.rightIndex >= 0;
		}
    }

    public Rectangle bounds = new Rectangle();

	public LongList2 points;

	public boolean rectangular;
    
    public static long pointAt(LongList2 buffer, int index) {
    	return wrappedPoint(buffer, index);
    }

    public static Region3 fromPoints(LongList2 buffer) {
    	return new Region3(buffer);
    }
    
	public Region3(Rectangle source) {
		this(source.getX(), source.getY(), source.getWidth(), source.getHeight());
	}

	/**
	 * Removes the points strictly between startIndex and endIndex going forward and wrapping, and
	 * returns how many were removed. For example, start 1 and end 4 removes indexes 2 and 3 and
	 * returns 2. In a list of 8, start 6 and end 2 removes index 7, then indexes 0 and 1, and
	 * returns 3.
	 */
	public static int rotatePoints(LongList2 buffer, int startIndex, int endIndex) {
    	int delta;
    	
        if (endIndex > startIndex) {
            int remaining = endIndex - startIndex - 1;
            delta = remaining;
            
            while (--remaining >= 0) {
                buffer.removeAt(startIndex + 1);
            }
        }
        else {
            // When endIndex is not greater than startIndex, removal wraps past the end of the
            // list. Equal indexes therefore remove every point but one.
            int remaining = buffer.getSize() - startIndex - 1;
            delta = remaining;

            while (--remaining >= 0) {
                buffer.removeAt(startIndex + 1);
            }
            
            delta += endIndex;
            remaining = endIndex;
            
            while (--remaining >= 0) {
                buffer.removeAt(0);
            }
        }
        
		return delta;
	}

    /**
     * On the edge that starts at bufferIndex, either reuses an endpoint already at height limit or
     * overwrites one endpoint with the point (minimumIndex, limit). It then removes the points
     * between that point and currentIndex, going forward from currentIndex when decreasing is
     * false and toward it when it is true. The result is the index where the next scan starts.
     */
    public static int findNextVertex(LongList2 buffer,
    								  int bufferIndex,
    								  int currentIndex,
    								  int minimumIndex,
    								  int limit,
    								  boolean decreasing) {
    	long currentPoint = wrappedPoint(buffer, bufferIndex);
    	int nextIndex = bufferIndex + 1;
    	long nextPoint = wrappedPoint(buffer, nextIndex);
    	int currentPointY = (int) (currentPoint >> 32);
        int nextPointY = (int) (nextPoint >> 32);
    	
        // If either end point of this segment already lies at the limit height it is reachable,
        // otherwise the point at the chosen end is overwritten with the point at the limit height.
        if (currentPointY != limit) {
            if (nextPointY == limit) {
                bufferIndex = nextIndex;
            }
            else {
            	if (decreasing) {
            		bufferIndex = nextIndex;
            	}

                // The modulo is needed because bufferIndex may be bufferIndex + 1, which can equal
                // the list size. The overwritten point takes minimumIndex as its x and limit as
                // its y.
                buffer.set(bufferIndex % buffer.getSize(), LongBits.pack(minimumIndex, limit));
            }
        }

        int offset = decreasing
            ? rotatePoints(buffer, bufferIndex, currentIndex)
            : rotatePoints(buffer, currentIndex, bufferIndex);
        
		// When nothing was removed, the scan resumes just after the current vertex. Otherwise it
		// resumes after the lower of the two indexes, because removal shifts later points down.
		return offset <= 0 ? currentIndex + 1
        		: Math.min(bufferIndex, currentIndex) + 1;
    }

	/**
	 * Negative indexes are brought into range first. In a list of 5, index -1 becomes 5 - 1 - 0 =
	 * 4, and index -7 becomes 5 - 7 + 5 = 3. The final modulo wraps large indexes, so index 6
	 * reads point 1. An empty list makes the modulo divide by zero, which throws
	 * ArithmeticException.
	 */
	public static long wrappedPoint(LongList2 buffer, int index) {
    	int count = index;

		if (count < 0) {
    		count = buffer.getSize() + index - index / buffer.getSize() * buffer.getSize();
    	}
    	
    	return buffer.get(count % buffer.getSize());
    }

	public static LongList2 copyPoints(Region3 region) {
    	return new LongList2(region.points);
    }

    /**
     * Removes, in place, each point equal to its successor, and each middle point of a triple that
     * lies on the segment between its neighbours. For example, (5,5) between (0,0) and (10,10) is
     * removed, but in (0,0), (10,10), (5,5) the middle point is not between the others and stays.
     * Lists of two points or fewer are left alone.
     */
    public static void removeRedundantPoints(LongList2 buffer) {
    	int index = 0;
    	
    	while (index < buffer.getSize()) {
    		int count = index;
    		
            while (index < buffer.getSize()) {
                if (buffer.getSize() <= 1 || !LongBits.areEqual(buffer.get(index), buffer.get((index + 1) % buffer.getSize()))) {
                    if (buffer.getSize() <= 2) {
                    	break;
                    }
                    
                    long point1 = buffer.get(index);
                    long point2 = buffer.get((index + 1) % buffer.getSize());
                    long point3 = buffer.get((index + 2) % buffer.getSize());
                    boolean isDuplicate = LongBits.areEqual(point1, point2) || LongBits.areEqual(point1, point3);
                    int point1X = (int) point1;
                    int point2X = (int) point2;
                    int point3X = (int) point3;
                    int point1Y = (int) (point1 >> 32);
                    int point2Y = (int) (point2 >> 32);
                    int point3Y = (int) (point3 >> 32);
                    
                    // When the first and third points are equal, the triple is not collapsed. The
                    // cross product uses long arithmetic so that large coordinates cannot overflow
                    // int while testing collinearity.
                    isDuplicate = !isDuplicate && 
                    	(isBetween(point1X, point2X, point3X) &
                    		isBetween(point1Y, point2Y, point3Y)) &&
                        (long) (point3X - point1X) * (point2Y - point1Y) == (long) (point3Y - point1Y) * (point2X - point1X);
                    
                    if (!isDuplicate) {
                    	break;
                    }
                }

                // The next point is removed and the same index is tested again, so runs of
                // duplicates or collinear points are collapsed one after another.
                buffer.removeAt((index + 1) % buffer.getSize());
            }
            
            if (buffer.getSize() <= 2 || count >= buffer.getSize()) {
            	break;
            }

            // Advances only once no removal is left at the current index. Stops when the list has
            // two points or fewer, or the index has run past the shrunk list.
            index = count + 1;
        }
    }

    /**
     * Inclusive in either direction, so a middle value equal to either end counts as between.
     */
    public static boolean isBetween(int first, int middle, int last) {
        return (first <= middle && middle <= last) || (first >= middle && middle >= last);
	}
    
    public Region3(CurvePath path) {
		this(path.toPackedRounded());
	}

	/**
	 * Corners are stored as bottom-left, top-left, top-right, bottom-right, with y growing
	 * downward from top, and no redundant-point removal is applied.
	 */
	public Region3(int left, int top, int width, int height) {
    	this.rectangular = true;
        this.bounds = new Rectangle(left, top, width, height);
        this.points = new LongList2();
        this.points.add(LongBits.pack(left, top + height));
        this.points.add(LongBits.pack(left, top));
        this.points.add(LongBits.pack(left + width, top));
        this.points.add(LongBits.pack(left + width, top + height));
    }

    public Region3(long[] polygonCoordinates) {
		this(new LongList2(polygonCoordinates), false);
    }

    public Region3(LongList2 buffer) {
    	this(buffer, true);
    }

    /**
     * When mayAlias is true, the list that removeRedundantPoints edits is a new LongList2 built
     * from the argument, not the argument itself. The long[] constructor passes false, and its
     * list is already a new object.
     */
    public Region3(LongList2 buffer, boolean mayAlias) {
    	this.rectangular = false;

        if (mayAlias) {
            buffer = new LongList2(buffer);
        }

        this.points = buffer;
        removeRedundantPoints(buffer);
        this.bounds = this.computeBounds();
    }

    public final long[] toLongArray() {
		long[] points = new long[this.points.getSize()];

		for (int i = 0; i < this.points.getSize(); i++) {
			points[i] = this.getPoint(i);
		}

		return points;
	}
    
    public final boolean isRectangular() {
        return this.rectangular;
    }
    
    /**
     * Simplifies the stored points in place before counting. bounds stays correct because every
     * removed point is a duplicate, or lies between its neighbours on both axes.
     */
    public final int simplifiedCount() {
    	removeRedundantPoints(this.points);
    	return this.points.getSize();
    }
    
    public final Rectangle getBounds() {
        return this.bounds;
    }
    
    public final int getBottom() {
        return this.bounds.getBottom();
    }
    
    public final int getHeight() {
        return this.bounds.getHeight();
    }
    
    public final int getLeft() {
        return this.bounds.getLeft();
    }

	public final int getRight() {
		return this.bounds.getRight();
	}
	
	public final int getTop() {
		return this.bounds.getTop();
	}

	public final int getWidth() {
		return this.bounds.getWidth();
	}

	public final int getX() {
		return this.bounds.getX();
	}
	
	public final int getY() {
		return this.bounds.getY();
	}

	public final long getPoint(int index) {
    	return wrappedPoint(this.points, index);
    }

	/**
	 * Only objects of exactly class Region3 can be equal, so subclass instances never compare
	 * equal. The comparison then defers to sameShape.
	 */
	@Override
    public boolean equals(Object o) {
		if (ObjectUtils.sameRef(null, o)) {
            return false;
        }

        if (ObjectUtils.sameRef(this, o)) {
            return true;
        }

        if (o.getClass() != Region3.class) {
            return false;
        }

        Region3 other = (Region3) o;
		return this.sameShape(other);
    }

    @Override
	public int hashCode() {
        if (this.points != null) {
			return this.points.hashCode();
		}

		return 0;
    }
    
    /**
     * For a rectangle, each side moves outward by its own amount: bounds (10,10,20,20) inflated by
     * 1, 2, 3, 4 becomes (9,8,24,26). Other shapes go through ShapeGeometry.buffer.
     */
    public final Region3 inflate(int left, int top, int right, int bottom) {
        return this.rectangular
            ? new Region3(new Rectangle(this.bounds.getX() - left,
            							this.bounds.getY() - top,
            							this.bounds.getWidth() + left + right,
            							this.bounds.getHeight() + top + bottom))
            : ShapeGeometry.buffer(this, left, top, right, bottom);
    }
    
    public final boolean intersects(Rectangle clip) {
        return this.rectangular
            ? this.bounds.intersects(clip)
            : ShapeGeometry.intersect(this, new Region3(clip)) != null;
    }
    
    /**
     * mode 0 takes both horizontal edges from newBounds, mode above 0 keeps the region's own left
     * edge and takes the clip's right, and mode below 0 takes the clip's left and keeps its own
     * right. When the two do not overlap horizontally, and edges that only touch count as not
     * overlapping, the region is returned unchanged.
     */
    public final Region3 clipTo(int mode, Rectangle newBounds) {
        if (this.bounds.getRight() <= newBounds.getX() || newBounds.getRight() <= this.bounds.getX()) {
    		return this;
        }

        if (this.rectangular) {
            // For example, own bounds (10,0,20,5) with a clip spanning x 15 to 40 under mode 1
            // keep left 10 and take right 40, giving (10,0,30,5) with the height unchanged.
            int leftBound = mode > 0 ? this.bounds.getX() : newBounds.getLeft();
            int rightBound = mode < 0 ? this.bounds.getRight() : newBounds.getRight();
            
            return new Region3(leftBound, this.bounds.getY(), rightBound - leftBound, this.bounds.getHeight());
        }

        LongList2 clipBuffer = copyPoints(this);
        Extremes extremes = new Extremes();
        
        int minYArbitraryLeftX = Integer.MAX_VALUE;

        int minYArbitraryRightX = Integer.MIN_VALUE;

        int maxYArbitraryLeftX = Integer.MAX_VALUE;

        int maxYArbitraryRightX = Integer.MIN_VALUE;

        extremes.minY = Integer.MAX_VALUE;

        extremes.maxY = Integer.MIN_VALUE;

        extremes.minYLeftIndex = -1;

        extremes.maxYLeftIndex = -1;

        extremes.minYRightIndex = -1;

        extremes.maxYRightIndex = -1;
        
        int count = 0;

		// Ties at the same extreme y update the leftmost index when x is smaller, or the rightmost
		// index when x is larger, so each extreme height ends with its two outermost points.
		while (count < clipBuffer.getSize()) {
            long pointAt = wrappedPoint(clipBuffer, count);

            if (extremes.minY >= (int) (pointAt >> 32)) {
                if (extremes.minY > (int) (pointAt >> 32)) {
                    minYArbitraryLeftX = (int) pointAt;
                    extremes.minYLeftIndex = count;
                    extremes.minYRightIndex = count;
                    minYArbitraryRightX = (int) pointAt;
                }
                else if (minYArbitraryLeftX > (int) pointAt) {
                    minYArbitraryLeftX = (int) pointAt;
                    extremes.minYLeftIndex = count;
                }
                else if (minYArbitraryRightX < (int) pointAt) {
                    minYArbitraryRightX = (int) pointAt;
                    extremes.minYRightIndex = count;
                }

                extremes.minY = (int) (pointAt >> 32);
            }

            if (extremes.maxY <= (int) (pointAt >> 32)) {
                if (extremes.maxY < (int) (pointAt >> 32)) {
                    maxYArbitraryLeftX = (int) pointAt;
                    extremes.maxYLeftIndex = count;
                    extremes.maxYRightIndex = count;
                    maxYArbitraryRightX = (int) pointAt;
                }
                else if (maxYArbitraryLeftX > (int) pointAt) {
                    maxYArbitraryLeftX = (int) pointAt;
                    extremes.maxYLeftIndex = count;
                }
                else if (maxYArbitraryRightX < (int) pointAt) {
                    maxYArbitraryRightX = (int) pointAt;
                    extremes.maxYRightIndex = count;
                }

                extremes.maxY = (int) (pointAt >> 32);
            }

            count += 1;
        }

        if (mode == 0) {
        	// With mode 0 the result is a plain rectangle spanning the clip horizontally and the
        	// polygon's full y range.
        	return new Region3(newBounds.getX(), extremes.minY, newBounds.getWidth(), extremes.maxY - extremes.minY);
        }

        long currentPoint;
        long previousPoint;

        if (mode <= 0) {
        	currentPoint = LongBits.pack(newBounds.getLeft(), extremes.minY);
            previousPoint = LongBits.pack(newBounds.getLeft(), extremes.maxY);

        	// Keeps the forward chain of points from the rightmost minY point to the rightmost
        	// maxY point, and closes the shape with two new points at the clip's left x at minY
        	// and at maxY. The two branches differ only in how the first insert shifts the second
        	// index.
        	if (extremes.minYRightIndex < extremes.maxYRightIndex) {
                clipBuffer.insert(extremes.minYRightIndex, currentPoint);
                clipBuffer.insert(extremes.maxYRightIndex + 2, previousPoint);
                rotatePoints(clipBuffer, extremes.maxYRightIndex + 2, extremes.minYRightIndex);
            }
            else {
                clipBuffer.insert(extremes.minYRightIndex, currentPoint);
                clipBuffer.insert(extremes.maxYRightIndex + 1, previousPoint);
                rotatePoints(clipBuffer, extremes.maxYRightIndex + 1, extremes.minYRightIndex + 1);
            }
        }
        else if (mode >= 0) {
            currentPoint = LongBits.pack(newBounds.getRight(), extremes.minY);
            previousPoint = LongBits.pack(newBounds.getRight(), extremes.maxY);

            // Mirror of the case above: keeps the forward chain from the leftmost maxY point
            // around to the leftmost minY point, and closes it with two points at the clip's right
            // x.
            if (extremes.minYLeftIndex < extremes.maxYLeftIndex) {
                clipBuffer.insert(extremes.maxYLeftIndex, previousPoint);
                clipBuffer.insert(extremes.minYLeftIndex + 1, currentPoint);
                rotatePoints(clipBuffer, extremes.minYLeftIndex + 1, extremes.maxYLeftIndex + 1);
            }
            else {
                clipBuffer.insert(extremes.minYLeftIndex + 1, currentPoint);
                clipBuffer.insert(extremes.maxYLeftIndex, previousPoint);
                rotatePoints(clipBuffer, extremes.minYLeftIndex + 2, extremes.maxYLeftIndex);
            }
        }

		return fromPoints(clipBuffer);
    }
    
    /**
     * Compares points only, in the same order and from the same first vertex. The same polygon
     * listed from a different starting vertex is not equal, and bounds and rectangular are
     * ignored.
     */
    public final boolean sameShape(Region3 other) {
        if (ObjectUtils.sameRef(null, other)) {
        	return false;
        }

        if (ObjectUtils.sameRef(this, other)) {
            return true;
        }

        if (ObjectUtils.equalsSafe(other.points, this.points)) {
            return true;
        }

		if (other.points == null || this.points == null) {
			return false;
		}

        if (other.points.getSize() != this.points.getSize()) {
            return false;
        }

        for (int i = 0; i < this.points.getSize(); i++) {
            if (!ObjectUtils.equalsSafe(other.points.get(i), this.points.get(i))) {
                return false;
            }
        }
		
        return true;
    }
    
    public final Region3 transform(int alignment, int sizeMode, Rectangle clip) {
    	Region3 region = this;
    	
    	clip.isEmpty();

    	// Alignment 1 returns the clip with mode 0 at once and ignores sizeMode. Alignment 2
    	// replaces the shape with its bounding rectangle. Alignment 4 runs the vertex scan.
    	// Alignment 5 keeps the shape. Any other value returns this unchanged.
    	switch (alignment) {
    	case 1:
    		return this.clipTo(0, clip);
    	case 2:
    		region = new Region3(region.bounds.getX(),
                    					   region.bounds.getY(),
                    					   region.bounds.getWidth(),
                    					   region.bounds.getHeight());
    		break;
    	case 4:
    		// The scan runs only on shapes with at least four points. Each pass finds the next
    		// peak or trough and, when an opposite edge crosses its height, cuts the points
    		// between them through findNextVertex. It continues from the returned index until
    		// scanFrom finds no further vertex.
    		if (region.points.getSize() >= 4) {
            	LongList2 clipBuffer = copyPoints(region);
                ScanState scanState = new ScanState();
                
                int startIndex = 0;

				while (true) {
                    scanState.scanFrom(startIndex, clipBuffer);

					if (!(scanState.direction != 0)) {
						break;
					}

					// A vertex with no crossing edge is skipped, and scanning resumes just after
					// it.
					if (!scanState.hasRightCandidate() && !scanState.hasLeftCandidate()) {
                        startIndex = scanState.index + 1;
                        continue;
                    }

                    long pointAt = wrappedPoint(clipBuffer, scanState.index);
                    
                    // The right candidate is tried before the left one. For a peak, the right
                    // candidate is cut forward and the left candidate toward the vertex. For a
                    // trough, the two directions are swapped.
                    if (scanState.direction > 0) {
                        if (scanState.hasRightCandidate()) {
                            startIndex = findNextVertex(clipBuffer,
                            							scanState.rightIndex,
                            							scanState.index,
                            							scanState.rightLimit,
                            							(int) (pointAt >> 32),
                            							false);
                            continue;
                        }

                        if (scanState.hasLeftCandidate()) {
                            startIndex = findNextVertex(clipBuffer,
                            							scanState.leftIndex,
                            							scanState.index,
                            							scanState.leftLimit,
                            							(int) (pointAt >> 32),
                            							true);
                            continue;
                        }
                    }
                    else {
                        if (scanState.hasRightCandidate()) {
                            startIndex = findNextVertex(clipBuffer,
                            							scanState.rightIndex,
                            							scanState.index,
                            							scanState.rightLimit,
                            							(int) (pointAt >> 32),
                            							true);
                            continue;
                        }

                        if (scanState.hasLeftCandidate()) {
                            startIndex = findNextVertex(clipBuffer, 
                            							scanState.leftIndex,
                            							scanState.index,
                            							scanState.leftLimit,
                            							(int) (pointAt >> 32),
                            							false);
                            continue;
                        }
                    }

					startIndex = scanState.index + 1;
                }

				region = Region3.fromPoints(clipBuffer);
			}

            break;
    	case 5:
            break;
    	default:
    		return this;
    	}
    	
    	int position = 0;
    	
    	// sizeMode 1 clips with mode 1, and sizeMode 2 clips with mode -1. sizeMode 3 picks the
    	// side with the smaller gap: region left 12 against clip left 10 gives a gap of 2, clip
    	// right 50 against region right 30 gives 20, so mode -1 is used. Other values skip
    	// clipping.
    	switch (sizeMode) {
    	case 1:
    		position = 1;
    		break;
    	case 2:
    		position = -1;
    		break;
    	case 3:
    		int startGap = region.bounds.getLeft() - clip.getLeft();
    		int endGap = clip.getRight() - region.bounds.getRight();
    		
    		position = startGap < endGap ? -1 : 1;
    		break;
    	}
    	
    	region = position != 0 ? region.clipTo(position, clip) : region;

    	return region;
    }
    
    public final long getArea() {
		return this.bounds.getLocation();
	}
    
    /**
     * With alignment 1, sizeMode is used as the alignment. The call always passes sizeMode 0 and
     * Rectangle.EMPTY, so no size-based clip follows. For example, alignTo(1, 4) runs the vertex
     * scan.
     */
    public final Region3 alignTo(int alignment, int sizeMode) {
    	return this.transform(alignment == 1 ? sizeMode : alignment, 0, Rectangle.EMPTY);
    }
    
    /**
     * A non-rectangular shape is rebuilt from the shifted array, so redundant points are dropped
     * and bounds are recomputed. A rectangle only shifts its bounds.
     */
    public final Region3 translate(int dx, int dy) {
		if (!this.rectangular) {
			long[] mutablePoints = this.toLongArray();
			
			for (int i = 0; i < mutablePoints.length; i++) {
				int x = (int) mutablePoints[i];
				int y = (int) (mutablePoints[i] >> 32);

				mutablePoints[i] = LongBits.pack(x + dx, y + dy);
			}

			return new Region3(mutablePoints);
		}

		return new Region3(this.bounds.getX() + dx, this.bounds.getY() + dy, this.bounds.getWidth(), this.bounds.getHeight());
	}

    /**
     * Width and height are max minus min, with no extra unit. For example, points (2,3), (7,1),
     * (4,9) give Rectangle(2,1,5,8).
     */
    public final Rectangle computeBounds() {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        
        int pointIndex = 0;

		while (pointIndex < this.points.getSize()) {
            long pointAt = this.getPoint(pointIndex);
            
            int x = (int) pointAt;
        	minX = Math.min(minX, x);

        	int y = (int) (pointAt >> 32);
        	minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);

            pointIndex += 1;
        }

        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }
}
