package app.layout;

import app.core.UnitConverter2;

/**
 * Holds lazily created instances and references they need in order to work.
 */
public final class LazyRegistry
{
    /**
     * Set once in the constructor from 5 points converted by UnitConverter2.pointsToEmu; no getter
     * changes it afterwards.
     */
    public float defaultSpacing;

    /**
     * Every getter passes this same context to the constructor it calls. Reassigning the field
     * later does not rebuild instances that already exist.
     */
    public LayoutContext4 context;

    /**
     * All instance fields start null and are public. A getter builds its instance on the first
     * call and returns the cached one after that. Assigning a field directly replaces the cached
     * instance, and setting it back to null makes the next call build a new one.
     */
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

    /**
     * The chart style parts by the chart element they paint, each built for the context's chart
     * style (getOwnerLimit) like the parts above.
     */
    public ParagraphDefaults chartArea;
    public StyleTable3 plotArea;
    public FontSizeStyle plotArea3d;
    public TableRowStyle2 piePlotArea;
    public DefaultStyleProperties floor;
    public TableCellStyle backWall;
    public ShapeStyleDefaults upBars;
    public ConversionTable downBars;
    public DefaultTextStyle axis;
    public ChartStyle majorGridlines;
    public ChartStyle minorGridlines;
    public StyleSelector dropLines;
    public PatternRenderer errorBars;
    public ChartBuilder dataLabels;
    public AxisStyle dataPoints;
    public AxisStyle dataPoints3d;
    public CyclicPalette dataPointMarker;

    public LazyRegistry(LayoutContext4 factory)
    {
        this.defaultSpacing = UnitConverter2.pointsToEmu(5);
        this.context = factory;
    }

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

    /**
     * compressedWriter and plainWriter share the type AxisStyle and differ only in the flag passed
     * (true here, false in getPlainWriter). Each is cached in its own field, so both can exist at
     * once.
     */
    public final AxisStyle getCompressedWriter()
    {
        if (this.compressedWriter == null)
        {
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
     * This is the only getter that declares Exception. If the constructor throws, the field stays
     * null and the next call tries again.
     */
    public final TableRowStyle2 getTextLayout() throws Exception
    {
        if (this.textLayout == null)
        {
            this.textLayout = new TableRowStyle2(this.context);
        }
        return this.textLayout;
    }

    /**
     * The chart area behind the whole chart.
     */
    public final ParagraphDefaults getTheme()
    {
        if (this.chartArea == null)
        {
            this.chartArea = new ParagraphDefaults(this.context);
        }
        return this.chartArea;
    }

    /**
     * The plot area of a chart with axes.
     */
    public final StyleTable3 getFrameRenderer()
    {
        if (this.plotArea == null)
        {
            this.plotArea = new StyleTable3(this.context);
        }
        return this.plotArea;
    }

    /**
     * The plot area of a chart drawn inside a host shape.
     */
    public final FontSizeStyle getImageRenderer()
    {
        if (this.plotArea3d == null)
        {
            this.plotArea3d = new FontSizeStyle(this.context);
        }
        return this.plotArea3d;
    }

    /**
     * The plot area of a lone pie or doughnut group; it paints nothing.
     */
    public final TableRowStyle2 getTextRenderer()
    {
        if (this.piePlotArea == null)
        {
            this.piePlotArea = new TableRowStyle2(this.context);
        }
        return this.piePlotArea;
    }

    /**
     * The floor and the side walls of a 3-D chart.
     */
    public final DefaultStyleProperties getMaxOptions()
    {
        if (this.floor == null)
        {
            this.floor = new DefaultStyleProperties(this.context);
        }
        return this.floor;
    }

    /**
     * The back wall of a 3-D chart.
     */
    public final TableCellStyle getAltOptions()
    {
        if (this.backWall == null)
        {
            this.backWall = new TableCellStyle(this.context);
        }
        return this.backWall;
    }

    /**
     * Up bars (close above open).
     */
    public final ShapeStyleDefaults getNegativeFill()
    {
        if (this.upBars == null)
        {
            this.upBars = new ShapeStyleDefaults(this.context);
        }
        return this.upBars;
    }

    /**
     * Down bars (close below open).
     */
    public final ConversionTable getPositiveFill()
    {
        if (this.downBars == null)
        {
            this.downBars = new ConversionTable(this.context);
        }
        return this.downBars;
    }

    /**
     * Axis lines and tick marks.
     */
    public final DefaultTextStyle getRenderer()
    {
        if (this.axis == null)
        {
            this.axis = new DefaultTextStyle(this.context);
        }
        return this.axis;
    }

    /**
     * Major gridlines.
     */
    public final ChartStyle getSecondaryRenderer()
    {
        if (this.majorGridlines == null)
        {
            this.majorGridlines = new ChartStyle(this.context);
        }
        return this.majorGridlines;
    }

    /**
     * Minor gridlines.
     */
    public final ChartStyle getPrimaryRenderer()
    {
        if (this.minorGridlines == null)
        {
            this.minorGridlines = new ChartStyle(this.context);
        }
        return this.minorGridlines;
    }

    /**
     * Drop lines and high-low lines.
     */
    public final StyleSelector getCell()
    {
        if (this.dropLines == null)
        {
            this.dropLines = new StyleSelector(this.context);
        }
        return this.dropLines;
    }

    /**
     * Error bars.
     */
    public final PatternRenderer getBrush()
    {
        if (this.errorBars == null)
        {
            this.errorBars = new PatternRenderer(this.context);
        }
        return this.errorBars;
    }

    /**
     * Data labels; they have no fill or line of their own.
     */
    public final ChartBuilder getStyleOptions()
    {
        if (this.dataLabels == null)
        {
            this.dataLabels = new ChartBuilder(this.context);
        }
        return this.dataLabels;
    }

    /**
     * Filled data points (bars, areas, pie slices, legend keys).
     */
    public final AxisStyle getFillDefaults()
    {
        if (this.dataPoints == null)
        {
            this.dataPoints = new AxisStyle(this.context, false);
        }
        return this.dataPoints;
    }

    /**
     * Filled data points of a 3-D chart.
     */
    public final AxisStyle getAxisStyle()
    {
        if (this.dataPoints3d == null)
        {
            this.dataPoints3d = new AxisStyle(this.context, true);
        }
        return this.dataPoints3d;
    }

    /**
     * Markers and series drawn as one path in the series colors.
     */
    public final CyclicPalette getSecondaryStyle()
    {
        if (this.dataPointMarker == null)
        {
            this.dataPointMarker = new CyclicPalette(this.context);
        }
        return this.dataPointMarker;
    }
}
