/*
 * Mutable set of rendering and output options carried on a filter stream. Each option is a public
 * field with a plain setter, and most have a getter. No setter checks ranges or relates one option
 * to another. The defaults are: smooth and hinting on, font name "aw", threshold 10.0, scale 1, an
 * empty title, and the color space from StringEncoder.getDefault(). All other flags start false,
 * other numbers start at 0, and other references start null.
 */
package app.core;

public final class RenderSettings2
  extends BaseFilter
{
  public RenderSettings2(FilterStream p)
  {
    // The wrapped stream is handed only to BaseFilter, and this class keeps no reference of its
    // own.
    super(p);

  }

  public final void setAntiAlias(boolean antiAlias)
  {
    this.antiAlias = antiAlias;
  }

  public final void setSmooth(boolean smooth)
  {
    this.smooth = smooth;
  }

  /**
   * Stored as given, so zero, negative or NaN values pass through to whatever reads the threshold.
   */
  public final void setThreshold(double threshold)
  {
    this.threshold = threshold;
  }

  public final void setHinting(boolean hinting)
  {
    this.hinting = hinting;
  }

  public final void setKerning(boolean kerning)
  {
    this.kerning = kerning;
  }

  /**
   * Any int is accepted, and the default is 0.
   */
  public final void setQuality(int quality)
  {
    this.quality = quality;
  }

  /**
   * No check is made, so a zero or negative scale is stored unchanged over the default of 1.
   */
  public final void setScale(int scale)
  {
    this.scale = scale;
  }

  public final void setFontFile(String fontFile)
  {
    this.fontFile = fontFile;
  }

  /**
   * Set output color space
   */
  public final void setColorSpace(StringEncoder value)
  {
    colorSpace = value;
  }

  /**
   * Despite the parameter name, this is a plain flag copied into bold.
   */
  public final void setBold(boolean emboldenFactor)
  {
    bold = emboldenFactor;
  }

  public final void setFontName(String fontName)
  {
    this.fontName = fontName;
  }

  public final String getFontName()
  {
    return fontName;
  }


  public final boolean isSmooth()
  {
    return smooth;
  }

  public final boolean isAntiAlias()
  {
    return antiAlias;
  }

  public final double getThreshold()
  {
    return threshold;
  }

  public final boolean isHinting()
  {
    return hinting;
  }

  public final boolean isKerning()
  {
    return kerning;
  }

  public final int getQuality()
  {
    return quality;
  }

  public final int getScale()
  {
    return scale;
  }

  public final String getFontFile()
  {
    return fontFile;
  }

  public final StringEncoder getColorSpace()
  {
    return colorSpace;
  }

  public final boolean isBold()
  {
    return bold;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * The title of the HTML page.
   */
  public final String getTitle()
  {
    return title;
  }

  public final void setEmbedFonts(boolean embedFonts)
  {
    this.embedFonts = embedFonts;
  }

  /**
   * Fonts go into the style sheet as data URIs instead of files in the resources folder.
   */
  public final boolean isEmbedFonts()
  {
    return embedFonts;
  }

  public final void setPrettyPrint(boolean prettyPrint)
  {
    this.prettyPrint = prettyPrint;
  }

  /**
   * The HTML and CSS are written indented, one element or rule a line.
   */
  public final boolean isPrettyPrint()
  {
    return prettyPrint;
  }

  public final void setCompact(boolean compact)
  {
    this.compact = compact;
  }

  /**
   * Drawings are written without pixel sizes.
   */
  public final boolean isCompact()
  {
    return compact;
  }

  /**
   * italic, precision, autoSpacing, styleName and baseStyle have setters but no getters here.
   * Readers use the public fields.
   */
  public final void setItalic(boolean italic)
  {
    this.italic = italic;
  }

  public final void setPrecision(int precision)
  {
    this.precision = precision;
  }

  public final void setAutoSpacing(boolean autoSpacing)
  {
    this.autoSpacing = autoSpacing;
  }

  public final void setStyleName(String styleName)
  {
    this.styleName = styleName;
  }

  public final void setBaseStyle(String baseStyle)
  {
    this.baseStyle = baseStyle;
  }

  /**
   * Resolves the targets of links written out; null until set.
   */
  public final void setFieldWriter(LinkResolver fieldWriter)
  {
    this.fieldWriter = fieldWriter;
  }

  /**
   * The layout options the paragraph format builds from the document; null until set.
   */
  public GraphicsState options;

  /**
   * Replaces any earlier options. Passing null returns the field to its unset state.
   */
  public final void setOptions(GraphicsState options)
  {
    this.options = options;
  }



  //////////////////////////////////////////////////////////////////////////////
  //  Instance data
  //////////////////////////////////////////////////////////////////////////////

  public boolean smooth = true;

  /**
   * Anti-aliasing hint
   */
  public boolean antiAlias;

  /**
   * Font kerning hint
   */
  public boolean kerning;

  /**
   * A font name is always present by default, and getFontName returns "aw" until changed.
   */
  public String fontName = "aw";

  /**
   * Rendering quality
   */
  public int quality = 0;

  /**
   * Hinting starts on, unlike kerning and antiAlias, which start false.
   */
  public boolean hinting = true;

  public double threshold = 10.0;

  /**
   * Target color space
   */
  public StringEncoder colorSpace = StringEncoder.getDefault();

  public String fontFile;

  public boolean bold = false;

  /**
   * Magnification factor
   */
  public int scale = 1;

  /**
   * Starts as an empty string rather than null, so getTitle returns null only if null is set
   * explicitly.
   */
  public String title = "";

  public boolean embedFonts;

  public boolean prettyPrint;

  public boolean compact;

  public boolean italic;

  /**
   * Defaults to 0, with no bound enforced by the setter.
   */
  public int precision;

  public boolean autoSpacing;

  public String styleName;

  public String baseStyle;

  public LinkResolver fieldWriter;
}
