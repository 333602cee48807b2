package app.core;

public class PolygonSweep {

	public PolygonSweep() {
		polygons = new ValueList();
		sortedEvents = null;
		pendingEvents = null;
		highPrecision = false;
		pathReversed = false;
	}

	/**
	 * Exchanges only the x coordinates of bottom and top; both y values stay, so a horizontal
	 * edge is flipped end for end.
	 */
	public static void swapEndpoints(Particle particle)
	{
		LongPair tmp = particle.top;
		particle.top = new LongPair(particle.bottom.x, particle.top.y);
		particle.bottom = new LongPair(tmp.x, particle.bottom.y);
	}

	/**
	 * Removes the vertex from the ring linked by parent (next) and left (previous) and returns the
	 * following vertex. Its own left is cleared, but its parent is kept.
	 */
	public static Particle unlinkEdge(Particle particle) {
		particle.left.parent = particle.parent;
		particle.parent.left = particle.left;
		particle.left = null;
		return particle.parent;
	}

	public static boolean isHorizontal(Particle particle) {
		return particle.delta.y == 0;
	}

	/**
	 * Links a vertex into the ring: parent is the next vertex and left is the previous one. count
	 * starts at -1.
	 */
	public static void initEdge(Particle particle2, Particle particle3, Particle particle4, LongPair point) {
		particle2.parent = particle3;
		particle2.left = particle4;
		particle2.setCurrent(point);
		particle2.count = -1;
	}

	/**
	 * True when the cross products of the two edges' deltas are equal, which means their
	 * directions are parallel. With highPrecision the products go through ExactArith.
	 */
	public static boolean isParallel(Particle particle1, Particle particle2, boolean highPrecision) {
		if (highPrecision)
			return ExactArith.productsEqual(
				ExactArith.multiply(particle1.delta.y, particle2.delta.x),
				ExactArith.multiply(particle1.delta.x, particle2.delta.y));
		else
			return (particle1.delta.y * particle2.delta.x) == (particle1.delta.x * particle2.delta.y);
	}

	/**
	 * True only when p2 lies strictly between p1 and p3, compared on x, or on y when p1 and p3
	 * share an x. Any two equal points give false. Collinearity is not tested here.
	 */
	public static boolean segmentsIntersect(LongPair p1, LongPair p2, LongPair p3)
	{
		if (LongPair.samePoint(p1, p3) || LongPair.samePoint(p1, p2) ||
				LongPair.samePoint(p3, p2))
			return false;
		else if (p1.x != p3.x)
			return (p2.x > p1.x) == (p2.x < p3.x);
		else
			return (p2.y > p1.y) == (p2.y < p3.y);
	}

	/**
	 * True when the cross product of (p1 − p2) and (p3 − p4) is zero.
	 */
	public static boolean areParallel(LongPair p1, LongPair p2, LongPair p3, LongPair p4, boolean highPrecision)
	{
		if (highPrecision)
			return ExactArith.productsEqual(
				ExactArith.multiply(p1.y - p2.y, p3.x - p4.x),
				ExactArith.multiply(p1.x - p2.x, p3.y - p4.y));
		else
			return (p1.y - p2.y) * (p3.x - p4.x) - (p1.x - p2.x) *
				(p3.y - p4.y) == 0;
	}

	/**
	 * Same test on (p1 − p2) and (p2 − p3); zero means the three points lie on one line.
	 */
	public static boolean areCollinear(LongPair p1, LongPair p2, LongPair p3, boolean highPrecision)
	{
		if (highPrecision)
			return ExactArith.productsEqual(
				ExactArith.multiply(p1.y - p2.y, p2.x - p3.x),
				ExactArith.multiply(p1.x - p2.x, p2.y - p3.y));
		else
			return (p1.y - p2.y) * (p2.x - p3.x) - (p1.x - p2.x) *
				(p2.y - p3.y) == 0;
	}

	/**
	 * Keeps scanlines in strictly descending order with no duplicates. A value above the head
	 * becomes the new head, and a value equal to the head is dropped.
	 */
	public final void addScanline(long value) {
		if (scanlines == null)
			scanlines = new Scanline(value, null);
		else if (value > scanlines.value)
			scanlines = new Scanline(value, scanlines);
		else {
			Scanline sa = scanlines;
			Scanline sb = sa.next;
			while ((sb != null) && (value <= sb.value)) {
				sa = sb;
				sb = sb.next;
			}
			// sa.value >= value here, so equality is the only duplicate case.
			if (value != sa.value)
				sa.next = new Scanline(value, sb);
		}
	}

	/**
	 * Consumes the head only when its value equals p exactly; otherwise returns null and leaves
	 * the list unchanged.
	 */
	public final ChainNode pollEvent(long p) {
		if (pendingEvents == null)
			return null;
		if (pendingEvents.id == p) {
			ChainNode event = pendingEvents;
			pendingEvents = pendingEvents.next;
			return event;
		}
		return null;
	}

	/**
	 * activeEdges holds the edge whose next is null, so removing that edge moves activeEdges to
	 * its prev. An edge with no links that is not activeEdges counts as absent.
	 */
	public final void removeEdge(Particle edge) {
		Particle a = edge.next, b = edge.prev;
		if ((a == null) && (b == null) && (edge != activeEdges))
			return; // not in AEL
		if (a != null)
			a.prev = b;
		else
			activeEdges = b;
		if (b != null)
			b.next = a;
		edge.prev = null;
		edge.next = null;
	}

	/// <summary>
	/// Replaces the edge in the active edge list by the following edge of its bound.
	/// </summary>
	public final Particle updateEdgeIntoAEL(Particle edge) {
		Particle successor = edge.right;
		if (successor == null)
			throw new StateException("UpdateEdgeIntoAEL: invalid call");
		Particle a = edge.next, b = edge.prev;
		// The successor takes the edge's place in the list along with its count, height, rank and
		// winding counts. The replaced edge keeps its own next and prev links.
		successor.count = edge.count;
		if (a != null)
			a.prev = successor;
		else
			activeEdges = successor;
		if (b != null)
			b.next = successor;
		successor.height = edge.height;
		successor.rank = edge.rank;
		successor.size = edge.size;
		successor.index = edge.index;
		// The current point restarts at the successor's bottom end.
		successor.setCurrent(successor.bottom);
		successor.next = a;
		successor.prev = b;
		// Horizontal successors add no scanline; other successors schedule their top.y.
		if (!isHorizontal(successor))
			addScanline(successor.top.y);
		return successor;
	}

	public final void clearDirty() {

		this.dirty = false;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	/**
	 * The index is -1 until the result is added, then equals its position in results, which must
	 * already exist.
	 */
	public final TreeNode4 newResult() {

		TreeNode4 volumes = new TreeNode4();
		volumes.depth = -1;
		volumes.marked = false;
		volumes.visited = false;
		volumes.parent = null;
		volumes.left = null;
		volumes.right = null;

		results.add(volumes);
		volumes.depth = results.size() - 1;
		return volumes;
	}

	public final boolean hasScanlines()
	{
		return scanlines != null;
	}

	/// <summary>
	/// Walks along a bound from the given edge in the given direction, linking its
	/// edges and fixing horizontals, and returns the edge after the bound.
	/// </summary>
	/// <param name="edge">The first edge of the bound.</param>
	/// <param name="direction">Whether to follow the parent links.</param>
	/// <returns></returns>
	public final Particle processEdge(Particle edge, boolean direction) {
		Particle ret;
		// For an edge with count -2, skip along the bound while each top end meets the next
		// edge's bottom at the same y, then step back over horizontal edges (dx -3.4E38).
		if (edge.count == -2) {
			Particle particle;
			if (direction) {
				particle = edge;
				while (particle.top.y == particle.parent.bottom.y)
					particle = particle.parent;
				while ((particle != edge) && (particle.dx == -3.4E38))
					particle = particle.left;
			} else {
				particle = edge;
				while (particle.top.y == particle.left.bottom.y)
					particle = particle.left;
				while ((particle != edge) && (particle.dx == -3.4E38))
					particle = particle.parent;
			}
			// Returning to the start edge means there are no further edges. Otherwise an event
			// holding only second is built for the next edge and queued after the recursive walk
			// has set up that bound.
			if (particle == edge)
				ret = direction ? particle.parent : particle.left;
			else {
				edge = direction ? edge.parent : edge.left;
				ChainNode event = new ChainNode();
				event.next = null;
				event.id = edge.bottom.y;
				event.first = null;
				event.second = edge;
				edge.rank = 0;
				ret = processEdge(edge, direction);
				addEvent(event);
			}
		} else {
			// A horizontal edge is flipped so its bottom x meets its neighbour: the neighbour's
			// bottom x, or either of its x values when the neighbour is horizontal too.
			ret = null;
			if (edge.dx == -3.4E38) {
				Particle neighbor = direction ? edge.left : edge.parent;
				if (neighbor.dx == -3.4E38) {
					if ((neighbor.bottom.x != edge.bottom.x) && (neighbor.top.x != edge.bottom.x))
						swapEndpoints(edge);
				} else {
					if (neighbor.bottom.x != edge.bottom.x) {
						swapEndpoints(edge);
					}
				}
			}
			// Extend the bound while edges join at equal y, stopping before an edge with count -2.
			if (direction) {
				Particle startParticle = edge;
				while ((startParticle.top.y == startParticle.parent.bottom.y) && (startParticle.parent.count != -2))
					startParticle = startParticle.parent;
				// If the bound ends on a horizontal edge, compare the last non-horizontal edge
				// before it with the next edge's top x. When it lies further right, the bound
				// ends there instead.
				if ((startParticle.dx == -3.4E38) && (startParticle.parent.count != -2)) {
					Particle particle = startParticle;
					while (true) {
						particle = particle.left;
						if (particle.dx != -3.4E38)
							break;
					}
					if (particle.top.x > startParticle.parent.top.x)
						startParticle = particle;
				}
				// Each edge before startParticle gets right set to its follower, the link
				// updateEdgeIntoAEL uses. Horizontals after the first edge are flipped to join the
				// previous edge's top x.
				Particle particle = edge;
				while (particle != startParticle) {
					particle.right = particle.parent;
					if ((particle.dx == -3.4E38) && (particle != edge) && (particle.bottom.x != particle.left.top.x))
						swapEndpoints(particle);
					particle = particle.parent;
				}
				if ((particle.dx == -3.4E38) && (particle != edge) && (particle.bottom.x != particle.left.top.x))
					swapEndpoints(particle);
				ret = startParticle.parent;
			} else {
				Particle startParticle = edge;
				while ((startParticle.top.y == startParticle.left.bottom.y) && (startParticle.left.count != -2))
					startParticle = startParticle.left;
				// Mirror of the forward walk, except that an equal top x also moves the end
				// back.
				if ((startParticle.dx == -3.4E38) && (startParticle.left.count != -2)) {
					Particle particle = startParticle;
					while (true) {
						particle = particle.parent;
						if (particle.dx != -3.4E38)
							break;
					}
					if ((particle.top.x == startParticle.left.top.x) || (particle.top.x > startParticle.left.top.x))
						startParticle = particle;
				}
				Particle particle = edge;
				while (particle != startParticle) {
					particle.right = particle.left;
					if ((particle.dx == -3.4E38) && (particle != edge) && (particle.bottom.x != particle.parent.top.x))
						swapEndpoints(particle);
					particle = particle.left;
				}
				if ((particle.dx == -3.4E38) && (particle != edge) && (particle.bottom.x != particle.parent.top.x))
					swapEndpoints(particle);
				ret = startParticle.left;
			}
		}
		return ret;
	}

	/**
	 * Keeps sortedEvents in descending value order, placing an event ahead of existing entries
	 * with the same value. The caller must clear event.next, since an event that becomes the only
	 * entry keeps its old next.
	 */
	public final void addEvent(ChainNode event)
	{
		if (sortedEvents == null)
			sortedEvents = event;
		else if (event.id >= sortedEvents.id) {
			event.next = sortedEvents;
			sortedEvents = event;
		} else {
			ChainNode last = sortedEvents;
			ChainNode next = sortedEvents.next;
			while ((next != null) && (event.id < next.id)) {
				last = next;
				next = next.next;
			}
			event.next = next;
			last.next = event;
		}
	}

	/// <summary>
	/// Adds a polygon based on the specified path.
	/// </summary>
	/// <param name="polynomial">The path.</param>
	/// <param name="scale">The value stored on each edge of the polygon.</param>
	/// <returns>false if the path is degenerate.</returns>
	public final boolean buildPolygons(Unit polynomial, int scale)
	{
		// b ends as the index of the last vertex kept, so vertices 0..b are used. Only trailing
		// duplicates are dropped here.
		int b;
		// remove first duplicate vertex if needed
		for (b = polynomial.getCount() - 1; (b > 0) && LongPair.samePoint(polynomial.get(b),
				polynomial.get(0)); b--);
		// remove last duplicate vertex if needed
		for (; (b > 0) && LongPair.samePoint(polynomial.get(b),
				polynomial.get(b - 1)); b--);
		// if count is 1 or fewer (before duplicate/degenerate vertices removed)
		if (b < 2)
			// the output would not be a valid polygon
			return false;
		// create new polygon for path
		ObjectPool particles = new ObjectPool(b + 1);
		// add edges for current poly
		for (int k = 0; k <= b; k++)
			particles.add(new Particle());
		particles.get(1).setCurrent(polynomial.get(1));
		// check if coordinate is reasonable
		highPrecision = checkRange(polynomial.get(0), highPrecision);
		// check if coordinate is reasonable
		highPrecision = checkRange(polynomial.get(b), highPrecision);
		// setup the initial edge
		initEdge(particles.get(0), particles.get(1), particles.get(b), polynomial.get(0));
		initEdge(particles.get(b), particles.get(0), particles.get(b - 1),polynomial.get(b));
		// With the two calls above, this closes the ring: vertex k links parent k + 1 and left k −
		// 1, wrapping between 0 and b. Once highPrecision is set, it stays on for later polygons
		// too.
		int a = b - 1;
		while (a > 0) {
			// check if coordinate is reasonable
			highPrecision = checkRange(polynomial.get(a),
					highPrecision);
			// setup the next edge
			initEdge(particles.get(a), particles.get(a + 1), particles.get(a - 1),
					polynomial.get(a));
			a--;
		}
		// remove duplicate and collinear vertices
		Particle edge = particles.get(0);
		// tmpEndPoint1 is reset after each removal, so the loop stops only after a full pass with
		// no change. tmpEndPoint2 follows a surviving vertex, which is used as the start below.
		Particle tmpEndPoint2 = edge;
		Particle tmpEndPoint1 = tmpEndPoint2;
		while (true) {
			// if this vertex duplicates the next one
			if (LongPair.samePoint(edge.getCurrent(), edge.parent
					.getCurrent())) {
				// unless only one vertex is left
				if (edge != edge.parent) {
					if (edge == tmpEndPoint2)
						tmpEndPoint2 = edge.parent;
					tmpEndPoint1 = edge = unlinkEdge(edge);
					continue;
				} else
					break;
			} else if (edge.left != edge.parent) {
				// keep the vertex unless it is collinear with its neighbours
				// (when dirty, only if it does not lie between them)
				if (!areCollinear(edge.left.getCurrent(),
						edge.getCurrent(), edge.parent.getCurrent(),
						highPrecision)
						|| (isDirty() && segmentsIntersect(edge.left.getCurrent(),
								edge.getCurrent(), edge.parent.getCurrent()))) {
					edge = edge.parent;
					if (edge == tmpEndPoint1)
						break;
				} else {
					// remove the collinear vertex
					if (edge == tmpEndPoint2)
						tmpEndPoint2 = edge.parent;
					// Step back to the previous vertex, because its neighbour changed and it may
					// now be collinear.
					tmpEndPoint1 = edge = unlinkEdge(edge).left;
					continue;
				}
			} else
				break;
		}

		// degenerate: fewer than three distinct vertices left
		if (edge.parent == edge.left)
			return false;

		// track whether polygon is a flat line
		boolean flag = true;
		Particle startEdge;
		edge = startEdge = tmpEndPoint2;
		while (true) {
			// order endpoints so the vertex with the larger y comes first
			if (edge.getCurrent().y >= edge.parent.getCurrent().y) {
				edge.bottom = edge.getCurrent();
				edge.top = edge.parent.getCurrent();
			} else {
				edge.top = edge.getCurrent();
				edge.bottom = edge.parent.getCurrent();
			}
			// determine the slope of the edge
			edge.delta.x = (edge.top.x - edge.bottom.x);
			edge.delta.y = (edge.top.y - edge.bottom.y);
			if (edge.delta.y == 0)
				// mark horizontal edges with a sentinel slope
				edge.dx = -3.4E38;
			else
				edge.dx = ((double) edge.delta.x
					/ (double) edge.delta.y);
			// store the caller's value on the edge
			edge.depth = scale;
			edge = edge.parent;
			// polygon is flat unless some vertex has a different y
			if (flag && (edge.getCurrent().y != startEdge.getCurrent().y))
				flag = false;
			// if end of output path
			if (edge == startEdge)
				break;
		}

		// If polygon is just a horizontal line
		if (flag)
			return false;

		// keep the edges with the polygons
		polygons.add(particles);

		// skip past a zero-length preceding edge
		Particle previous = edge.left;
		if (LongPair.samePoint(previous.bottom, previous.top)) {
			edge = edge.parent;
		}
		Particle peak = null;
		while (true) {
			Particle left = edge.left;
			// local minimum: this edge and the previous one start at the same vertex
			if ((LongPair.samePoint(edge.bottom, left.bottom)) && !LongPair.samePoint(edge.getCurrent(), edge.top)) {
				Particle peakLeft, peakRight;
				// if either edge is horizontal
				if ((edge.dx == -3.4E38) || (left.dx == -3.4E38)) {
					// find first vertex that is not preceded by horizontal edge
					peakLeft = edge;
					while (true) {
						Particle sourceLeft = peakLeft.left;
						if (sourceLeft.dx != -3.4E38) break;
						peakLeft = sourceLeft;

					}
					peakRight = peakLeft;
					while (peakRight.dx == -3.4E38)
						peakRight = peakRight.parent;
					// if the bound continues at the same height, look again from there
					if (peakRight.top.y == peakRight.left.bottom.y) {
						edge = peakRight;
						continue;
					} else if (peakLeft.left.bottom.x < peakRight.bottom.x)
						edge = peakLeft;
					else
						edge = peakRight;
				}
				// peak is the first minimum found; meeting it again means the lap is complete,
				// which ends the loop.
				if (edge != peak) {
					// if there was not a peak yet, set this one as such
					if (peak == null) peak = edge;
					ChainNode event = new ChainNode();
					event.next = null;
					event.id = edge.bottom.y;
					// the edge with the larger slope becomes the first edge
					boolean direction;
					if (edge.dx < edge.left.dx) {
						event.first = edge.left;
						event.second = edge;
						direction = false;
					} else {
						event.first = edge;
						event.second = edge.left;
						direction = true;
					}
					// mark the two edges as first and second
					event.first.height = 0;
					event.second.height = 1;
					// first gets rank -1 when second follows it in the ring, and 1 otherwise;
					// second always gets the opposite sign.
					if (event.first.parent == event.second)
						event.first.rank = -1;
					else
						event.first.rank = 1;
					event.second.rank = - event.first.rank;
					// walk both bounds away from the minimum
					peakLeft = processEdge(event.first, direction);
					if (peakLeft.count == -2)
						peakLeft = processEdge(peakLeft, direction);
					peakRight = processEdge(event.second, !direction);
					if (peakRight.count == -2)
						peakRight = processEdge(peakRight, !direction);
					// At most one side is cleared, because first is tested before second.
					if (event.first.count == -2)
						event.first = null;
					else if (event.second.count == -2)
						event.second = null;
					addEvent(event);
					if (direction)
						edge = peakLeft;
					else
						edge = peakRight;
					continue;
				} else
					return true;
			} else
				edge = edge.parent;
		}
	}

	/// <summary>
	/// Checks to ensure that a vertex is reasonable. It switches to high
	/// precision if the value is too large for the normal range.
	/// </summary>
	/// <param name="point">The point.</param>
	/// <param name="highPrecision">Whether high precision is already in use.</param>
	/// <returns></returns>
	public final boolean checkRange(LongPair point, boolean highPrecision) {
		// These limits keep long arithmetic in range. Normal deltas reach 2 × 1073741823 =
		// 2147483646, and 2 × 2147483646² = 9223372019674906632 stays below Long.MAX_VALUE. High
		// deltas reach 9223372036854775806.
		if (highPrecision) {
			if ((point.x > 4611686018427387903L) || (point.y > 4611686018427387903L) ||
					(-point.x > 4611686018427387903L) || (-point.y > 4611686018427387903L))
				throw new StateException("Coordinate outside allowed range");
			return highPrecision;
		} else if ((point.x > 1073741823) || (point.y > 1073741823) ||
				(-point.x > 1073741823) || (-point.y > 1073741823))
			return checkRange(point, true);
		else
			return highPrecision;
	}

	/// <summary>
	/// Active Edge List.
	/// </summary>
	public Particle activeEdges;

	/// <summary>
	/// Sorted scanbeams.
	/// </summary>
	public Scanline scanlines;

	/// <summary>
	/// Result contours.
	/// </summary>
	public TreeNodeList results;

	/// <summary>
	/// When set, collinear vertices lying between their neighbours are kept.
	/// </summary>
	public boolean dirty;

	/// <summary>
	/// Keeps the edge lists of the added polygons.
	/// </summary>
	public ValueList polygons;

	/// <summary>
	/// Local minima, sorted by descending value.
	/// </summary>
	public ChainNode sortedEvents;

	/// <summary>
	/// Local minima still to be consumed.
	/// </summary>
	public ChainNode pendingEvents;

	/// <summary>
	/// use 128 bit math
	/// </summary>
	public boolean highPrecision;

	public boolean pathReversed;

	/**
	 * Edges whose prev equals next (both null) are left untouched. Handles either edge directly
	 * before the other, or the general case, then sets activeEdges to whichever now has no next.
	 */
	public final void swapEdges(Particle particle1, Particle particle2) {
		Particle a = particle1.prev, b = particle1.next;
		if (a == b)
			return; // not in AEL
		Particle c = particle2.prev, d = particle2.next;
		if (c == d)
			return; // not in AEL
		if (a == particle2) {
			if (c != null)
				c.next = particle1;
			if (particle1.next != null)
				particle1.next.prev = particle2;
			particle2.next = particle1.next;
			particle2.prev = particle1;
			particle1.next = particle2;
			particle1.prev = c;
		} else if (c == particle1) {
			if (a != null)
				a.next = particle2;
			if (particle2.next != null)
				particle2.next.prev = particle1;
			particle1.next = particle2.next;
			particle1.prev = particle2;
			particle2.next = particle1;
			particle2.prev = a;
		} else {
			particle1.prev = c;
			if (c != null)
				c.next = particle1;
			particle1.next = particle2.next;
			if (particle2.next != null)
				particle2.next.prev = particle1;
			particle2.prev = a;
			if (a != null)
				a.next = particle2;
			particle2.next = b;
			if (b != null)
				b.prev = particle2;
		}
		if (particle1.next == null)
			activeEdges = particle1;
		else if (particle2.next == null)
			activeEdges = particle2;
	}
}
