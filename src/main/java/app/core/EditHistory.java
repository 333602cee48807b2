/*
 * Records paths while active: points are run through the context's world transform and added to a
 * pending Path2, which moves into the completed PathNode once a new point does not continue it.
 * begin starts a fresh recording. swapBackup commits the pending path, hands the completed node
 * over as backup and turns recording off. end drops the completed paths and backup. snapshot
 * deep-copies all of this into a PathState, and restoreSnapshot puts a PathState's parts back as
 * given.
 */
package app.core;

public final class EditHistory {
	public boolean active;
	public PathNode backup, completed = new PathNode();
	public Path2 pending;
	public RenderState context;
	public final boolean isActive() { return active; }
	public final PathNode getBackup() { return backup; }

	public final void markAllComplete() {
		if (backup == null) return;
		for (int i = 0; i < backup.childCount(); ++i) ((Path2) backup.getChild(i)).setClosed(true);

	}

	public final void clearBackup() {
		backup = null;
	}

	public final void commitPending() {
		if (!active) return;
		// An empty pending path is left in place rather than added to the completed ones.
		if (pending.childCount() == 0) return;
		completed.add(pending);
		pending = new Path2();

	}

	public final void finishPending() {
		if (!active) return;
		if (pending.childCount() == 0) return;
		pending.setClosed(true);
		commitPending();

	}

	public final void begin() {
		backup = null;
		active = true;
		completed = new PathNode();
		pending = new Path2();
	}

	public final void end() {
		backup = null;
		active = false;
		completed = null;
	}

	public final PathState snapshot() {
		PathState result = new PathState();
		result.setEnabled(active);
		result.setClip(pending != null ? pending.deepCopy() : null);
		result.setEnd(completed != null ? completed.deepCopy() : null);
		result.setStart(backup != null ? backup.deepCopy() : null);
		return result;
	}

	public final long[] prepareCells(long[] pointsValue) {
		// The transform runs on a copy, so the caller's array is left as it was passed.
		long[] cells = new long[pointsValue.length];

		System.arraycopy(pointsValue, 0, cells, 0, pointsValue.length);
		context.getWorldTransform().transformPoints(cells);
		return cells;
	}

	public final void addCells(long[] value) {
		long[] cells = prepareCells(value);
		// cells[0] is the first transformed point, so an empty array fails with an index error
		// here.
		commitOnChange(cells[0]);
		pending.addPath(cells, false);

	}

	public final void swapBackup() {
		commitPending();
		// backup takes the completed node itself, not a copy, so markAllComplete later closes
		// these same paths.
		backup = completed;
		active = false;
		completed = null;

	}

	public final void appendRun(Path2 value) {
		commitPending();
		value.transform(context.getWorldTransform().getTransform());
		completed.add(value);

	}

	public final void restoreRun(Path2 value) {
		value.transform(context.getWorldTransform().getTransform());
		commitOnChange(value.getStartPoint());
		CompositeNode2 target = pending;
		for (int i = 0; i < value.childCount(); ++i) target.addChild(((AbstractPreparedPaint) value.getChild(i)).copy());

	}

	public final void restoreSnapshot(PathState value) {
		active = value.isEnabled();
		pending = value.getClip();
		completed = value.getEnd();
		backup = value.getStart();

	}

	public final void extendPending(long[] value) {
		long[] cells = prepareCells(value);
		commitOnChange(cells[0]);
		pending.addCurves(cells);

	}

	// Moves the pending path to the completed ones when the new point does not continue it.
	public final void commitOnChange(long valueCell) {
		if (pending.childCount() != 0) {
			long last = pending.getEndPoint();
			// The low 32 bits of the packed point are read as float bits and compared, and the y
			// values from unpackY are compared too, both with nearlyEqual. A point within that
			// tolerance of the end continues the pending path; any other point first moves the
			// pending path to the completed ones.
			if (!(MathUtil.nearlyEqual(Float.intBitsToFloat((int) last), Float.intBitsToFloat((int) valueCell)) && MathUtil
					.nearlyEqual(PointPacker.unpackY(last), PointPacker.unpackY(valueCell)))) { completed.add(pending);
					pending = new Path2();
			}
		}
	}

	public EditHistory(RenderState context) {
		pending = new Path2();
		this.context = context;
	}

}
