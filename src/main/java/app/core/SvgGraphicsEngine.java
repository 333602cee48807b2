/*
 * Writes a drawing tree as SVG elements. Shapes become path elements with fill and stroke
 * attributes, groups become g elements, and images become use references. Text becomes glyph use
 * references or text and tspan runs, depending on the settings mode. Consecutive text runs share
 * one open text element, tracked by textOpen; closeText ends it, and shapes, groups and images
 * call it first so they never nest inside text. Links on groups and text runs wrap the content in
 * an a element that is opened before the content and ended after it. Paint and clip ids come from
 * the resolver passed to the constructor.
 */
package app.core;

public final class SvgGraphicsEngine extends Element3 {
    /**
     * True while a text element is open for tspans; only modes other than 2 open one.
     */
    public boolean textOpen = false;
    /**
     * Packed page size recorded by startPage.
     */
    public long lastOffset = 0;
    public PathDataWriter ids = new PathDataWriter((byte) 0);
    public SvgGraphics paintResolver;

    public SvgGraphicsEngine(SvgGraphics paintResolver) throws Exception {
        super(paintResolver);
        this.paintResolver = paintResolver;
    }

    /**
     * Any open text element is ended first, because a path cannot sit inside text.
     */
    @Override
    public final void writeShape(PathNode node) throws Exception {
        closeText();

        String fillId;
        // Stays none when the node has no stroke shape.
        String strokeId = "none";

        fillId = paintResolver.getPaintId(node.getStyle());

        if (node.getShape() != null) {
            strokeId = paintResolver.getPaintId(node.getShape().getBrush());
        }

        getWriter().writeLabeled("path");
        getWriter().writeAttribute("d", ids.render(node));

        if (node.getTransform() != null) {
            getWriter().writeAttribute("transform", ColorFormatter2.formatColor(node.getTransform(), false));
        }

        String clipRef = paintResolver.getClipPathId(node.getFill());

        if (StringUtils.hasText(clipRef)) {
            getWriter().writeAttribute("clip-path", Text2.format("url(#{0})", clipRef));
        }

        if (node.getShape() != null) {
            StrokeStyle stroke = node.getShape();
            // Dash changes go to a copy, so the node's own stroke keeps its original pattern.
            StrokeStyle s = stroke.deepCopy();

            float[] dashes = stroke.getActiveDashes();

            // For cap hint 2 with join 2, or cap hint 1 with join 0, a clone of the pattern gets
            // each dash longer by one and each gap shorter by one; for example, [3, 2] becomes [4,
            // 1].
            if (s.getRenderHint() == 2 && s.getJoin() == 2
                || s.getJoin() == 0 && s.getRenderHint() == 1) {
                dashes = dashes.clone();

                for (int d = 0; d < dashes.length; d++) {
                    if (MathUtil.isEven(d)) {
                        dashes[d] = dashes[d] + 1;
                    } else {
                        dashes[d] = dashes[d] - 1;
                    }
                }
            }

            // an even-length pattern whose halves repeat is reduced to its first half
            if (dashes != null && dashes.length > 1 && MathUtil.isEven(dashes.length)) {
                int s2 = dashes.length / 2;
                float[] d = new float[s2];

                boolean equal = true;

                // Example: [4, 2, 4, 2] becomes [4, 2], while [4, 2, 4, 3] stops at index 1 and
                // keeps all four values.
                for (int i = 0; i < s2; i++) {
                    if (dashes[i] != dashes[i + s2]) {
                        equal = false;
                        break;
                    }

                    d[i] = dashes[i];
                }
                if (equal) {
                    dashes = d;
                }
            }

            s.setActiveDashes(dashes);

            // A zero scale leaves out stroke-width entirely.
            if (!MathUtil.isZero(stroke.getScale())) {
                getWriter().writeAttribute("stroke-width", ColorFormatter2.formatFloat(s.getScale(), true));
            }

            String cap;

            // Hints 3, 240 and 255 give butt, while 17 and 18 give square and round, the same as 1
            // and 2.
            switch (s.getRenderHint()) {
                case 0:
                    cap = "butt";
                    break;
                case 1:
                    cap = "square";
                    break;
                case 2:
                    cap = "round";
                    break;
                case 3:
                case 240:
                case 255:
                    cap = "butt";
                    break;
                case 17:
                    cap = "square";
                    break;
                case 18:
                    cap = "round";
                    break;
                default:
                    cap = "butt";
                    break;
            }

            // The third argument is the SVG default value for each attribute: butt, miter, 4 and
            // 1.
            getWriter().writeIfChanged("stroke-linecap", cap, "butt");

            String join;

            switch (s.getPhase()) {
                case 1:
                    join = "bevel";
                    break;
                case 2:
                    join = "round";
                    break;
                default:
                    join = "miter";
                    break;
            }

            getWriter().writeIfChanged("stroke-linejoin", join, "miter");
            getWriter().writeIfChanged("stroke-miterlimit", ColorFormatter2.formatFloat(s.getMiterLimit(), true), "4");

            if (s.getBrush() != null) {
                // stroke is written only when the copy has a brush, and it uses the id resolved at
                // the top of the method.
                getWriter().writeAttribute("stroke", strokeId);

                float opacity = SvgPaintWriter.getOpacity(s.getBrush());
                getWriter().writeIfChanged("stroke-opacity", ColorFormatter2.formatFloat(opacity, false), "1");
            }

            if (s.getDashStyle() != 0 && s.getActiveDashes() != null && s.getActiveDashes().length > 0) {
                // The dash offset and each dash are multiplied by the scale; for example, dashes
                // [4, 2] at scale 1.5 are written as 6 and 3.
                getWriter().writeAttribute("stroke-dashoffset", ColorFormatter2.formatFloat(s.getWidth() * s.getScale(), true));

                float[] dashes1 = s.getActiveDashes();
                float scale = s.getScale();

                StringBuilder da = new StringBuilder();

                for (int i = 0; i < dashes1.length; i++) {
                    Formatter.appendNonNull(da, ColorFormatter2.formatFloat(dashes1[i] * scale, true));

                    if (i < dashes1.length - 1) {
                        Formatter.appendNonNull(da, " ");
                    }
                }

                getWriter().writeAttribute("stroke-dasharray", da.toString());
            }
        }

        getWriter().writeAttribute("fill", fillId);

        float alpha = SvgPaintWriter.getOpacity(node.getStyle());

        getWriter().writeIfChanged("fill-opacity", ColorFormatter2.formatFloat(alpha, false), "1");
        // evenodd is always set, so overlapping subpaths cut holes in the fill.
        getWriter().writeAttribute("fill-rule", "evenodd");
    }

    @Override
    public final void writeClose() {
        getWriter().endElement();
    }

    @Override
    public final void finish() {
        closeText();

        getWriter().flushWriter();
    }

    @Override
    public final void endBox(GraphicsState6 node) {
        // Text is closed before the g ends, and the group's link is ended after it, which reverses
        // the order used in startBox.
        closeText();

        getWriter().endElement();
        applyPaint(node.getPaint());
    }

    @Override
    public final void writeSelect(DisplayNode node) {
    }

    @Override
    public final void startBox(GraphicsState6 node) {
        closeText();

        // The link opens outside the g, so it wraps the whole group.
        applyPaint(node.getPaint(), true);

        getWriter().writeLabeled("g");

        if (node.getTransform() != null) {
            getWriter().writeAttribute("transform", ColorFormatter2.formatColor(node.getTransform(), false));
        }

        String clipRef = paintResolver.getClipPathId(node.getFill());

        if (StringUtils.hasText(clipRef)) {
            getWriter().writeAttribute("clip-path", Text2.format("url(#{0})", clipRef));
        }
    }

    @Override
    public final void writeTextItem(TextItem node) {
        applyPaint(node.getBrush(), true);

        String clip = paintResolver.getClipPathId(node.getFill());

        // mode 2 draws text as referenced glyph outlines, any other mode as SVG text
        if (paintResolver.getSettings().getMode() == 2) {
            // Scales glyph units to the font size; for example, size 20.48 gives a scale of 0.001.
            float scale = node.getFont().getFontSize() / 20480f;

            getGraphics().addEntry(node.getText(), node.getFont().getFont(), node.isShapeText());

            getWriter().writeLabeled("g");
            getWriter().writeAttribute("fill", ColorFormatter.formatColor(node.getColor()));

            if (StringUtils.hasText(clip)) {
                getWriter().writeAttribute("clip-path", Text2.format("url(#{0})", clip));
            }

            AffineTransform matrix = node.getTransform() != null ? node.getTransform() : new AffineTransform();

            matrix.scaleWith(scale, scale, 1);
            matrix.translateWith(Float.intBitsToFloat((int) node.getPosition()), PointPacker.unpackY(node.getPosition()), 1);

            if (node.getFont().isSyntheticBold()) {
                matrix.copyFrom(node.createTransform());
            }

            getWriter().writeAttribute("transform", ColorFormatter2.formatColor(matrix, false));

            // Synthetic oblique text also gets an outline stroke in its text color.
            if (node.getFont().isSyntheticOblique()) {
                getWriter().writeAttribute("stroke", ColorFormatter.formatColor(node.getColor()));
                getWriter().writeAttribute("stroke-width", ColorFormatter2.formatFloat(819.19995f, true));
            }

            String fontName = getGraphics().getEntryKey(node.getFont().getFont());

            float x = 0;

            // Each code point becomes a use of the id formed from fontName, c and the code point,
            // placed at the running x; x then grows by the scaled cmap entry of that code point.
            for (int cp : new CodePointIterator(node.getText())) {
                getWriter().writeLabeled("use");
                getWriter().writeAttribute("x", ColorFormatter2.formatFloat(x, true));
                getWriter().writeAttribute("xlink:href", Text2.format("#{0}c{1}", fontName, cp));
                getWriter().endElement();

                x += SvgFontExporter.scaleUnits(node.getFont().getFont().getCmapTable().getOrDefault(cp).getBottom(), node.getFont().getFont());
            }

            getWriter().endElement();
        } else {
            boolean hasMatrix = node.getTransform() != null;
            boolean hasClip = StringUtils.hasText(clip);

            getGraphics().addEntry(node.getText(), node.getFont().getFont(), node.isShapeText());

            // A run with shape text, a transform or a clip gets a text element of its own, closed
            // before and after, so its attributes apply to it alone.
            if (node.isShapeText() || hasMatrix || hasClip) {
                closeText();
            }

            // Otherwise the tspan is appended to the text element an earlier run left open.
            if (!textOpen) {
                getWriter().writeLabeled("text");

                textOpen = true;
            }

            if (hasMatrix) {
                getWriter().writeAttribute("transform", ColorFormatter2.formatColor(node.getTransform(), false));
            }

            if (hasClip) {
                getWriter().writeAttribute("clip-path", Text2.format("url(#{0})", clip));
            }

            getWriter().writeLabeled("tspan");

            getWriter().writeAttribute("x", ColorFormatter2.formatFloat(Float.intBitsToFloat((int) node.getPosition()), true));
            getWriter().writeAttribute("y", ColorFormatter2.formatFloat(PointPacker.unpackY(node.getPosition()), true));

            getWriter().writeAttribute("font-family", node.getFont().getFontName());
            getWriter().writeAttribute("font-weight", ColorFormatter.formatFontWeight(node.getFont().getFlags()));
            getWriter().writeAttribute("font-style", ColorFormatter.formatFontStyle(node.getFont().getFlags()));
            getWriter().writeAttribute("font-size", ColorFormatter2.formatFloat(node.getFont().getFontSize(), true));

            getWriter().writeAttribute("fill", ColorFormatter.formatColor(node.getColor()));
            // For example, alpha 128 gives about 0.502, and a full alpha of 255 writes no
            // fill-opacity.
            float opacity = node.getColor().alpha() / 255f;

            if (opacity < 1.0f) {
                getWriter().writeIfChanged("fill-opacity", ColorFormatter2.formatFloat(opacity, false), "1");
            }

            // An outline stroke is written only when the outline color differs from NONE.
            if (!Color2.sameColor(node.getOutlineColor(), Color2.NONE)) {
                getWriter().writeAttribute("stroke", ColorFormatter.formatColor(node.getOutlineColor()));
            }

            getWriter().writeText(node.getDisplayText());
            getWriter().endElement();

            if (node.isShapeText() || hasMatrix || hasClip) {
                closeText();
            }
        }

        // Ends the link that was opened at the start of this run.
        applyPaint(node.getBrush());
    }

    @Override
    public final void startPage(Length image) {
        lastOffset = image.getPacked();

        // The optional page border is a white rect at the origin with a black stroke 1 unit wide.
        if (getGraphics().getOptions().isPageBorderVisible()) {
            getWriter().writeLabeled("rect");
            getWriter().writeAttribute("x", "0");
            getWriter().writeAttribute("y", "0");
            getWriter().writeAttribute("width", ColorFormatter2.formatFloat(image.getValue(), true));
            getWriter().writeAttribute("height", ColorFormatter2.formatFloat(image.getWidth(), true));
            getWriter().writeAttribute("style", "fill: #ffffff; stroke: #000000; stroke-width: " + ColorFormatter2.formatFloat(1f, true));
            getWriter().endElement();
        }
    }

    @Override
    public final void writeImage(DataNode image) throws Exception {
        closeText();

        LayoutRect size;
        AffineTransform matrix = new AffineTransform();

        size = ImageFormats.readInfo(image.getData());

        // Each scale is the target size divided by the image's own size, then passed through
        // roundUpTo635; for example, a target width of 200 over an image width of 100 gives 2
        // before rounding.
        float sx = (float) UnitConverter2.roundUpTo635(Float.intBitsToFloat((int) image.getEnd()) / size.getWidth());
        float sy = (float) UnitConverter2.roundUpTo635(FloatBits.unpackHighFloat(image.getEnd()) / size.getHeight());

        matrix.scaleWith(sx, sy, 1);
        matrix.translateWith(Float.intBitsToFloat((int) image.getStart()), PointPacker.unpackY(image.getStart()), 1);

        getWriter().writeLabeled("use");
        // The use points at the id that decodeStream returns for the image data and margins.
        getWriter().writeAttribute("xlink:href", Text2.format("#{0}", getGraphics().decodeStream(image.getData(), image.getMargins())));

        getWriter().writeAttribute("width", ColorFormatter2.formatFloat(Float.intBitsToFloat((int) image.getEnd()), true));
        getWriter().writeAttribute("height", ColorFormatter2.formatFloat(FloatBits.unpackHighFloat(image.getEnd()), true));

        getWriter().writeAttribute("transform", ColorFormatter2.formatColor(matrix, false));
        getWriter().endElement();
    }

    @Override
    public final void writeAnchor(NameFormatter node) {
        getGraphics().logMessage("Bookmarks are not supported by SVG renderer yet.");
    }

    public final long getLastOffset() {
        return lastOffset;
    }

    /**
     * Opens the hyperlink of a group or text run: an a element around the content, pointing to
     * the link's target ("#name" for a bookmark in the document), with its screen tip as title.
     * Open text is ended first so the link encloses whole text elements. Nothing is written for
     * content without a link.
     */
    public final void applyPaint(TypedName link, boolean open) {
        // No link means no a element, and any open text is left as it is.
        if (link == null) {
            return;
        }
        closeText();
        if (!open) {
            getWriter().endElement();
            return;
        }
        getWriter().writeLabeled("a");
        String target = link.isPrefixed() ? Text2.format("#{0}", link.getName()) : link.getName();
        getWriter().writeAttribute("xlink:href", target);
        if (StringUtils.hasText(link.getValue())) {
            getWriter().writeAttribute("xlink:title", link.getValue());
        }
    }

    /** Ends the hyperlink applyPaint opened for the same content. */
    public final void applyPaint(TypedName link) {
        applyPaint(link, false);
    }

    public final void closeText() {
        // Mode 2 writes text as g and use elements and never opens a text element, so there is
        // nothing to close.
        if (textOpen && paintResolver.getSettings().getMode() != 2) {
            getWriter().endElement();
            textOpen = false;
        }
    }

    @Override
    public final void writeCheckBox(VisitableNodeA node) {
    }
}
