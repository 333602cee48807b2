/*
 * Draws clip regions and points onto a BrushTool through the current TransformState, and saves and
 * restores that pair on a stack keyed by integer tags. pushState and pushClip snapshot the brush
 * layer and transform state into a LayerHandle and push it. drawSlot and releaseSlot pop the
 * handle matching a tag, restore both parts, and then execute the handle. Paths are found by id in
 * the layout engine's page layout, or are recorded from a path node's children, and are
 * transformed in place before compositing. The ContentStreamBuilder shares the same BrushTool and
 * TransformState, so changes made here are seen by it.
 */
package app.core;

import android.graphics.Matrix;

public final class TextBlockRenderer implements ThrowingRunnable
{
    /**
     * Stack of saved LayerHandles, searched by tag when a slot is popped.
     */
    public StateStack l_counter;

    public TransformState l_matrix;

    public BrushTool l_state;

    public ContentStreamBuilder l_textRenderer;

    public LayoutEngine l_fmt;

    /**
     * The brush tool and the content builder are both sized from the document's frame.
     */
    public TextBlockRenderer(final LayoutEngine l_context)
    {
        l_counter = new StateStack();

        this.l_fmt = l_context;

        l_matrix = new TransformState(l_context);

        l_state = new BrushTool(
            Rect2.fromIntRect(
                l_context.getDocument().getFrame()
                             )
                               );

        l_textRenderer = new ContentStreamBuilder(
            Rect2.fromIntRect(
                l_context.getDocument().getFrame()
                             ),
            l_state,
            l_matrix
                                                 );
    }

    /**
     * Restores the most recent state saved under l_tag, then executes the handle even if restoring
     * throws. A tag with no match leaves everything unchanged.
     */
    public final void drawSlot(int l_tag)
    {
        LayerHandle l_restore = l_counter.popMatching(
            l_tag
                                                     );

        if (l_restore == null)
        {
            return;
        }

        try
        {
            applySlot(l_restore);
        }
        finally
        {
            if (l_restore != null)
            {
                l_restore.execute();
            }
        }
    }

    /**
     * Ids with no clip region in the page layout are ignored.
     */
    public final void drawPathById(final int l_charPath, final int l_processor)
    {
        final ClipRegion l_path = this.l_fmt.getPageLayout().getClipRegion(
            l_charPath
                                                         );

        if (l_path == null)
        {
            return;
        }

        drawPathTransformed(l_path, l_processor);
    }

    /**
     * Records the children of a stored path node into a path, wraps it in a clip region and draws
     * it. The nested finally blocks release the region, the recorded path and the recorder in the
     * reverse order of creation, even when drawing throws.
     */
    public final void replayCommand(final int l_failurePath, final int l_processor) throws Exception
    {
        final PathNode l_root = this.l_fmt.getPageLayout().getPathNode(
            l_failurePath
                                                      );

        if (l_root == null)
        {
            return;
        }

        PathRecorder l_sink = new PathRecorder();

        try
        {
            l_root.visitChildren(
                l_sink
                                );

            RecordingPath l_region = l_sink.getPath();

            try
            {
                final ClipRegion l_path = new ClipRegion(l_region);

                try
                {
                    drawPathTransformed(l_path, l_processor);
                }
                finally
                {
                    l_path.dispose();
                }
            }
            finally
            {
                if (l_region != null)
                {
                    l_region.close();
                }
            }
        }
        finally
        {
            l_sink.release();
        }
    }

    public final TransformState getTransform()
    {
        return this.l_matrix;
    }

    /**
     * Releases the brush tool's resources but keeps the reference, unlike execute, which also
     * clears it.
     */
    public final void reset()
    {
        l_state.release();
    }

    public final ContentStreamBuilder getFillEngine()
    {
        return this.l_textRenderer;
    }

    public final LayerHandle createSlot(final int l_id)
    {
        return new LayerHandle(
            l_state.snapshot(),
            l_matrix.getState(),
            l_id
        );
    }

    /**
     * Sets l_state to null after executing it, so any later call that uses the brush tool fails.
     * This must be the last call on the instance.
     */
    @Override
    public final void execute()
    {
        if (l_state != null)
        {
            l_state.execute();
        }

        l_state = null;
    }

    /**
     * Same behaviour as drawSlot: an unmatched tag is ignored, and the popped handle is always
     * executed.
     */
    public final void releaseSlot(int l_tag)
    {
        LayerHandle l_restore = l_counter.popMatching(
            l_tag
                                                     );

        // An unmatched tag is ignored here, as in drawSlot.
        if (l_restore != null)
        {
            try
            {
                applySlot(l_restore);
            }
            finally
            {
                l_restore.execute();
            }
        }

    }

    public final void pushState(final int l_id)
    {
        LayerHandle l_handle = createSlot(
            l_id
                                         );

        l_counter.push(
            l_handle
                      );
    }

    /**
     * Saves the same snapshot as pushState. The tag is the key that drawSlot or releaseSlot later
     * uses to restore it.
     */
    public final void pushClip(final int l_tag)
    {
        LayerHandle l_handle = createSlot(
            l_tag
                                         );

        l_counter.push(
            l_handle
                      );
    }

    /**
     * Transforms l_ctx in place with the current matrix, so the caller's region keeps the
     * transformed coordinates afterwards.
     */
    public final void drawPathTransformed(final ClipRegion l_ctx, final int l_processor)
    {
        Matrix l_skiaMatrix = MatrixUtils.toAndroidMatrix(l_matrix.getMatrix());

        l_ctx.transform(l_skiaMatrix);

        this.l_state.composite(l_ctx, l_processor);
    }

    /**
     * The temporary region is disposed of even if compositing throws.
     */
    public final void drawShape(final Rect2 l_fixedRect, final int l_processor)
    {
        final ClipRegion l_ctx = new ClipRegion(l_fixedRect);

        try
        {
            drawPathTransformed(l_ctx, l_processor);
        }
        finally
        {
            l_ctx.dispose();
        }

    }

    /**
     * Restores the brush layer and the transform state from one handle, so the two always return
     * to the same save point together.
     */
    public final void applySlot(final LayerHandle l_restore)
    {
        l_state.restore(l_restore.getLayer());

        l_matrix.setState(l_restore.getContext());
    }

    /**
     * Reads x from the low 32 bits and y from the high bits of l_pt, transforms the point by the
     * current matrix, and repacks the result with FloatBits before the brush tool draws it.
     */
    public final void mapPoint(final long l_pt)
    {
        final long l_fixedPoint = l_matrix.getMatrix().transformPoint(
            PointPacker.packFloats(Float.intBitsToFloat((int) l_pt), FloatBits.unpackHighFloat(l_pt))
                                            );

        this.l_state.drawPoint(
            FloatBits.packFloats(Float.intBitsToFloat((int) l_fixedPoint), PointPacker.unpackY(l_fixedPoint))
                              );
    }

}
