/*
 * Keeps a copy() of a clip region together with a path result; copySnapshot hands out a further
 * copy(), and execute releases the held region when there is one.
 */
package app.core;

public final class SnapshotHolder implements ThrowingRunnable {
    public ClipRegion snapshot;
    public PathNode result;

    public SnapshotHolder(ClipRegion snapshot, PathNode result) {
        this.snapshot = snapshot != null ? snapshot.copy() : null;
        this.result = result;
    }

    public final PathNode getResult() {
        return this.result;
    }

    public final ClipRegion copySnapshot() {
        return this.snapshot != null ? this.snapshot.copy() : null;
    }

    @Override
    public final void execute() {
        if (this.snapshot != null) {
            this.snapshot.release();
        }
    }
}
