package app.core;

/**
 * Internal class used for EMF+ Dual metafiles rendering
 *
 *
 */
public final class DualMetafileRenderer extends MetafileRenderer
    {
    /**
     * ctor
     *
     * @param metafile  EMF+ Dual metafile to render
     * @param context   Active playback context
     */
    public DualMetafileRenderer(MetafileReader2 metafile, StreamContext context)
        {
        super(metafile, context);
        }

    /**
     * Render these records using specified graphics
     *
     * @param graphicsState  Graphics to render
     * @return result of rendering
     */
    @Override
    public final GraphicsState6 renderGraphics(GraphicsState graphicsState) throws Exception
        {
        boolean isInitial = false;

        int gstatePos = graphicsState.getPosition();

        boolean trayBack;

        // Positions 0 and 1 try the EMF+ pass first; every other position renders the EMF part
        // directly.
        if (gstatePos == 0 || graphicsState.getPosition() == 1)
            {
            trayBack = true;
            }
        else
            {
            trayBack = false;
            }

        if (trayBack)
            {
            // try the EMF+ part first
            ShapeRenderer2 plusRenderer = new ShapeRenderer2(this.getMetafile(), this.context);
            try
                {
                isInitial = graphicsState.isAtStart() || graphicsState.isStateClear();
                GraphicsState6 retState = plusRenderer.processMetafile(isInitial, graphicsState.isVisible());
                // Falls back to the EMF part only when the context is still enabled and the state
                // is at its start.
                if (!this.context.isEnabled() || !graphicsState.isAtStart())
                    return retState;
                }
            finally
                {
                // The EMF+ pass is closed even when render throws.
                plusRenderer.finish();
                }
            String mes = "EMF+ part of EMF+ dual metafile cannot be correctly rendered. Fallback to EMF part rendering will be performed.";
            this.context.getSink().onEvent(2, 3, mes);
            }

        // Once this is disabled, later calls on the same context return the EMF+ result without
        // falling back.
        this.context.setEnabled(false);

        LayoutElement renderer = new LayoutElement(this.getMetafile(), this.context);

        try
            {
            return renderer.processMetafile(graphicsState.isStateClear(), graphicsState.isVisible());
            }
        finally
            {
            // finish rendering
            renderer.execute();
            }
        }
    }
