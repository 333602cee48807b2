/*
 * Holds a FontMetricsProvider reference and fifteen hash maps, each created empty. Every map
 * except objectCache maps a style or settings type to the same type, the form of an intern pool
 * where an equal value finds the stored instance. objectCache maps a StyleKey to a TextRenderer2.
 * All lookups depend on the key types' equals and hashCode.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;

public final class ResourceCaches {
    public FontMetricsProvider document;
    public Map<CellStyle2, CellStyle2> fillCache = new HashMap<>();
    public Map<RenderStyle, RenderStyle> strokeCache = new HashMap<>();
    public Map<ParagraphProperties3, ParagraphProperties3> patternCache = new HashMap<>();
    public Map<TextBoxSettings, TextBoxSettings> shadingCache = new HashMap<>();
    public Map<EncoderSettings, EncoderSettings> fontCache = new HashMap<>();
    public Map<SvgStyle, SvgStyle> colorSpaceCache = new HashMap<>();
    public Map<ChartElementOptions, ChartElementOptions> xObjectCache = new HashMap<>();
    public Map<TextStyle3, TextStyle3> annotationCache = new HashMap<>();
    public Map<CellStyle, CellStyle> pageCache = new HashMap<>();
    public Map<CellStyle3, CellStyle3> widgetCache = new HashMap<>();
    public Map<BorderSet3, BorderSet3> formCache = new HashMap<>();
    public Map<CellSpan, CellSpan> extGStateCache = new HashMap<>();
    public Map<SpacingFormat, SpacingFormat> tagCache = new HashMap<>();
    public Map<ShapeProperties, ShapeProperties> cmapCache = new HashMap<>();
    public Map<StyleKey, TextRenderer2> objectCache = new HashMap<>();
}
