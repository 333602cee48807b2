/*
 * Walks a document through visitor callbacks and writes EMF records for text, paths, graphics
 * states and images into a Page. Each element goes through two sinks: the page's painter creates
 * fonts, paths, brushes, pens and images and returns ids, and the image sink writes records that
 * refer to those ids. l_depth is shared nesting state: beginElement writes a record with the
 * current depth and increments it, and popState decrements it and writes the matching record.
 * Every begin must therefore be paired with exactly one pop. Header, bounds and footer records are
 * written separately by closeDocument and finishExport through the page's text styles.
 */
package app.core;

public final class EmfTextRenderer extends DocumentVisitor2
{
    /**
     * The output page that owns the painter, image sink and text-style writer used by every
     * method.
     */
    public Page l_emfCtx;
    /**
     * Nesting counter. A begin at depth 0 writes 0 and leaves 1, and the matching popState brings
     * it back to 0 and writes 0 again.
     */
    public int l_depth;
    /**
     * Only used by closeDocument, which passes it into the bounds record.
     */
    public long l_fileSize = 0;


    public EmfTextRenderer(OutputPosition l_os, long l_fileSize, float l_width, float l_height) throws Exception
    {
        this.l_fileSize = l_fileSize;
        this.l_emfCtx = new Page(l_os, l_width, l_height);
    }


    /**
     * Writes one text run. Items with neither a fill nor an outline colour produce no records at
     * all. Otherwise the item is always wrapped in beginElement and popState, so the depth stays
     * balanced.
     */
    @Override
    public final void visitTextItem(TextItem l_textElement) throws Exception
    {
        if((Color2.sameColor(l_textElement.getColor(), Color2.EMPTY)) &&
                (Color2.sameColor(l_textElement.getOutlineColor(), Color2.EMPTY)))
        {
            return;
        }

        beginElement(l_textElement);

        int l_style = l_textElement.getFont().getFlags();

        // A synthetic oblique font is drawn by writing the item's transform first. Bit 2 is then
        // cleared from the flags, so the font created below does not carry that flag as well.
        if (l_textElement.getFont().isSyntheticOblique())
        {
            l_emfCtx.getImageSink().writeImage(l_textElement.createTransform());

            l_style &= ~2;
        }

        int l_fontid = l_emfCtx.getPainter().createFont(l_textElement.getFont(), l_style);

        // The position is passed to the sink as a single long holding both floats.
        final long l_packedPoint = PointPacker.packFloats(
            l_textElement.getX(), l_textElement.getY()
                                                         );

        // Only the fill is drawn. A non-empty outline colour leads to the logged message below
        // rather than to any drawing.
        if (!Color2.sameColor(l_textElement.getColor(), Color2.EMPTY))
        {
            l_emfCtx.getImageSink().writeTextRun(
                l_fontid,
                l_textElement.getText(),
                l_textElement.getColor(),
                l_packedPoint,
                l_emfCtx.getPainter().initialize()
                                         );
        }

        if (!Color2.sameColor(l_textElement.getOutlineColor(), Color2.EMPTY))
        {
            l_emfCtx.logMessage("Rendering of Outlined and Embossed text is not supported upon exporting to" +
                " EMF.");
        }

        popState();
    }

    public final void applyColor(Color2 l_color) throws Exception
    {
        l_emfCtx.getImageSink().writeFillColor(l_color);
    }

    /**
     * Must follow an earlier beginElement. Calling it unpaired drives l_depth below its starting
     * value.
     */
    public final void popState() throws Exception
    {
        --l_depth;

        l_emfCtx.getImageSink().writeOpacity(l_depth);
    }

    @Override
    public final void enterPathNode(PathNode l_textElement) throws Exception
    {
        // beginIfMarked and the endElement call at the end test the same two conditions, so a
        // state is pushed and popped only for paths that need a transform or a fill layer.
        beginIfMarked(l_textElement);

        // The path id is needed both by the style branch and by the shape branch below.
        final int l_brushId = l_emfCtx.getPainter().createPath(l_textElement);

        if (l_textElement.getStyle() != null)
        {
            // Kind 0 is the only branch that casts the style to a solid brush. Every other kind goes
            // through addStyle and fills with a brush.
            if ( l_textElement.getStyle().getValue() == 0 )
            {
                l_emfCtx.getImageSink().writePenColor(
                    l_brushId,
                    ( (ValueHolder4) l_textElement.getStyle()
                        ).getValue7()
                                             );
            }
            else
            {
                final int l_penId = l_emfCtx.getPainter().createBrush(
                    l_textElement.getStyle()
                                           );

                l_emfCtx.getImageSink().writeProperty(l_brushId, l_penId);
            }
        }

        // A shape adds a pen record bound to the same path id.
        if (l_textElement.getShape() != null)
        {
            final int l_shapeId = l_emfCtx.getPainter().createPen(
                l_textElement.getShape()
                                      );

            l_emfCtx.getImageSink().writeStart(l_brushId, l_shapeId);
        }

        endElement(l_textElement);
    }

    /**
     * Pops only under the same condition beginIfMarked used to push, so both calls must see the
     * same flags on the element.
     */
    public final void endElement(Shaped l_path) throws Exception{
        if(FontChecks.hasUnsetBox(l_path) || FontChecks.hasDataLength(l_path)){
            popState();
        }
    }

    /**
     * The transform record is written only when hasUnsetBox holds, and the layer record, created
     * from the element's fill, only when hasDataLength holds. The depth record is written every
     * time.
     */
    public final void beginElement(Shaped l_path) throws Exception{
        l_emfCtx.getImageSink().writeRotation(l_depth++);

        if(FontChecks.hasUnsetBox(l_path)){
            l_emfCtx.getImageSink().writeImage(l_path.getTransform());
        }

        if(FontChecks.hasDataLength(l_path)){
            l_emfCtx.getImageSink().writeLayer(l_emfCtx.getPainter().createPath(l_path.getFill()));
        }
    }

    public final void beginIfMarked(Shaped l_path) throws Exception{
       if(FontChecks.hasUnsetBox(l_path) || FontChecks.hasDataLength(l_path)){
            beginElement(l_path);
        }
    }

    /**
     * Closes what enterGraphicsState opened, provided the element's flags have not changed in
     * between.
     */
    @Override
    final public void exitGraphicsState(final GraphicsState6 l_path) throws Exception
    {
        endElement(l_path);
    }

    @Override
public final void enterGraphicsState(final GraphicsState6 l_path) throws Exception
    {
       beginIfMarked(l_path);
    }

    public final void flushOutput() throws Exception
    {
        this.l_emfCtx.getImageSink().writeModeSetting();
    }

    public final void startGroup() throws Exception
    {
        l_emfCtx.getImageSink().writeNoop();
    }

public final void finishExport() throws Exception
    {
        l_emfCtx.getImageSink().writeBeginGroup();
        // Closes the EMF+ comment record, then writes the EOF record and patches the header sizes.
        l_emfCtx.getTextStyles().endRecord();
        l_emfCtx.getTextStyles().writeFooter();
    }

    /**
     * Writes the bounds record from the stored file size and the page size, then the header. After
     * that the image sink writes its class-info, frame and end-path records.
     */
    public final void closeDocument() throws Exception
    {
        l_emfCtx.getTextStyles().writeBoundsRecord(
            this.l_fileSize,
            l_emfCtx.getWidth(),
            l_emfCtx.getHeight()
                                  );

        l_emfCtx.getTextStyles().writeHeader();

        // The EMF+ comment record is opened before the EMF+ header records that go into it.
        l_emfCtx.getImageSink().writeClassInfo();
        l_emfCtx.getImageSink().writeFrame();
        l_emfCtx.getImageSink().writeEndPath();
    }

    public final void setScale(final float l_scale) throws Exception
    {
        // set image scale, we keep X and Y the same
        l_emfCtx.getImageSink().writeOffset(l_scale, l_scale);
    }

    /**
     * Draws an image node. The source rectangle comes from the node, and the target comes from the
     * image bounds, widened by the node's margins when it has any.
     */
    @Override
    public final void visitDataNode(DataNode l_textElement) throws Exception
    {
        // The node is copied first, so merging the children into it below does not change the
        // document's own node.
        final DataNode l_element = (DataNode)
                l_textElement.copy();

        CompositeOp.addAll(l_element, l_element.getChildren());

        final FontInfo
                l_font = l_emfCtx.getPainter().
                createImage(l_element.getData());

        final Margins
                l_margin = l_element.getMargins();

        final Rect2 l_targetRect;

        // A new rectangle is built from the bounds, so expanding it for margins leaves the font's
        // bounds as they were.
        final Rect2 l_rawTargetRect = new Rect2(
            l_font.getBounds().getLeft(),
            l_font.getBounds().
            getTop(),
            l_font.getBounds().
            getRight(),
            l_font.
            getBounds().getBottom()
                                                );

        // Null or empty margins leave the target equal to the image bounds.
        if (!Margins.isNullOrEmpty(l_margin))
        {
            l_targetRect = l_margin.expandRect(
                l_rawTargetRect
                                              );
        }
        else
        {
            l_targetRect = l_rawTargetRect;
        }

        final Rect2 l_sourceRect = l_element.toRange();

        l_emfCtx.getImageSink().writeGradient(
            l_font.getId(),
            l_targetRect,
            l_sourceRect
                                        );
    }


}
