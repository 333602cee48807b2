/*
 * Table row handler that hands its block, track-changes and tracked-cell-change handlers straight
 * to the base constructor.
 */
package app.layout;

public final class BlockRenderer extends TableRowHandler {
   public BlockRenderer(BlockElementHandler blockHandler, TrackChangesHandler changesHandler, TrackedCellChangeHandler cellChangeHandler) {
      super(blockHandler, changesHandler, cellChangeHandler);
   }
}
