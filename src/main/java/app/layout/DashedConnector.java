/*
 * Cuts offset paths into dash pieces that follow the source stroke's dash array, and collects each
 * piece as a PathNode in the result list. offsetAsList resets the per-run state and visits the
 * node's children. Subpaths go through offsetPath, which calls offsetSegment for each pair of
 * points. Cubic curves are offset and buffered in pendingPath, then flushed as one node under a
 * rescaled copy of the primary stroke. pendingGap and dashIndex carry a dash that was cut off at
 * one segment's end into the next segment. inDash records whether the last piece was drawn, so a
 * continuing dash is appended to the current subpath instead of starting a new shape.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.CompositeNode2;
import app.core.CubicBezier;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.StrokeStyle;
import app.core.Subpath;

import java.util.ArrayList;

public final class DashedConnector extends PathOffsetter {
    /**
     * Copy of the primary stroke with rescaled dashes, made on the first flush and reset to null
     * by offsetAsList.
     */
    public StrokeStyle pathCache;
    public Path2 pendingPath;
    /**
     * Length still owed by a piece cut short at a segment end; 0 means nothing is carried over.
     */
    public float pendingGap;
    /**
     * Dash array position saved at the cut, or advanced after an exact fit.
     */
    public int dashIndex;
    /**
     * True when the last piece produced was a drawn dash rather than a gap or a piece that was too
     * short.
     */
    public boolean inDash;

    public final StrokeStyle getPrimaryPath() {
        return getContext().getRootLayer().getShape();
    }

    public final StrokeStyle getSourcePath() {
        return getContext().getOwner().getShape();
    }

    @Override
    public final void exitPath2(final Path2 path) {
        // Buffered curves are flushed before the closing check, so they come out in path order.
        flushPending();
        if (!path.isClosed()) {
            return;
        }
        // On a closed path whose last piece was a dash, the last keyframe is appended to the
        // current subpath, joining the dash across the closing point.
        if (getContext().isActive() && getContext().isChanged() && this.inDash) {
            final Subpath last = getContext().getLastKeyframe();
            appendToCurrent(last);
        }
    }

    @Override
    public final void visitSubpath(final Subpath subpath) {
        // The mode counter is incremented for every subpath visited.
        getContext().setMode(1 + getContext().getMode());
        offsetPath(subpath, getContext().getSourceInfo().getY());
        flushPending();
    }

    public final void flushPending() {
        // Returns at once when there are no buffered curves, so no empty node is added.
        if (this.pendingPath.childCount() <= 0) {
            return;
        }
        // The rescaled stroke copy is built once per run and shared by every flushed curve node.
        if (this.pathCache == null) {
            this.pathCache = getPrimaryPath().copy();
            this.pathCache.setActiveDashes(scaleDashes(getSourcePath(), this.pathCache));
        }
        final PathNode node = new PathNode(this.pathCache);
        node.addChild(this.pendingPath);
        ListUtils.addAndGetIndex(getResultShapes(), node);
        // A fresh Path2 replaces the flushed one, so later curves start a new node.
        this.pendingPath = new Path2();
    }

    @Override
    public final PathNode offsetSingle(final PathNode cls, final FloatPoint point) {
        return new PathNode();
    }

    @Override
    public final void appendOffset(final ArrayList<PathNode> shapeList, final PathNode node) {
        // A new instance is used, so this instance's dash position and buffers are untouched.
        new DashedConnector().addOffsetShapes(shapeList, node);
    }

    /** Walks the segment dash by dash; a dash cut off at the segment end carries over to the next one. */
    @Override
    public final Subpath offsetSegment(final Subpath path, final float offset) {
        final Subpath result = super.offsetSegment(path, offset);
        // With fewer than two points there is no length to dash, and the segment is returned as
        // is.
        if (result.getPoints().getSize() < 2) {
            return result;
        }
        int idx1 = result.getPoints().getSize() - 1;
        long p1 = result.getPoints().get(0);
        long p2 = result.getPoints().get(idx1);
        // Pieces are measured along the straight line from the first point to the last, not along
        // intermediate points.
        float total = BoundsEncoder.distance(p1, p2);
        float traveled = 0.0f;
        // The dash array is repeated until the segment is used up, and approxEquals stops float
        // rounding from adding a tiny extra piece.
        while (traveled < total && !MathUtil.approxEquals(total, traveled)) {
            int dashIdx = 0;
            while (dashIdx < getSourcePath().getActiveDashes().length && !MathUtil.approxEquals(total, traveled)) {
                boolean on = MathUtil.isOn(traveled);
                // When the context reports a change, the dash array position saved from the
                // previous segment is resumed.
                if (on && getContext().isChanged()) {
                    dashIdx = this.dashIndex;
                }
                float dashLen;
                // With fewer than two dash entries there is no on/off pattern, so the whole
                // segment is one piece.
                if (getSourcePath().getActiveDashes().length < 2) {
                    dashLen = total;
                } else if (!MathUtil.isOn(this.pendingGap) && on) {
                    dashLen = this.pendingGap;
                    this.pendingGap = 0.0f;
                    this.dashIndex = 0;
                } else {
                    dashLen = getSourcePath().getActiveDashes()[dashIdx] * getSourcePath().getScale();
                }
                final float remaining = total - traveled;
                // Example with dashes [4,2], scale 1 and a segment of length 5: the piece of
                // length 4 is drawn, then the gap of 2 exceeds the remaining 1, so pendingGap
                // becomes 1, dashIndex becomes 1 and the piece is cut to 1.
                if (remaining < dashLen) {
                    this.pendingGap = dashLen - remaining;
                    this.dashIndex = dashIdx;
                    dashLen = remaining;
                } else if (MathUtil.approxEquals(remaining, dashLen)) {
                    // An exact fit moves dashIndex to the next entry, wrapping from the last entry
                    // back to 0.
                    this.dashIndex = ((dashIdx == getSourcePath().getActiveDashes().length - 1) ? 0 : (dashIdx + 1));
                    this.pendingGap = 0.0f;
                }
                final long p3 = BoundsEncoder.interpolate(p1, p2, dashLen);
                // Even entries are drawn dashes, odd entries are gaps
                if (dashIdx % 2 == 0 && dashLen > getSourcePath().getScale() / 2.0f) {
                    final Subpath subPath = new Subpath(p1, p3);
                    // A dash that continues from the previous segment extends the current subpath
                    // instead of adding a new node.
                    if (getContext().isChanged() && this.inDash && on) {
                        appendToCurrent(subPath);
                    } else {
                        final CompositeNode2 dashPath = new Path2();
                        dashPath.addChild(subPath);
                        final PathNode node = new PathNode(getPrimaryPath());
                        node.addChild(dashPath);
                        ListUtils.addAndGetIndex(getResultShapes(), node);
                        getContext().setStartEnd(subPath, result);
                    }
                    this.inDash = true;
                } else {
                    this.inDash = false;
                }
                traveled += dashLen;
                ++dashIdx;
                p1 = p3;
            }
        }
        return result;
    }

    public final void appendToCurrent(final Subpath subpath) {
        // If the current value holds no Subpath, nothing is appended.
        final Subpath current = ComponentLocator.locate(getContext().getCurrentValue(), Subpath.class);
        if (current == null) {
            return;
        }
        // The two subpaths are linked at their ends before the points are added, so the joined run
        // stays continuous.
        CurveOps.linkEnds(subpath, current);
        current.getPoints().addAll(subpath.getPoints());
    }

    @Override
    public final ArrayList<PathNode> offsetAsList(final PathNode node, final FloatPoint offset) {
        try {
            // Every call starts from a fresh context and cleared state, so separate runs share no
            // dash position or buffered curves.
            super.setContext(new AnimationState(node, offset));
            this.pathCache = null;
            this.pendingPath = new Path2();
            setResultShapes(new ArrayList<PathNode>());
            this.pendingGap = 0.0f;
            this.dashIndex = 0;
            // The primary stroke's scale is raised to at least 1 in place; this also changes the
            // half-scale threshold used for skipping short pieces.
            if (getPrimaryPath().getScale() < 1.0f) {
                getPrimaryPath().setScale(1.0f);
            }
            node.visitChildren(this);
            return getResultShapes();
        } catch (Exception ex) {
            final ArrayList<PathNode> empty = new ArrayList<PathNode>();
            empty.add(new PathNode());
            return empty;
        }
    }

    @Override
    public final Subpath offsetPath(final Subpath path, final float offset) {
        for (int i = 0; i < path.getPoints().getSize(); ++i) {
            final boolean last = i == path.getPoints().getSize() - 1;
            final int next = last ? 0 : (i + 1);
            // The closing segment from the last point back to the first is only offset when the
            // context is opaque and the owner is at level 1. Otherwise 4 points give 3 segments,
            // not 4.
            if (!getContext().isOpaque() || path.getOwner().getLevel() != 1) {
                if (last) {
                    break;
                }
            }
            offsetSegment(new Subpath(path.getPoints().get(i), path.getPoints().get(next)), offset);
        }
        return path;
    }

    @Override
    public final void applyResult(final Subpath origin, final Subpath linear) {
    }

    /** Rescales the dash pattern of one stroke to the scale of another. */
    public static float[] scaleDashes(final StrokeStyle from, final StrokeStyle to) {
        // Each entry is multiplied by the source scale and divided by the target scale, so [3,1]
        // at scale 2 becomes [1.5,0.5] at scale 4.
        final float[] dashes = new float[from.getActiveDashes().length];
        for (int i = 0; i < dashes.length; ++i) {
            dashes[i] = from.getActiveDashes()[i] * from.getScale() / to.getScale();
        }
        return dashes;
    }

    @Override
    public final void visitCubicBezier(final CubicBezier bezier) {
        getContext().setMode(1 + getContext().getMode());
        // Curves are not split into dashes; they are offset and held in pendingPath until the next
        // flush.
        final CubicBezier[] curves = super.offsetCurves(bezier, getContext().getSourceInfo().getY());
        this.pendingPath.append(curves);
    }
}
