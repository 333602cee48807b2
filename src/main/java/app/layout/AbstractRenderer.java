/*
 * Resolves per-index drawing resources for a series: colors, fills, strokes and formatted runs.
 * They come from the Frame settings' descriptor (primary), group (secondary) and symbol entries,
 * looked up on the sheet's current node. Indexes wrap modulo the relevant array length, so a
 * running index cycles through the available entries. One lazily built RenderState painter is
 * shared by createRenderedRun, createFormattedRun and applyStyle, and each of them sets the
 * painter's style before using it. setSettings must be called before these methods, because they
 * and getPainter read settings without a null check.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ContentRenderer;
import app.core.GraphicsObject;
import app.core.MathUtil;
import app.core.StrokeStyle;

public abstract class AbstractRenderer implements Provider
{
    public LayoutContext4 sheet;
    public Frame settings;
    public StyleSet2 builder;
    /**
     * Built on the first getPainter call and reused afterwards, so its style is whatever the last
     * caller set.
     */
    public RenderState painter;
    public StyleProperties5 texture;
    /**
     * Created lazily by createFormattedRun and then reused for every later formatted run.
     */
    public ContentRenderer layoutBuilder;

    public AbstractRenderer(LayoutContext4 sheet)
    {
        this.sheet = sheet;
    }

    /**
     * Wraps index over the descriptor's series: with 5 series, index 7 picks entry 2. Java's %
     * keeps the sign of index, so callers pass non-negative indexes.
     */
    public RenderContext4 getPrimaryColor(int index)
    {
        index = index % settings.getDescriptor().getSeries().length;
        return settings.getDescriptor().getSeries()[index];
    }

    public RenderContext4 getSecondaryColor(int index)
    {
        // A group with no series yields null, but the group itself must be non-null here.
        if(settings.getGroup().getSeries() == null) return null;

        index = index % settings.getGroup().getSeries().length;
        return settings.getGroup().getSeries()[index];
    }

    /**
     * Maps in two steps. index wraps into the group's indices array, and the stored value selects
     * the paint from the current node. For indices {4, 9}, index 3 becomes 1, which becomes 9.
     */
    public final Paint2 getGlyphStyle(int index)
            throws Exception
    {
        if(settings.getGroup().getIndices() == null) return null;

        index = index % settings.getGroup().getIndices().length;
        index = settings.getGroup().getIndices()[index];

        return this.sheet.getRect().getCurrentNode().getWidth(index);
    }

    public final DrawingShape2 createPaint(int index)
            throws Exception
    {
        // Without a group there is no fill. The returned shape is taken from the current node by
        // the group's kind.
        if(settings.getGroup() == null) return null;

        DrawingShape2 fill = this.sheet.getRect().getCurrentNode().getNote(settings.getGroup().getKind());

        // The shape's own width is kept unless the group has a positive weight.
        if(settings.getGroup().getWeight() > 0) fill.setWidth(settings.getGroup().getWeight());

        fill.setLayout(getGlyphStyle(index));

        return fill;
    }

    //  <summary>
    //  Create a stroke object. Stroke is created using the secondary
    //  resources.
    //  </summary>

    
    public final StrokeStyle createRenderedRun(int index)
            throws Exception
    {
        if(settings.getGroup() == null) return null;

        DrawingShape2 fill = createPaint(index);

        if(fill == null) return null;

        // The secondary color is put on the shared painter before buildShapeSpec reads it, so the
        // stroke uses the secondary series for this index.
        getPainter().setStyle(getSecondaryColor(index));

        return fill.buildShapeSpec(getPainter(), false);
    }

    //  <summary>
    //  Create the formatted run object using the primary resources.
    //  </summary>

    
    public final GraphicsObject createFormattedRun(int index, CloneableContent content)
            throws Exception
    {
        // The descriptor must exist; its indices array is then read without a null check.
        if(settings.getDescriptor() == null) return null;

        Element2 format = this.sheet.getRect().getCurrentNode().getTable(settings.getDescriptor().getKind());

        // Same wrap-then-map lookup as getGlyphStyle, but over the descriptor's indices.
        int paintIndex = index % settings.getDescriptor().getIndices().length;
        paintIndex = settings.getDescriptor().getIndices()[paintIndex];

        format.onContentChanged(this.sheet.getRect().getCurrentNode().getWidth(paintIndex));

        RenderState painter = getPainter();
        if(layoutBuilder == null) layoutBuilder = new ContentRenderer();
        // Bounds are taken from the rendered content and set before the primary color, so process
        // sees both on the painter.
        painter.setBounds(layoutBuilder.renderContent(content));

        getPainter().setStyle(getPrimaryColor(index));

        return format.process(getPainter());
    }

    //  <summary>
    //  Select a color for an index. When there are fewer colors than the sheet's
    //  count, a shaded color is derived.
    //  </summary>

    public final RenderContext4 pickColor(int index, RenderContext4[] colors)
    {
        // Example for the derived case: with max depth 5, two colors and index 3, base is
        // colors[1]. pointCount becomes (5+1)/2 = 3, index becomes 1, and pointCount becomes 5
        // after adding 2. value is 2/5*140-70 = -14, giving a shade of 86 combined with the base.
        if(colors == null || colors.length < this.sheet.computeMaxDepth())
        {
            RenderContext4 base = null;

            if (colors != null) base = colors[index % colors.length];

            int seriesCount = this.sheet.computeMaxDepth();

            int pointCount = seriesCount;
            if (colors != null && colors.length < seriesCount)
            {
                pointCount++;
                pointCount = pointCount / colors.length;
                // Indexes sharing one base color are spread across the tint/shade range by their
                // position in that group.
                index = index / colors.length;
            }

            double scale = 140;
            double start = -70F;

            pointCount += 2;
            // value ranges over (-70, 70): negative gives a shade, positive a tint. An exact 0
            // leaves lumMod null, so null is returned.
            double value = (double)(index + 1) / pointCount * scale + start;

            ColorEffect lumMod = null;

            if (value > 0)
                lumMod = Presets.percentToTint(Math.abs(100D - value));

            if (value < 0)
                lumMod = Presets.percentToShade(Math.abs(100D + value));

            if (base != null && lumMod != null)
            {
                ColorModifiers mods = new ColorModifiers();

                mods.addModifier(base);
                mods.addModifier(lumMod);

                return mods;
            }

            // With no colors at all, the tint or shade alone is returned. For example, depth 5 and
            // index 0 gives value -50, which is a shade of 50.
            return lumMod;
        }

        // Enough colors: a plain cyclic pick, so index 6 of 4 colors picks colors[2].
        return colors[index % colors.length];
    }

    public final void applyStyle(DrawingShape2 shape, int index)
            throws Exception
    {
        DrawingShape2 fill = createPaint(index);

        // Geometry and color are taken over only when the shape lacks property 9 and a fill
        // exists. The layout is replaced only if a secondary color was found.
        if (!shape.hasProp(9) && fill != null)
        {
            shape.setGeometryValue(fill.getGeometry());

            getPainter().setStyle(getSecondaryColor(index));

            if (getPainter().getStyle() != null)
            {
                shape.setLayout(Paint2.fromColor(shape.getGeometry().executeWith(this.getPainter())));
            }
        }

        // A fill width replaces only a non-finite shape width, such as NaN or infinity.
        if (fill != null && !MathUtil.isFiniteValue(shape.getWidth()))
            shape.setWidth(fill.getWidth());

        // Clears the shared painter's style so the secondary color does not carry into later
        // calls.
        getPainter().setStyle(null);
    }

    public final void setSettings(Frame value) { this.settings = value; }

    public final boolean hasBorders()
    {
        // True only when the owner's layout width is strictly positive.
        return this.getSheet().getOwner().getLayout().getWidth() > 0;
    }

    public final LayoutContext4 getSheet() { return this.sheet; }
    public final Frame getSettings() { return this.settings; }

    public final RenderState getPainter()
    {
        if(painter == null)
        {
            DocumentContext r = this.sheet.getRect();

            // The builder is assembled once from the settings present at the first call. Each of
            // group, descriptor and symbol adds its property set keyed by that entry's kind; later
            // changes to settings do not reach it.
            if(builder == null)
            {
                StyleSet2 builder = new StyleSet2();

                if(settings.getGroup() != null)
                {
                    builder.setParaProps(new FootnoteReference());
                    builder.getParaProps().setNoteIndex(settings.getGroup().getKind());
                }

                if(settings.getDescriptor() != null)
                {
                    builder.setSectionProps(new RefField3());
                    builder.getSectionProps().setIndex(settings.getDescriptor().getKind());
                }

                if(settings.getSymbol() != null)
                {
                    builder.setCharProps(new IndexedContainer());
                    builder.getCharProps().setCount(settings.getSymbol().getKind());
                }

                this.builder = builder;
            }

            StyleSet2 builder = this.builder;

            painter = new RenderState(this, r, builder);
            // Zoom is fixed at 1 on both axes when the painter is created.
            painter.setZoomX(1);
            painter.setZoomY(1);
        }

        return painter;
    }

    @Override
    public final Element2 getContent() { return null; }

    public final StyleProperties5 getTexture()
            throws Exception
    {
        // Fetched from the current node by symbol kind and cached. Without a symbol it stays null
        // and is retried on the next call.
        if(texture == null && this.settings.getSymbol() != null)
            texture = this.sheet.getRect().getCurrentNode().getRule(this.settings.getSymbol().getKind());

        return texture;
    }

    public final boolean hasSpecialFlag()
    {
        Document2 document = (Document2)this.sheet.getOwner().getHost().getDocument2();
        // False when the host has no document. Otherwise the result follows the document's
        // layout-options flag.
        return !(document == null) && document.getLayoutOptions().isWord2010Plus();
    }
}
