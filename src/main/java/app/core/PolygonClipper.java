package app.core;

import java.util.ArrayList;

/**
 * Intersects polygons with integer coordinates: the subject polygons (role 0) are clipped by every
 * clip polygon (role 1), edge by edge (Sutherland-Hodgman). A clip polygon must be convex, as the
 * rectangles the layout clips with are; either orientation is accepted. A subject part that the
 * clip cuts into pieces comes back as one ring joined along the clip's edge.
 */
public final class PolygonClipper {
    public final ArrayList<Unit> subjects = new ArrayList<Unit>();
    public final ArrayList<Unit> clips = new ArrayList<Unit>();

    public final void addPolygon(Unit polygon, int role) {
        if (role == 0) {
            subjects.add(polygon);
        } else {
            clips.add(polygon);
        }
    }

    /**
     * Adds to result each subject's intersection with all clip polygons that keeps an area; false
     * when there is no clip polygon or one has fewer than three points.
     */
    public final boolean execute(PolygonList result) {
        if (clips.isEmpty()) {
            return false;
        }
        for (Unit clip : clips) {
            if (clip.size() < 3) {
                return false;
            }
        }
        for (Unit subject : subjects) {
            ArrayList<LongPair> ring = new ArrayList<LongPair>(subject);
            for (Unit clip : clips) {
                ring = clipByConvex(ring, clip);
                if (ring.size() < 3) {
                    break;
                }
            }
            if (ring.size() >= 3 && area2(ring) != 0) {
                Unit polygon = new Unit();
                polygon.addAll(ring);
                result.add(polygon);
            }
        }
        return true;
    }

    public static ArrayList<LongPair> clipByConvex(ArrayList<LongPair> ring, Unit clip) {
        // A positive doubled area means the clip runs counter-clockwise (y up), so its inside lies
        // left of each edge; otherwise right of it.
        long orientation = Long.signum(area2(clip));
        if (orientation == 0) {
            // A clip without area covers nothing.
            return new ArrayList<LongPair>();
        }
        ArrayList<LongPair> output = ring;
        int count = clip.size();
        for (int i = 0; i < count && !output.isEmpty(); i++) {
            LongPair a = clip.get(i);
            LongPair b = clip.get((i + 1) % count);
            if (LongPair.samePoint(a, b)) {
                continue;
            }
            ArrayList<LongPair> input = output;
            output = new ArrayList<LongPair>();
            LongPair previous = input.get(input.size() - 1);
            boolean previousInside = side(a, b, previous) * orientation >= 0;
            for (LongPair current : input) {
                boolean currentInside = side(a, b, current) * orientation >= 0;
                if (currentInside != previousInside) {
                    output.add(crossing(a, b, previous, current));
                }
                if (currentInside) {
                    output.add(current);
                }
                previous = current;
                previousInside = currentInside;
            }
        }
        return output;
    }

    /** Positive when p lies left of the line from a to b, negative right of it, 0 on it. */
    public static long side(LongPair a, LongPair b, LongPair p) {
        double cross = (double) (b.x - a.x) * (p.y - a.y) - (double) (b.y - a.y) * (p.x - a.x);
        return cross > 0 ? 1 : cross < 0 ? -1 : 0;
    }

    /** Where the segment from p to q crosses the line through a and b, rounded to the grid. */
    public static LongPair crossing(LongPair a, LongPair b, LongPair p, LongPair q) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double sp = dx * (p.y - a.y) - dy * (p.x - a.x);
        double sq = dx * (q.y - a.y) - dy * (q.x - a.x);
        double t = sp / (sp - sq);
        return new LongPair(Math.round(p.x + t * (q.x - p.x)), Math.round(p.y + t * (q.y - p.y)));
    }

    /** Twice the signed area of the ring. */
    public static long area2(java.util.List<LongPair> ring) {
        double sum = 0;
        for (int i = 0; i < ring.size(); i++) {
            LongPair p = ring.get(i);
            LongPair q = ring.get((i + 1) % ring.size());
            sum += (double) p.x * q.y - (double) q.x * p.y;
        }
        return Math.round(sum);
    }
}
