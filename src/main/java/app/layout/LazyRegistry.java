/*
 * Builds layout helpers and renderers lazily. Each getter creates its instance on the first call,
 * stores it in the matching public field and returns that same object afterwards. Most are
 * constructed with the shared context. The ChartTextDefaults instances take no arguments, and the
 * two AxisStyle instances differ only by a boolean flag. Nothing is built in the constructor
 * except defaultSpacing.
 */
package app.layout;

import app.core.UnitConverter2;

/**
 * Holds lazily created instances and references they need in order to work.
 */
public final class LazyRegistry
{
    /**
     * Five points converted by pointsToEmu, so the value is in EMU, not points.
     */
    public float defaultSpacing;

    public LayoutContext4 context;

    public ParagraphDefaults imageLoader;
    public ConversionTable colorSpace;
    public TableRowStyle2 textLayout;
    public StyleSelector pathBuilder;
    public TableRowStyle2 pageStore;
    public ChartBuilder fontManager;
    public AxisStyle compressedWriter;
    public AxisStyle plainWriter;
    public DefaultStyleProperties encoder;
    public DefaultStyleSheet decoder;
    public CmapFormat12Reader paintBuilder;
    public PatternRenderer fillPainter;
    public CyclicPalette shaderPool;
    public ChartStyle blendMode;
    public DefaultTextStyle gradientFactory;
    public FontSizeStyle patternFactory;
    public TableRowStyle2 clipFactory;
    public TableCellStyle stateStack;
    public ShapeStyleDefaults markerCache;
    public StyleTable3 shapeFactory;

    public LazyRegistry(LayoutContext4 factory)
    {
        this.defaultSpacing = UnitConverter2.pointsToEmu(5);
        // Instances capture context when they are first built. Replacing this field later does not
        // affect helpers that already exist.
        this.context = factory;
    }

    /**
     * The null check is the only cache test. Writing null into one of the public fields makes the
     * next call build a fresh instance.
     */
    public final StyleTable3 getShapeFactory()
    {
        if (this.shapeFactory == null)
        {
            this.shapeFactory = new StyleTable3(this.context);
        }
        return this.shapeFactory;
    }

    public final ShapeStyleDefaults getMarkerCache()
    {
        if (this.markerCache == null)
        {
            this.markerCache = new ShapeStyleDefaults(this.context);
        }
        return this.markerCache;
    }

    public final TableCellStyle getStateStack()
    {
        if (this.stateStack == null)
        {
            this.stateStack = new TableCellStyle(this.context);
        }
        return this.stateStack;
    }

    /**
     * clipFactory, pageStore, textLayout, spacing, margin and top are all TableRowStyle2 built the
     * same way. Each is still a separate object, so state set on one is not seen through another.
     */
    public final TableRowStyle2 getClipFactory()
    {
        if (this.clipFactory == null)
        {
            this.clipFactory = new TableRowStyle2(this.context);
        }
        return this.clipFactory;
    }

    public final FontSizeStyle getPatternFactory()
    {
        if (this.patternFactory == null)
        {
            this.patternFactory = new FontSizeStyle(this.context);
        }
        return this.patternFactory;
    }

    public final DefaultTextStyle getGradientFactory()
    {
        if (this.gradientFactory == null)
        {
            this.gradientFactory = new DefaultTextStyle(this.context);
        }
        return this.gradientFactory;
    }

    public final ChartStyle getBlendMode()
    {
        if (this.blendMode == null)
        {
            this.blendMode = new ChartStyle(this.context);
        }
        return this.blendMode;
    }

    public final CyclicPalette getShaderPool()
    {
        if (this.shaderPool == null)
        {
            this.shaderPool = new CyclicPalette(this.context);
        }
        return this.shaderPool;
    }

    public final PatternRenderer getFillPainter()
    {
        if (this.fillPainter == null)
        {
            this.fillPainter = new PatternRenderer(this.context);
        }
        return this.fillPainter;
    }

    public final CmapFormat12Reader getPaintBuilder()
    {
        if (this.paintBuilder == null)
        {
            this.paintBuilder = new CmapFormat12Reader(this.context);
        }
        return this.paintBuilder;
    }

    public final DefaultStyleSheet getDecoder()
    {
        if (this.decoder == null)
        {
            this.decoder = new DefaultStyleSheet(this.context);
        }
        return this.decoder;
    }

    public final DefaultStyleProperties getEncoder()
    {
        if (this.encoder == null)
        {
            this.encoder = new DefaultStyleProperties(this.context);
        }
        return this.encoder;
    }

    public final AxisStyle getCompressedWriter()
    {
        if (this.compressedWriter == null)
        {
            // Passing true here and false in getPlainWriter is the only difference between the two
            // AxisStyle instances.
            this.compressedWriter = new AxisStyle(this.context, true);
        }
        return this.compressedWriter;
    }

    public final AxisStyle getPlainWriter()
    {
        if (this.plainWriter == null)
        {
            this.plainWriter = new AxisStyle(this.context, false);
        }
        return this.plainWriter;
    }

    public final ConversionTable getColorSpace()
    {
        if (this.colorSpace == null)
        {
            // Built once like the rest. Every later call returns this same instance.
            this.colorSpace = new ConversionTable(this.context);
        }

        return this.colorSpace;
    }

    public final ChartBuilder getFontManager()
    {
        if (this.fontManager == null)
        {
            this.fontManager = new ChartBuilder(this.context);
        }
        return this.fontManager;
    }

    public final TableRowStyle2 getPageStore()
    {
        if (this.pageStore == null)
        {
            this.pageStore = new TableRowStyle2(this.context);
        }
        return this.pageStore;
    }

    public final ParagraphDefaults getImageLoader()
    {
        if (this.imageLoader == null)
        {
            this.imageLoader = new ParagraphDefaults(this.context);
        }
        return this.imageLoader;
    }

    public final StyleSelector getPathBuilder()
    {
        if (this.pathBuilder == null)
        {
            this.pathBuilder = new StyleSelector(this.context);
        }
        return this.pathBuilder;
    }

    /**
     * This getter declares Exception, so callers must handle it even though the body matches
     * getPageStore.
     */
    public final TableRowStyle2 getTextLayout() throws Exception
    {
        if (this.textLayout == null)
        {
            this.textLayout = new TableRowStyle2(this.context);
        }
        return this.textLayout;
    }

    /*
     * Text defaults by role, built on first use like the renderers above: data labels and axis
     * ticks (defaults), axis text (textProps), wrapped text blocks (height), series names in the 3D
     * view (palette) and the data table (metrics).
     */
    public ChartTextDefaults defaults;
    /**
     * These four fields are filled lazily like defaults, by their getters below.
     */
    public ChartTextDefaults textProps;
    public ChartTextDefaults height;
    public ChartTextDefaults palette;
    public ChartTextDefaults metrics;

    /*
     * Renderers of roles that have no frame defaults of their own, so each is a TableRowStyle2 like
     * clipFactory, pageStore and textLayout: the data table's text (spacing) and cells (margin),
     * and wrapped text blocks (top).
     */
    public TableRowStyle2 spacing;
    public TableRowStyle2 margin;
    public TableRowStyle2 top;

    public final ChartTextDefaults getDefaults()
    {
        if (this.defaults == null)
        {
            // ChartTextDefaults is built without the context, unlike the renderers above.
            this.defaults = new ChartTextDefaults();
        }
        return this.defaults;
    }

    public final ChartTextDefaults getTextProps()
    {
        if (this.textProps == null)
        {
            this.textProps = new ChartTextDefaults();
        }
        return this.textProps;
    }

    public final ChartTextDefaults getHeight()
    {
        if (this.height == null)
        {
            this.height = new ChartTextDefaults();
        }
        return this.height;
    }

    public final ChartTextDefaults getPalette()
    {
        if (this.palette == null)
        {
            this.palette = new ChartTextDefaults();
        }
        return this.palette;
    }

    public final ChartTextDefaults getMetrics()
    {
        if (this.metrics == null)
        {
            this.metrics = new ChartTextDefaults();
        }
        return this.metrics;
    }

    public final TableRowStyle2 getSpacing()
    {
        if (this.spacing == null)
        {
            // Each of these roles gets its own TableRowStyle2, even though the construction is the
            // same.
            this.spacing = new TableRowStyle2(this.context);
        }
        return this.spacing;
    }

    public final TableRowStyle2 getMargin()
    {
        if (this.margin == null)
        {
            this.margin = new TableRowStyle2(this.context);
        }
        return this.margin;
    }

    /**
     * Despite its name, this creates the instance on the first call like the other getters, rather
     * than only reading the field.
     */
    public final TableRowStyle2 peekTop()
    {
        if (this.top == null)
        {
            this.top = new TableRowStyle2(this.context);
        }
        return this.top;
    }
}
