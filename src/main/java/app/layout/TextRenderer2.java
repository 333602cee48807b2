/*
 * Builds text effects for a run of text from shape properties, as a fill element, an outline
 * shape, and keyed effects 1, 5, 6 and 7. create makes prepared copies of the source properties,
 * scaled to the layout font, and packs them into an instance. applyTextEffects then turns a
 * TextItem either into itself or into a composite of effect layers, glyph paths and the text item;
 * decorate does the same for one glyph path. renderWith and createOutline briefly change shared
 * state (the RenderState fill and bounds, the root node geometry) and put it back afterwards. The
 * shift getters lazily measure how far effects extend above and below plain text.
 */
package app.layout;

import app.core.Color2;
import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.PathShape;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.LineStroker;
import app.core.Listener;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextItem;
import app.core.Layout;
import app.core.ValueHolder4;
import app.core.AffineTransform;
import app.core.CompositeNode2;
import app.core.DataNode;
import app.core.ValueNode;

public final class TextRenderer2
{
    /**
     * NaN means not yet measured. computeOffsets fills it with the overhang above the text, as a
     * fraction of the font's full height.
     */
    public double horizontalShift;
    /**
     * The overhang below the text, as a fraction of full height; NaN until computeOffsets runs.
     */
    public double verticalShift;
    public Layout context;
    public DrawingShape2 rootNode;
    public Element2 contentNode;
    public ElementMap2 effects;
    public RenderState paintContext;
    public StyleProps sourceInfo;
    public DocumentContext environment;
    /**
     * When true, applyTextEffects and decorate return their input unchanged. create sets it from
     * the shape's hidden flag.
     */
    public boolean skipEffects;
    
    public TextRenderer2(Layout context, DrawingShape2 rootNode, Element2 contentNode, ElementMap2 effects, final StyleProps sourceInfo, DocumentContext environment, RenderState paintContext, boolean skipEffects)
    {
        this.horizontalShift = Double.NaN;
        this.verticalShift = Double.NaN;
        this.context = context;
        this.rootNode = rootNode;
        this.contentNode = contentNode;
        this.effects = effects;
        this.environment = environment;
        this.paintContext = paintContext;
        this.sourceInfo = sourceInfo;
        this.skipEffects = skipEffects;
    }
    
    /**
     * Works on the result of copy() and calls refresh on every filter of that copy for which a
     * Refreshable component can be located. Filters without one are left as they are.
     */
    public static Paint2 prepareTree(final Paint2 paint2dOriginal) {
        final Paint2 paint2dOriginal2 = paint2dOriginal.copy();
        for (final RenderContext4 filter : paint2dOriginal2.getFilters()) {
            final Refreshable refreshable = ComponentLocator.<Refreshable>locate(filter, Refreshable.class);
            if (refreshable != null) {
                refreshable.refresh();
            }
        }
        return paint2dOriginal2;
    }
    
    /**
     * Never returns null: a null input becomes a new PlainElement. A duplicate with type code 5 is
     * a DrawingTransform, and its target paint is replaced by a prepared copy.
     */
    public static Element2 normalizeNode(final Element2 dmlNode) {
        Element2 dmlNode2;
        if (dmlNode == null) {
            dmlNode2 = new PlainElement();
        }
        else {
            dmlNode2 = dmlNode.duplicate();
            if (dmlNode2.getTypeCode() == 5) {
                final DrawingTransform transform = (DrawingTransform)dmlNode2;
                transform.setTarget(prepareTree(transform.getTarget()));
            }
        }
        return dmlNode2;
    }
    
    /**
     * Each effect is added only when it is present and its own check passes: shadow when not
     * degenerate, effects when hasAngle is false, fill style when not in its default state. All
     * three are scaled to the layout font.
     */
    public static TextRenderer2 create(final Layout context, final DocumentContext docContext, final ShapeProperties shapeProperties) {
        final ElementMap2 elementMap2 = new ElementMap2();
        final DrawingShape2 dmlShapeNode = scaleNode(shapeProperties.getBackground(), true);
        final Element2 dmlNode = normalizeNode(shapeProperties.getOutline());
        if (shapeProperties.getShadow() != null && !shapeProperties.getShadow().isDegenerate()) {
            elementMap2.addItem(scaleEffect(shapeProperties.getShadow(), context, true));
        }
        if (shapeProperties.getEffects() != null && !shapeProperties.getEffects().hasAngle()) {
            elementMap2.addItem(scaleLine(shapeProperties.getEffects(), context, true));
        }
        if (shapeProperties.getFillStyle() != null && !shapeProperties.getFillStyle().isDefaultState()) {
            elementMap2.addItem(scaleShape(shapeProperties.getFillStyle(), context, true));
        }
        // This fresh render state is the one renderWith reuses for every fill and outline rendered
        // by the instance.
        final RenderState state = new RenderState(new DmlNode(0), docContext, new StyleSet2());
        return new TextRenderer2(context, dmlShapeNode, dmlNode, elementMap2, shapeProperties.getScene3d(), docContext, state, shapeProperties.isHidden());
    }
    
    public static GraphicStyle2 scaleShape(final GraphicStyle2 shapeEffect, final Layout font, final boolean scaled) {
        if (shapeEffect == null || shapeEffect.isDefaultState()) {
            return null;
        }
        final GraphicStyle2 shapeEffect2 = (GraphicStyle2)shapeEffect.copy();
        // With scaling off, the copy is returned with its values untouched.
        if (!scaled) {
            return shapeEffect2;
        }
        shapeEffect2.setScaled(true);
        // Origin Y scales with font size and origin X does not. For example, originY 25400 at font
        // size 10 gives 25400/12700*0.06*10 = 1.2, and originX 25400 gives 2.0. Shear Y is raised
        // by descent over full height.
        shapeEffect2.setOriginY(shapeEffect2.getOriginY() / 12700.0 * 0.06 * font.getFontSize());
        shapeEffect2.setOriginX(shapeEffect2.getOriginX() / 12700.0);
        shapeEffect2.setShearY(shapeEffect2.getShearY() + font.getDescent() / font.getFullHeight());
        return shapeEffect2;
    }
    
    public static ShapeParams scaleLine(final ShapeParams line, final Layout font, final boolean scaled) {
        if (line == null || line.hasAngle()) {
            return null;
        }
        final ShapeParams line2 = (ShapeParams)line.copy();
        line2.setScaled(scaled);
        line2.setShape(prepareTree(line2.getShape()));
        final float size = TextEffectRenderer.sizeClassFor(font.getFontSize());
        // When scaled, the angle uses the font's size class rather than the raw size. For example,
        // angle 304800 with a size class of 1 gives 304800/12700/24*1 = 1.0. Unscaled, the
        // original angle is kept.
        line2.setAngle(scaled ? (line2.getAngle() / 12700.0 / 24.0 * Math.pow(size, 0.7)) : line.getAngle());
        return line2;
    }
    
    public static TypedValue3 scaleEffect(final GraphicStyle graphicEffect, final Layout font, final boolean scaled) {
        if (graphicEffect == null || graphicEffect.isDegenerate()) {
            return null;
        }
        final Paint2 paint2dOriginal = prepareTree(graphicEffect.getPattern());
        // The outer radius uses the raw font size but originX uses the size class. For example,
        // originY 254000 at font size 1 gives 254000/12700/20*1 = 1.0.
        final double outerRadius = graphicEffect.getOriginY() / 12700.0 / 20.0 * Math.pow(font.getFontSize(), 0.7);
        final float size = TextEffectRenderer.sizeClassFor(font.getFontSize());
        final double originX = graphicEffect.getOriginX() / 12700.0 / 20.0 * Math.pow(size, 0.7);
        // A positive scale produces an IndentSpec rather than a GraphicStyle copy. When scaled,
        // its right indent is half the outer radius, so the 1.0 example gives 0.5.
        if (graphicEffect.hasPositiveScale()) {
            final IndentSpec indentEffect = new IndentSpec();
            indentEffect.setScaled(scaled);
            indentEffect.setBorder(paint2dOriginal);
            indentEffect.setRightIndent(scaled ? (outerRadius / 2.0) : graphicEffect.getOriginY());
            indentEffect.setAmount(graphicEffect.getStartPoint());
            indentEffect.setLeftIndent(scaled ? originX : graphicEffect.getOriginX());
            return indentEffect;
        }
        final GraphicStyle graphicEffect2 = (GraphicStyle)graphicEffect.copy();
        graphicEffect2.setScaled(scaled);
        graphicEffect2.setPattern(paint2dOriginal);
        graphicEffect2.setOriginY(scaled ? outerRadius : graphicEffect.getOriginY());
        graphicEffect2.setOriginX(scaled ? originX : graphicEffect.getOriginX());
        return graphicEffect2;
    }
    
    /**
     * A null source gives a default DrawingShape2. Otherwise the copy's width is divided by 12700
     * when scaled (25400 becomes 2.0), and its geometry always passes through normalizeNode.
     */
    public static DrawingShape2 scaleNode(final DrawingShape2 sourceNode, final boolean scaled) {
        DrawingShape2 newNode;
        if (sourceNode == null) {
            newNode = new DrawingShape2();
        }
        else {
            newNode = sourceNode.copy();
            if (scaled) {
                newNode.setWidth(newNode.getWidth() / 12700.0);
            }
            newNode.setGeometryValue(normalizeNode(newNode.getGeometry()));
        }
        return newNode;
    }
    
    /**
     * Builds one path per non-space character with a glyph at the pen position. A space, or a
     * character with no glyph, draws nothing but still advances the pen.
     */
    public static GraphicsState6 buildGlyphs(final TextItem line, final StrokeStyle shapeSpec, final GraphicsObject fill, final Listener reporter) throws Exception {
        final GraphicsState6 draw = new GraphicsState6();
        final FontCache font = new FontCache(line.getFont(), line.getText(), false, false, reporter);
        // The position long packs both coordinates: its low 32 bits are the float bits of x, and y
        // is read back through PointPacker.
        float x = Float.intBitsToFloat((int)line.getPosition());
        final float y = PointPacker.unpackY(line.getPosition());
        for (int i = 0; i < line.getText().length(); ++i) {
            final char ch = line.getText().charAt(i);
            if (ch != ' ') {
                final PathNode glyph = font.getGlyph(ch);
                if (glyph == null) {
                    // a character without a glyph draws nothing but still advances the pen
                    x += line.getFont().getAdvance(ch);
                    continue;
                }
                final AffineTransform transform = new AffineTransform();
                // The pen translation is applied first, so any synthetic-bold transform that
                // follows acts on the glyph already in place.
                transform.translate(x, y);
                glyph.applyMatrix(transform);
                glyph.setShape(shapeSpec);
                glyph.setStyle(fill);
                if (line.getFont().isSyntheticBold()) {
                    glyph.applyMatrix(line.createTransform());
                }
                if (line.getFont().isSyntheticOblique()) {
                    // The glyph's outline becomes a stroke in the fill color, 0.5% of the font
                    // size wide; font size 20 gives 0.1. With an outline spec, an extra copy
                    // stroked at twice (outline scale + that width) is added before the glyph so
                    // it draws underneath. Outline scale 1 at size 20 gives 2.2.
                    final float strokeWidth = line.getFont().getFontSize() * 0.005f;
                    glyph.setShape(new StrokeStyle(fill, strokeWidth));
                    if (shapeSpec != null) {
                        final PathNode syntheticObliqueOutline = glyph.copyNode(true);
                        final float scale = shapeSpec.getScale() + strokeWidth;
                        final StrokeStyle syntheticObliqueStroke = new StrokeStyle(shapeSpec.getBrush(), scale * 2.0f);
                        syntheticObliqueOutline.setShape(syntheticObliqueStroke);
                        draw.addChild(syntheticObliqueOutline);
                    }
                }
                draw.addChild(glyph);
            }
            x += line.getFont().getAdvance(ch);
        }
        return draw;
    }
    
    /**
     * Rebuilds the item with new fill and outline colors. It keeps font, position, text, size,
     * spacing and the shape-text flag, then carries the transform across.
     */
    public static TextItem withColors(final TextItem line, final Color2 color, final Color2 outlineColor) {
        final TextItem line2 = new TextItem(line.getFont(), color, outlineColor, line.getPosition(), line.getText(), line.getSize(), line.getSpacing(), line.isShapeText());
        line2.setTransform(line.getTransform());
        return line2;
    }
    
    public final CloneableContent applyDefaultEffects(final TextItem sourceLine) throws Exception {
        return this.applyTextEffects(sourceLine, Float.NaN, Float.NaN);
    }
    
    /**
     * Swaps a rectangle fill path and the given bounds into the shared paintContext while the
     * element is processed. The finally block restores both even when process throws, so later
     * calls see the previous values.
     */
    public final GraphicsObject renderWith(final Element2 path, final Rect2 bounds) throws Exception {
        final RenderState state = this.paintContext;
        final PathNode rectPath = PathNode.ofRect(bounds);
        final PathNode fill = state.getFill();
        final Rect2 previousBounds = state.getBounds();
        GraphicsObject draw2;
        try {
            state.setFill(rectPath);
            state.setBounds(bounds);
            draw2 = path.process(state);
        }
        finally {
            state.setFill(fill);
            state.setBounds(previousBounds);
        }
        return draw2;
    }
    
    public final GraphicsObject renderGlyph(final PathNode glyphPath, final Element2 path) throws Exception {
        final AffineTransform scale = new AffineTransform();
        scale.scaleWith(1.0f, 1.0f, 1);
        final Rect2 bounds = new ContentRenderer().renderContent(glyphPath);
        final Rect2 scaledBounds = scale.transformBounds(bounds);
        return this.renderWith(path, scaledBounds);
    }
    
    /**
     * A NaN width means no shift; a NaN height falls back to the line size, read as float bits.
     * The rectangle starts at x minus the width and at the top of the ascent. It takes the height
     * argument as its third value and the font's full height as its fourth.
     */
    public final GraphicsObject renderText(final TextItem line, final Element2 path, final float width, final float height) throws Exception {
        final float effectiveWidth = Float.isNaN(width) ? 0.0f : width;
        final float effectiveHeight = Float.isNaN(height) ? Float.intBitsToFloat((int)line.getSize()) : height;
        final float x = Float.intBitsToFloat((int)line.getPosition()) - effectiveWidth;
        final float y = PointPacker.unpackY(line.getPosition()) - line.getFont().getAscent();
        return this.renderWith(path, new Rect2(x, y, effectiveHeight, line.getFont().getFullHeight()));
    }

    /**
     * Five cases return the source unchanged: a CFF font, which also reports event 1/12;
     * skipEffects; text with no non-whitespace content; style id 1; or sourceInfo rejected by
     * ContentValidator.
     */
    public final CloneableContent applyTextEffects(final TextItem sourceLine, final float trimLeft, final float trimRight) throws Exception {
        TextItem line = sourceLine;
        if (this.context.getFont().isCff()) {
            this.environment.getProps().onEvent(1, 12, "Effects applied to CFF font text are not supported.");
            return sourceLine;
        }
        if (this.skipEffects) {
            return sourceLine;
        }
        if (!StringUtils.hasText(Text2.stripWhitespace(sourceLine.getText()))) {
            return sourceLine;
        }
        if (this.environment.getStyles().getId() == 1) {
            return sourceLine;
        }
        if (ContentValidator.isInvalid(this.sourceInfo)) {
            return sourceLine;
        }
        // trimLeft and trimRight reach renderText as its width and height arguments.
        GraphicsObject fill = this.renderText(line, this.contentNode, trimLeft, trimRight);
        final StrokeStyle outlineSpec = this.createOutline();
        if (outlineSpec != null) {
            outlineSpec.setBrush(this.renderText(line, this.rootNode.getGeometry(), trimLeft, trimRight));
        }
        Color2 textColor;
        // Text color: an empty fill keeps the line's color, a fill with value 0 supplies its held
        // color, and any other fill yields NEUTRAL.
        if (fill.isEmpty()) {
            textColor = sourceLine.getColor();
        }
        else if (fill.getValue() == 0) {
            textColor = ((ValueHolder4)fill).getValue7();
        }
        else {
            textColor = Color2.NEUTRAL;
        }
        // An empty fill is replaced by a holder of the line's color. A plain color fill is written
        // back into sourceLine itself, which changes the caller's item.
        if (fill.isEmpty()) {
            fill = new ValueHolder4(sourceLine.getColor());
        }
        else if (fill.getValue() == 0) {
            sourceLine.setColor(textColor);
        }
        // glyphs are drawn as paths when the fill is not a plain color, there is an outline or an inner shadow
        final boolean flag = fill.getValue() != 0 || outlineSpec != null || this.effects.getItem(1) != null;
        // When glyphs stay as text and the color differs, a recolored copy with a NEUTRAL outline
        // is used instead.
        if (!flag && !Color2.sameColor(textColor, sourceLine.getColor())) {
            line = withColors(sourceLine, textColor, Color2.NEUTRAL);
        }
        // With no path drawing and no keyed effects, only the text item, possibly recolored, is
        // returned.
        if (!flag && this.effects.getCount() == 0) {
            return line;
        }
        final GraphicStyle shadowEffect2 = (GraphicStyle)this.effects.getItem(6);
        GraphicsState6 shadowDraw = null;
        if (shadowEffect2 != null) {
            shadowDraw = this.environment.getPieces().renderTextEffect(sourceLine, shadowEffect2, this.environment.getCurrentNode());
        }
        final ShapeParams shapeLine3 = (ShapeParams)this.effects.getItem(5);
        GraphicsState6 lineDraw = null;
        if (shapeLine3 != null) {
            lineDraw = this.environment.getPieces().renderOutlineEffect(sourceLine, shapeLine3, this.environment.getCurrentNode());
        }
        // Layers go in bottom-to-top order: effect 5, then effect 6, then the glyph paths. The
        // reflection is later inserted at index 0, the inner layer is appended, and the text item
        // goes last.
        final CompositeNode2 draw3 = new ValueNode(131072);
        if (lineDraw != null) {
            draw3.addChild(lineDraw);
        }
        if (shadowDraw != null) {
            draw3.addChild(shadowDraw);
        }
        if (flag) {
            draw3.addChild(buildGlyphs(sourceLine, outlineSpec, fill, this.environment.getProps()));
            // Once glyphs are drawn as paths, the text item added on top is given NEUTRAL colors.
            line = withColors(sourceLine, Color2.NEUTRAL, Color2.NEUTRAL);
        }
        final GraphicStyle2 reflectEffect2 = (GraphicStyle2)this.effects.getItem(7);
        GraphicsState6 reflectionDraw = null;
        if (reflectEffect2 != null) {
            final GraphicsState6 reflectBase = new GraphicsState6();
            reflectBase.addChild(draw3);
            if (flag) {
                // The reflection source is the layer group plus a text item. That item is NEUTRAL
                // when glyphs are paths and in its own colors otherwise, and its measured bounds
                // size the ShapeHandle.
                reflectBase.addChild(new TextItem(sourceLine.getFont(), Color2.NEUTRAL, Color2.NEUTRAL, sourceLine.getPosition(), sourceLine.getText(), sourceLine.getSpacing()));
            }
            else {
                reflectBase.addChild(new TextItem(sourceLine.getFont(), sourceLine.getColor(), sourceLine.getOutlineColor(), sourceLine.getPosition(), sourceLine.getText(), sourceLine.getSpacing()));
            }
            final Rect2 baseBounds = new ContentRenderer().renderContent(reflectBase.getChild(reflectBase.childCount() - 1));
            final ShapeHandle shapeSpec = new ShapeHandle(this.environment, baseBounds, 1, null, false);
            final ReflectionEffect reflection = new ReflectionEffect(reflectEffect2, shapeSpec);
            // The reflection is moved vertically by minus twice the descent; a descent of 3 gives
            // -6.
            final float shift = -sourceLine.getFont().getDescent() * 2.0f;
            reflectionDraw = reflection.transform(reflectBase);
            if (reflectionDraw != null) {
                if (reflectionDraw.getTransform() == null) {
                    reflectionDraw.setTransform(new AffineTransform());
                }
                reflectionDraw.getTransform().translateWith(0.0f, shift, 1);
            }
        }
        if (reflectionDraw != null) {
            // Index 0 places the reflection beneath every other layer.
            draw3.insertChild(0, reflectionDraw);
        }
        final IndentSpec indentSpec3 = (IndentSpec)this.effects.getItem(1);
        GraphicsState6 innerShadow = null;
        if (indentSpec3 != null) {
            final PathShape indentSpec4 = new OffsetTransform(indentSpec3, this.environment.getCurrentNode());
            final CompositeNode2 offsetGlyphs = this.environment.getPieces().renderBorderEffect(sourceLine, indentSpec3, this.environment.getCurrentNode());
            // Plain glyph paths in the default color and with no outline. Each is paired by index
            // with one offset glyph from renderBorderEffect.
            final CompositeNode2 innerGlyphs = buildGlyphs(sourceLine, null, new ValueHolder4(Color2.DEFAULT), this.environment.getProps());
            offsetGlyphs.childCount();
            innerGlyphs.childCount();
            innerShadow = new GraphicsState6();
            for (int i = 0; i < offsetGlyphs.childCount(); ++i) {
                final GraphicsState6 composite = new GraphicsState6();
                composite.setPath(ComponentLocator.<PathNode>locate(innerGlyphs.getChild(i), PathNode.class));
                final DataNode glyphEffect = (DataNode)offsetGlyphs.getChild(i);
                // Each offset glyph's start point is shifted by the offset transform sampled at 0,
                // re-packing x and y into the long.
                glyphEffect.setStart(PointPacker.packFloats(Float.intBitsToFloat((int)glyphEffect.getStart()) + (float)indentSpec4.sampleX(0), PointPacker.unpackY(glyphEffect.getStart()) + (float)indentSpec4.sampleY(0)));
                composite.addChild(glyphEffect);
                innerShadow.addChild(composite);
            }
        }
        if (innerShadow != null) {
            draw3.addChild(innerShadow);
        }
        // The text item always goes last, on top of all effect layers.
        draw3.addChild(line);
        return draw3;
    }
    
    /**
     * Renders "." with and without effects and compares the bounds. The overhang above and below
     * is divided by full height, and negative overhangs become 0. For example, effects reaching 2
     * units above the text at full height 20 give 0.1.
     */
    public final void computeOffsets() throws Exception {
        final TextItem probe = new TextItem(this.context, new ValueHolder4(Color2.DEFAULT), 0L, ".");
        final CloneableContent fontBounds = this.applyDefaultEffects(probe);
        final ContentRenderer visitor = new ContentRenderer();
        final Rect2 textBounds = visitor.renderContent(probe);
        final Rect2 shapeBounds = visitor.renderContent(fontBounds);
        final double top = textBounds.getTop() - shapeBounds.getTop();
        final double bottom = shapeBounds.getBottom() - textBounds.getBottom();
        this.horizontalShift = (top > 0.0) ? (top / this.context.getFullHeight()) : 0.0;
        this.verticalShift = (bottom > 0.0) ? (bottom / this.context.getFullHeight()) : 0.0;
    }
    
    /**
     * Only contentNode type code 1 counts as vertical.
     */
    public final boolean isVertical() {
        return this.contentNode.getTypeCode() == 1;
    }
    
    public final double getVerticalShift() throws Exception {
        if (Double.isNaN(this.verticalShift)) {
            this.computeOffsets();
        }
        return this.verticalShift;
    }
    
    public final double getHorizontalShift() throws Exception {
        if (Double.isNaN(this.horizontalShift)) {
            this.computeOffsets();
        }
        return this.horizontalShift;
    }
    
    /**
     * There is no outline when the geometry is null, has type code 3, or the width is zero-length.
     * The geometry is briefly replaced by a default-colored DrawingTransform to build the stroke
     * spec, then restored. Callers set the real brush afterwards.
     */
    public final StrokeStyle createOutline() throws Exception {
        if (this.rootNode.getGeometry() == null || this.rootNode.getGeometry().getTypeCode() == 3 || MathUtil.isZeroLength(this.rootNode.getWidth())) {
            return null;
        }
        final Element2 dmlNode = this.rootNode.getGeometry();
        this.rootNode.setGeometryValue(new DrawingTransform(Paint2.fromColor(Color2.DEFAULT_COLOR)));
        final StrokeStyle buildShapeSpec = this.rootNode.buildShapeSpec(this.paintContext, true);
        this.rootNode.setGeometryValue(dmlNode);
        return buildShapeSpec;
    }
    
    /**
     * Strokes the glyph path and seeds its style from the original outline brush. A non-empty
     * rendered fill then overrides that style, and the outline applies only if its rendered brush
     * is non-empty. The keyed effects are finally applied through ProcessorChain.
     */
    public final CloneableContent decorate(final PathNode glyphPath) throws Exception {
        if (this.skipEffects) {
            return glyphPath;
        }
        final PathNode strokedPath = LineStroker.strokePath(glyphPath);
        if (glyphPath.getShape() != null && glyphPath.getShape().getBrush() != null) {
            strokedPath.setStyle(glyphPath.getShape().getBrush());
        }
        final GraphicsObject fill = this.renderGlyph(strokedPath, this.contentNode);
        final StrokeStyle shapeSpec = this.createOutline();
        if (shapeSpec != null) {
            shapeSpec.setBrush(this.renderGlyph(strokedPath, this.rootNode.getGeometry()));
        }
        if (!fill.isEmpty()) {
            strokedPath.setStyle(fill);
        }
        if (shapeSpec != null && shapeSpec.getBrush() != null && !shapeSpec.getBrush().isEmpty()) {
            strokedPath.setShape(shapeSpec);
        }
        final GraphicsState6 glyphGroup = new GraphicsState6();
        glyphGroup.addChild(strokedPath);
        return (GraphicsState6)ProcessorChain.renderWithDefaults(this.effects, glyphGroup, this.environment);
    }
}
