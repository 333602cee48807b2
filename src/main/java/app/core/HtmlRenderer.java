/*
 * Writes a page's content as absolutely positioned HTML: boxes become nested div elements, text
 * runs become span elements, images become img elements, and form fields become select or input
 * elements, each styled through a CssWriter. A shape that reduces to one axis-aligned line or
 * rectangle is written directly as a bordered or filled div. Any other shape is queued in
 * pendingBox and later emitted as one embedded drawing by flushPending. The box, text, image and
 * anchor writers call flushPending before emitting, so queued shapes come first in document order.
 * boxStack tracks boxes open between startBox and endBox and drives z-index, text direction and
 * image-wrapper transforms.
 */
package app.core;

public final class HtmlRenderer
    extends Element3
{
    /**
     * Created on first use by getTextMeasurer; its renderContent gives the bounds of fills and of
     * the queued shapes.
     */
    public ContentRenderer textMeasurer;

    /**
     * Boxes opened by startBox and not yet closed by endBox; empty boxes are never pushed. Its
     * depth gives the z-index, its top decides the inherited direction (isTopRtl) and whether
     * images take the box transform (transformRect).
     */
    public ReverseStack<GraphicsState6> boxStack = new ReverseStack<GraphicsState6>();

    /**
     * Shapes that could not be written as a plain div, collected until flushPending renders them
     * as one drawing; null when nothing is queued.
     */
    public GraphicsState6 pendingBox;

    public HtmlExporter renderContext;

    /**
     * Text in these font families gets an explicit line-height equal to its font size.
     */
    public static String[] SPECIAL_FONT_NAMES =
        new String[]
        {
            "Aldhabi", "Cambria Math", "DokChampa", "Gabriola", "Sitka Banner", "Sitka Display",
            "Sitka Heading", "Sitka Small", "Sitka Subheading", "Sitka Text"
        };

    public HtmlRenderer(HtmlExporter context)
        throws Exception
    {
        super(context);
        // Kept typed as HtmlExporter for the class names, title slot, options and drawing
        // processor used below.
        this.renderContext = context;
    }

    @Override
    public final void writeShape(PathNode outlineBox)
        throws Exception
    {
        boolean outlineObject = false;
        // The transform is applied to the working node's points so the line and rectangle tests
        // below compare final page coordinates.
        PathNode box = outlineBox.deepCopy();
        AffineTransform transform = box.getTransform();
        if (transform != null && !transform.isIdentity())
        {
            box.applyMatrix(transform);
        }

        PathNode fill = box.getFill();
        Subpath rect = null;
        // Only a shape with no fill, a style that passes isEmpty, and either no stroke or an
        // undashed stroke whose brush passes isEmpty is tested for a simple line or rectangle.
        if (fill == null && isEmpty(box.getStyle())
            && (box.getShape() == null || box.getShape().getActiveDashes().length <= 0
                && isEmpty(box.getShape().getBrush())))
        {
            // Both count checks require exactly one subpath inside exactly one path; anything more
            // complex stays a drawing.
            if (box.getCount() != 0 && box.getCount() <= 1)
            {
                Path2 path = (Path2) box.getChild(0);
                if (path.getCount() != 0 && path.getCount() <= 1)
                {
                    rect = ComponentLocator.tryCast(path.getChild(0), Subpath.class);
                }
            }
            if (rect != null)
            {
                outlineObject = true;
                // Points are packed longs: the low 32 bits hold X as float bits and
                // PointPacker.unpackY reads Y. A two-point line passes when X or Y matches, e.g.
                // (10,5)-(10,40) is vertical.
                if (rect.getPoints().getSize() == 2)
                {
                    // A line must be horizontal or vertical.
                    long point0 = rect.getPoints().get(0);
                    long point1 = rect.getPoints().get(1);
                    if (!MathUtil.nearlyEqual(Float.intBitsToFloat((int) point0), Float.intBitsToFloat((int) point1))
                        && !MathUtil.nearlyEqual(PointPacker.unpackY(point0), PointPacker.unpackY(point1)))
                    {
                        outlineObject = false;
                    }
                }
                else if (rect.getPoints().getSize() == 4)
                {
                    // A closed path whose edges are all horizontal or vertical.
                    Path2 path = (Path2) rect.getOwner();
                    long point0 = rect.getPoints().get(0);
                    long point1 = rect.getPoints().get(1);
                    long point2 = rect.getPoints().get(2);
                    long point3 = rect.getPoints().get(3);
                    // Each of the four edges, including the closing edge from point3 back to
                    // point0, must keep X or Y equal; (0,0),(50,0),(50,20),(0,20) passes, while
                    // any diagonal edge sends the shape to the drawing path.
                    if (!path.isClosed()
                        || !(MathUtil.nearlyEqual(Float.intBitsToFloat((int) point0), Float.intBitsToFloat((int) point1))
                        || MathUtil.nearlyEqual(PointPacker.unpackY(point0), PointPacker.unpackY(point1))))
                    {
                        outlineObject = false;
                    }
                    else if (!(MathUtil.nearlyEqual(Float.intBitsToFloat((int) point1), Float.intBitsToFloat((int) point2))
                        || MathUtil.nearlyEqual(PointPacker.unpackY(point1), PointPacker.unpackY(point2))))
                    {
                        outlineObject = false;
                    }
                    else if (!(MathUtil.nearlyEqual(Float.intBitsToFloat((int) point2), Float.intBitsToFloat((int) point3))
                        || MathUtil.nearlyEqual(PointPacker.unpackY(point2), PointPacker.unpackY(point3))))
                    {
                        outlineObject = false;
                    }
                    else if (!(MathUtil.nearlyEqual(Float.intBitsToFloat((int) point3), Float.intBitsToFloat((int) point0))
                        || MathUtil.nearlyEqual(PointPacker.unpackY(point3), PointPacker.unpackY(point0))))
                    {
                        outlineObject = false;
                    }
                }
                else
                {
                    outlineObject = false;
                }
            }
        }
        if (outlineObject)
        {
            // Queued shapes are written first so they stay ahead of this div in document order.
            flushPending();

            // For a line the bounds have zero width or height, which selects the border side
            // below.
            Rect2 bounds = BoundsEncoder.fromPoints(rect.getPoints());
            ValueHolder4 fillStyle = ComponentLocator.tryCast(box.getStyle(), ValueHolder4.class);
            StrokeStyle outline = box.getShape();
            // A filled rectangle without a stroke gets a thin 0.1 outline in its fill color; a
            // zero-area shape gets none.
            if (outline == null && fillStyle != null && !MathUtil.isZero(bounds.getHeight())
                && !MathUtil.isZero(bounds.getWidth()))
            {
                outline = new StrokeStyle(fillStyle.getValue7(), 0.1f);
            }

            float shapeBorderWidth = 0.0f;
            if (outline != null)
            {
                shapeBorderWidth = outline.getScale();
            }
            // A real stroke is widened to at least 0.75, so a 0.2 stroke is drawn as a 0.75pt
            // border; the synthesized outline keeps 0.1.
            if (box.getShape() != null && outline.getScale() > 0)
            {
                shapeBorderWidth = Math.max(outline.getScale(), 0.75f);
            }

            if (outline != null)
            {
                // The box moves back by half the stroke width so the border straddles the original
                // edge: a horizontal line with stroke 2 moves up by 1. For a rectangle with stroke
                // 0.5, shapeBorderWidth is 0.75, extra 0.25, size ends at 0, and width and height
                // shrink by 1.0.
                float size = -(outline.getScale()) / 2;
                if (MathUtil.isZero(bounds.getHeight()))
                {
                    bounds = new Rect2(bounds.getX(), bounds.getY() + size, bounds.getWidth(), bounds.getHeight());
                }
                else if (MathUtil.isZero(bounds.getWidth()))
                {
                    bounds = new Rect2(bounds.getX() + size, bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
                else
                {
                    float extra = shapeBorderWidth - outline.getScale();
                    size += extra;
                    bounds = new Rect2(bounds.getX() + size, bounds.getY() + size,
                        bounds.getWidth() - (extra + shapeBorderWidth),
                        bounds.getHeight() - (extra + shapeBorderWidth));
                }
            }

            getWriter().writeLabeled("div");
            getWriter().writeAttribute("class", renderContext.getDivClass());

            CssWriter css = new CssWriter();
            css.writePosition(bounds.getPositionBits());
            css.writeSize(bounds.getSizeBits());

            if (fillStyle != null)
            {
                css.writeProperty("background-color", ColorFormatter.toCss(fillStyle.getValue7()));
            }
            if (outline != null)
            {
                ValueHolder4 pdfBrush = (ValueHolder4) outline.getBrush();
                // Zero height uses only the top border, zero width only the left border, and a
                // rectangle a full border.
                String key = MathUtil.isZero(bounds.getHeight()) ? "border-top" : "border";
                if (MathUtil.isZero(bounds.getWidth()))
                {
                    key = "border-left";
                }
                css.writeProperty(key,
                    Text2.format("solid {0} {1}", CssWriter.formatPoints(shapeBorderWidth, "pt"),
                        ColorFormatter.toCss(pdfBrush.getValue7())));
            }
            writeStyle(css);
            getWriter().endElement();
        }
        else
        {
            // The node passed in, not the transformed working node, is queued through deepCopy and
            // emitted later by flushPending.
            if (pendingBox == null)
            {
                pendingBox = new GraphicsState6();
            }
            pendingBox.add(outlineBox.deepCopy());
        }
    }

    @Override
    public final void writeClose()
    {
    }

    @Override
    public final void finish()
        throws Exception
    {
        // Queued shapes must be drawn before the last open element is closed and the writer is
        // flushed.
        flushPending();

        getWriter().endElement();
        getWriter().flushWriter();
    }

    @Override
    public final void endBox(GraphicsState6 state)
        throws Exception
    {
        // Empty boxes write nothing; startBox skips the same boxes, so pushes and pops on boxStack
        // stay paired.
        if (state.getCount() == 0)
        {
            return;
        }
        flushPending();

        // The div is closed before the link so the elements nest in the reverse of startBox's
        // order.
        getWriter().endElement();
        closeScope(state.getPaint());
        boxStack.pop();
    }

    @Override
    public final void startBox(GraphicsState6 state)
        throws Exception
    {
        if (state.getCount() == 0)
        {
            return;
        }
        flushPending();
        // The link element, if any, wraps the box div; its screen tip is held for writeTitleAttr
        // at the end.
        openScope(state.getPaint(), false);

        getWriter().writeLabeled("div");
        getWriter().writeAttribute("class", renderContext.getDivClass());

        CssWriter css = new CssWriter();

        // An image wrapper's transform is not written as CSS; its bounds are transformed instead,
        // here and in transformRect.
        boolean imageWrapper = isImageWrapper(state);

        if (state.getTransform() != null && !imageWrapper)
        {
            css.writeTransform(state.getTransform());
        }
        // Boxes whose fill passes FontChecks.hasDataLength are clipped to the fill's measured
        // bounds, with the height grown by 1.0.
        if (FontChecks.hasDataLength(state))
        {
            Rect2 bounds = getTextMeasurer().renderContent(state.getFill());
            if (state.getTransform() != null && imageWrapper)
            {
                bounds = BoundsEncoder.transform(bounds, state.getTransform());
            }
            bounds = new Rect2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(),
                bounds.getHeight() + 1.0f);

            css.writeClip(bounds);
        }

        // Pushed before the z-index check so the size counts this box: the outermost box gets
        // z-index 1, and a box two levels deep with a TextItem child gets 2.
        boxStack.push(state);
        // Nested boxes get a z-index only when they contain a text item.
        if (boxStack.size() != 1)
        {
            boolean hasTextItem = false;
            CompositeNode2 composite = ComponentLocator.tryCast(state, CompositeNode2.class);
            if (composite != null)
            {
                for (int i = 0; i < composite.getCount(); i++)
                {
                    if (composite.getChild(i) instanceof TextItem)
                    {
                        hasTextItem = true;
                        break;
                    }
                }
            }
            if (hasTextItem)
            {
                css.writeInt("z-index", boxStack.size(), "");
            }
        }
        else
        {
            css.writeInt("z-index", boxStack.size(), "");
        }

        // Set direction for correct text rendering.
        if (state.isClipping())
        {
            css.writeProperty("direction", "rtl");
        }

        writeStyle(css);

        // Places a pending screen tip from openScope on this div as its title.
        writeTitleAttr(false);
    }

    @Override
    public final void writeTextItem(TextItem node)
        throws Exception
    {
        // Runs with no text write nothing, not even their link.
        if (!StringUtils.hasText(node.getText()))
        {
            return;
        }

        flushPending();

        // A non-identity transform needs an extra wrapper div, closed after the span and link.
        boolean hasTransform = node.getTransform() != null && !node.getTransform().isIdentity();
        if (hasTransform)
        {
            getWriter().writeLabeled("div");
            getWriter().writeAttribute("class", renderContext.getDivClass());

            CssWriter css = new CssWriter();
            css.writeTransform(node.getTransform());
            writeStyle(css);
        }
        // The link sits inside the transform wrapper and around the span.
        openScope(node.getBrush(), false);

        getWriter().writeLabeled("span");
        getWriter().writeAttribute(
            "class",
            Text2.format("{0} {1}", renderContext.getSpanClass(),
                renderContext.getTextClass(node.getFont())));

        CssWriter css = new CssWriter();

        float fontSize = node.getFont().getFontSize();
        // 12 is treated as the default size and omitted; a 10.5 run writes font-size 10.5pt.
        if (!MathUtil.nearlyEqual(fontSize, 12.0))
        {
            css.writeFloat("font-size", fontSize, "pt");
        }
        // Use the outline color when the fill color is transparent.
        String brushColor = ColorFormatter.toCss(node.getColor().isTransparent()
            && !node.getOutlineColor().isTransparent() ? node.getOutlineColor() : node.getColor());
        // Black is not written, so only non-black colors add a color property.
        if (!Text2.equalsNullSafe(brushColor, "#000000"))
        {
            css.writeProperty("color", brushColor);
        }
        if (!MathUtil.isZero(node.getSpacing()))
        {
            css.writeFloat("letter-spacing", node.getSpacing(), "pt");
        }
        css.writePosition(node.getOrigin());

        String fontName = node.getFont().getFontName();
        if (ArrayUtils.containsString(SPECIAL_FONT_NAMES, fontName))
        {
            css.writeFloat("line-height", node.getFont().getFontSize(), "pt");
        }

        // Direction is written only when it differs from the enclosing box's, e.g. a left-to-right
        // run inside a right-to-left box gets ltr.
        if (node.isShapeText() != isTopRtl())
        {
            css.writeProperty("direction", node.isShapeText() ? "rtl" : "ltr");
        }
        // Shape text, which is marked rtl above, goes through Utf16.transformChars before output.
        String text = node.isShapeText() ? Utf16.transformChars(node.getText()) : node.getText();

        // Check if special handling for symbol fonts.
        String fontFamily = node.getFont().getFontName();
        String newText = null;
        // Symbol and Wingdings mapping applies only to a single character. If the table has no entry,
        // the builder is dropped and the text is left as it is.
        if (StringUtils.hasText(text) && text.length() <= 1)
        {
            CharMap symbolMap = null;

            if ("Symbol".equals(fontFamily))
            {
                symbolMap = Surface.symbolMap;
            }
            else
                if ("Wingdings".equals(fontFamily))
                {
                    symbolMap = Surface.wingdingsMap;
                }

            if (symbolMap != null && StringUtils.hasText(text))
            {
                StringBuilder builder = new StringBuilder(text.length());
                for (int count = 0; count < text.length(); count++)
                {
                    int mapped = symbolMap.get(text.charAt(count));
                    if (CharMap.isNoEntry(mapped))
                    {
                        builder = null;
                        break;
                    }
                    Formatter.appendNonNull(builder, Utf16.codePointToString(mapped));
                }
                if (builder != null)
                {
                    newText = builder.toString();
                }
            }
        }

        if (newText != null)
        {
            // A mapped symbol is shown in a generic serif font instead of the symbol font.
            css.writeProperty("font-family", "serif");
            text = newText;
        }

        if (FontChecks.hasLength(node.getFill()))
        {
            css.writeClip(getTextMeasurer().renderContent(node.getFill()));
        }

        // Text outside any box gets z-index 1.
        if (boxStack.size() == 0)
        {
            css.writeProperty("z-index", "1");
        }

        writeStyle(css);

        // The text is escaped because it is written as a literal.
        getWriter().writeLiteral(XmlUtils2.escapeText(text));
        getWriter().endSection();

        closeScope(node.getBrush());

        if (hasTransform)
        {
            getWriter().endSection();
        }

        // Only unmapped text is passed to addEntry with its font and shape-text flag.
        if (newText == null)
        {
            getGraphics().addEntry(text, node.getFont().getFont(),
                node.isShapeText());
       }
    }

    @Override
    public final void startPage(Length format)
    {
        // The page div is left open for the content written after it.
        getWriter().writeLabeled("div");
        getWriter().writeAttribute("class",
            Text2.format("{0} {1}", renderContext.getDivClass(), renderContext.getPageClass()));

        CssWriter css = new CssWriter();
        css.writeSize(format.getPacked());
        writeStyle(css);
    }

    @Override
    public final void writeImage(DataNode data)
        throws Exception
    {
        flushPending();

        // Bounds start from the image's range and are shrunk by its margins when set;
        // transformRect then applies the transform of an enclosing image-wrapper box, which
        // startBox left out of the CSS.
        Rect2 bounds = data.toRange();
        if (data.getMargins() != null)
        {
            bounds = data.getMargins().shrinkRect(bounds);
        }
        bounds = transformRect(bounds.getPositionBits(), bounds.getSizeBits());

        getWriter().writeLabeled("img");
        getWriter().writeAttribute("class", renderContext.getImageClass());

        CssWriter css = new CssWriter();
        css.writePosition(bounds.getPositionBits());
        css.writeSize(bounds.getSizeBits());
        writeStyle(css);

        // The same margins used to shrink the bounds are passed to decodeStream.
        getWriter().writeAttribute("src", getGraphics().decodeStream(data.getData(), data.getMargins()));

        // A pending screen tip becomes the image's alt text.
        writeTitleAttr(true);

        getWriter().endSection();
    }

    @Override
    public final void writeSelect(DisplayNode select)
    {
        getWriter().writeLabeled("select");

        CssWriter css = new CssWriter();
        css.writeProperty("position", "absolute");
        if (select.isRightToLeft() != isTopRtl())
        {
            css.writeProperty("direction", select.isRightToLeft() ? "rtl" : "ltr");
        }
        css.writePosition(select.getTimestamp());
        writeStyle(css);

        getWriter().writeAttribute("name", select.getLabel());

        for (int i = 0; i < select.getTags().size(); i++)
        {
            getWriter().writeLabeled("option");
            // The option whose index equals getLevel is marked selected; with no match, none is.
            if (i == select.getLevel())
            {
                getWriter().writeAttribute("selected", "selected");
            }
            getWriter().writeText(select.getTags().get(i));
            getWriter().endElement();
        }

        getWriter().endElement();
    }

    @Override
    public final void writeCheckBox(VisitableNodeA input)
    {
        getWriter().writeLabeled("input");

        CssWriter css = new CssWriter();
        css.writeProperty("position", "absolute");
        css.writePosition(input.getDuration());
        writeStyle(css);

        getWriter().writeAttribute("type", "checkbox");
        getWriter().writeAttribute("name", input.getLabel());
        // isEnabled decides the checked state.
        if (input.isEnabled())
        {
            getWriter().writeAttribute("checked", "checked");
        }

        getWriter().endElement();
    }

    @Override
    public final void writeAnchor(NameFormatter link)
        throws Exception
    {
        flushPending();

        // An empty named a element marks the bookmark target at the given position.
        getWriter().writeLabeled("a");
        getWriter().writeAttribute("name", link.getName());
        CssWriter css = new CssWriter();
        css.writePosition(link.getPosition());
        writeStyle(css);

        getWriter().endElement();
    }

    /**
     * Consumes the title stored by openScope: it is written once and then cleared, so only the
     * next element calling this receives it. Images ask for alt, boxes for title.
     */
    public final void writeTitleAttr(boolean isAlternate)
    {
        if (StringUtils.hasText(renderContext.getTitle()))
        {
            String name = isAlternate ? "alt" : "title";
            getWriter().writeAttribute(name, renderContext.getTitle());
            renderContext.setTitle("");
        }
    }

    public final ContentRenderer getTextMeasurer()
    {
        if (textMeasurer == null)
        {
            textMeasurer = new ContentRenderer();
        }
        return textMeasurer;
    }

    /**
     * Renders all queued shapes as one drawing. Their bounds become a page of at least 11 by 11,
     * the queue is translated so its top-left corner sits at the origin, and the processor from
     * createProcessor writes that page into a byte buffer that renderDrawing places at the
     * original position. Shapes spanning 4 by 30 at (100,200) give an 11 by 30 page placed at
     * (100,200).
     */
    public final void flushPending()
        throws Exception
    {
        if (pendingBox == null)
        {
            return;
        }
        Rect2 box = getTextMeasurer().renderContent(pendingBox);

        Length format =
            new Length(Math.max(11.0f, box.getWidth()), Math.max(11.0f, box.getHeight()));
        pendingBox.setTransform(new AffineTransform());
        pendingBox.getTransform().translate(-box.getX(), -box.getY());
        format.add(pendingBox);

        ByteBuffer2 out = new ByteBuffer2();
        DocumentVisitor rewriter = renderContext.createProcessor(out);
        rewriter.endPage();
        rewriter.writeTo(format);
        rewriter.startPage();
        // Cleared before renderDrawing so the same shapes are not drawn again.
        pendingBox = null;

        out.writeLong(0L);
        renderDrawing(out, box.getPositionBits(), format.getPacked(), false);
    }

    public static boolean isEmpty(GraphicsObject brush)
    {
        // Null, or a brush whose value is 0, counts as empty.
        return brush == null || brush.getValue() == 0;
    }

    public final boolean isTopRtl()
    {
        // The innermost open box decides the inherited direction; with no open box it is not
        // right-to-left.
        return boxStack.size() > 0 && boxStack.peek().isClipping();
    }

    public final Rect2 transformRect(long pos, long size)
        throws Exception
    {
        // With no open box, isImageWrapper(null) returns false and the rectangle is returned
        // unchanged.
        GraphicsState6 topState = boxStack.size() > 0 ? boxStack.peek() : null;
        Rect2 bounds = new Rect2(pos, size);
        // Apply transform when it is an image wrapper around an affine transformed image.
        return isImageWrapper(topState) ? BoundsEncoder.transform(bounds, topState.getTransform())
            : bounds;
    }

    /**
     * A box is an image wrapper when its only child is an image, it has a transform with both
     * shear terms zero, and the image kind is neither 2 nor 3.
     */
    public static boolean isImageWrapper(GraphicsState6 outline)
        throws Exception
    {
        if (outline == null)
        {
            return false;
        }

        // Exactly one child, which must be an image.
        if (outline.getCount() != 1)
        {
            return false;
        }

        DataNode data = ComponentLocator.tryCast(outline.getChild(0), DataNode.class);
        if (data == null)
        {
            return false;
        }

        AffineTransform transform = outline.getTransform();
        if (transform == null)
        {
            return false;
        }

        // Only scaling, no shearing.
        if (!MathUtil.isZero(transform.getShearY())
            || !MathUtil.isZero(transform.getShearX()))
        {
            return false;
        }

        // Images of kind 2 or 3 keep the CSS transform written by startBox.
        if (data.getKind() == 2 || data.getKind() == 3)
        {
            return false;
        }

        return true;
    }

    /**
     * Places an embedded drawing in a positioned div; queued shapes are flushed first only when
     * flush is set, and flushPending itself passes false.
     */
    public final void renderDrawing(OutputPosition data, long pos, long size, boolean flush)
        throws Exception
    {
        if (flush)
        {
            flushPending();
        }
        Rect2 bounds = transformRect(pos, size);

        getWriter().writeLabeled("div");
        getWriter().writeAttribute("class", renderContext.getDivClass());

        CssWriter css = new CssWriter();
        css.writePosition(bounds.getPositionBits());
        // Outside compact mode the size is written in whole pixels: the low 32 bits of the packed
        // size hold the width as float bits and the high float holds the height.
        if (!renderContext.getOptions().isCompact())
        {
            long bits = bounds.getSizeBits();
            css.writeInt("width", MathUtil.round(UnitConverter2.pointsToPixels(
                Float.intBitsToFloat((int) bits))), "px");
            css.writeInt("height", MathUtil.round(UnitConverter2.pointsToPixels(
                FloatBits.unpackHighFloat(bits))), "px");
        }

        // Set direction for correct drawing.
        if (isTopRtl())
        {
            css.writeProperty("direction", "ltr");
        }
        writeStyle(css);

        // The drawing data is wrapped by wrapSvg and written through writeReader before the div is
        // closed.
        getWriter().writeReader(renderContext.wrapSvg(data), true);
        getWriter().endSection();
    }

    /**
     * Opens the hyperlink of a box or text run: an a element around the content, pointing to the
     * link's target ("#name" for a bookmark in the document). Its screen tip goes on the a element
     * when onLink is set; otherwise it is handed to the next element that writes a title
     * (writeTitleAttr). Nothing is written for content without a link.
     */
    public final void openScope(TypedName link, boolean onLink)
    {
        if (link == null)
        {
            return;
        }
        getWriter().writeLabeled("a");
        getWriter().writeAttribute("href",
            link.isPrefixed() ? Text2.format("#{0}", link.getName()) : link.getName());
        if (StringUtils.hasText(link.getValue()))
        {
            if (onLink)
            {
                getWriter().writeAttribute("title", link.getValue());
            }
            else
            {
                renderContext.setTitle(link.getValue());
            }
        }
    }

    /** Ends the hyperlink openScope opened for the same content. */
    public final void closeScope(TypedName link)
    {
        if (link != null)
        {
            getWriter().endSection();
        }
    }

    public final void writeStyle(CssWriter css)
    {
        String result = css.toString();
        // An empty style string writes no attribute.
        if (StringUtils.hasText(result))
        {
            getWriter().writeAttribute("style", result);
        }
    }

}
