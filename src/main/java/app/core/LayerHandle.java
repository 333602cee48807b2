/*
 * Bundles a SnapshotHolder with an Endpoints context and an index. Running it as a
 * ThrowingRunnable delegates to the holder's execute, and a null holder makes the run do nothing.
 */
package app.core;

public final class LayerHandle implements ThrowingRunnable {
    public SnapshotHolder layer;
    public Endpoints context;
    public int index;

    public LayerHandle(SnapshotHolder layer, Endpoints context, int index) {
        this.layer = layer;
        this.context = context;
        this.index = index;
    }

    public SnapshotHolder getLayer() {
        return this.layer;
    }

    public Endpoints getContext() {
        return this.context;
    }

    public int getIndex() {
        return this.index;
    }

    @Override // app.core.ThrowingRunnable
    public void execute() {
        SnapshotHolder snapshotHolder = this.layer;
        if (snapshotHolder != null) {
            snapshotHolder.execute();
        }
    }

}
