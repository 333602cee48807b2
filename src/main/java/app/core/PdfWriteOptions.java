/*
 * Holds the settings for writing a PDF: compression, quality, fonts, PDF version, PDF/A level and
 * several shared rendering objects. Most members are plain getters and setters. setQuality,
 * setResolution and setContext check or adjust their input, and validatePdfA rejects settings that
 * conflict with PDF/A. The constructor ties the renderer to the given font provider, and the
 * defaults are set in the field initializers and the constructor.
 */
package app.core;

public final class PdfWriteOptions extends StyleHolder {
  /**
   * Default 3; validatePdfA rejects the value 2, which its message names as LZW.
   */
  public int textCompression = 3;
  /**
   * Default 0; validatePdfA rejects 4 and 5, which its message names as LZW variants.
   */
  public int imageCompression = 0;
  public int quality = 100;
  public boolean embedded;
  public boolean compressStreams;
  public boolean tagged;
  public boolean compact;
  public boolean flatten;
  public boolean outlines;
  public boolean sanitized;
  public boolean linearized;
  public boolean coreFonts;
  public int pdfVersion;
  /**
   * Only 1 and 2 count as PDF/A in isPdfA; 0 and any other value turn the PDF/A checks off.
   */
  public int pdfaLevel = 0;
  public int pageMode;
  /**
   * 0 is the only value validatePdfA accepts when PDF/A is on; in PdfFontManager's choice, mode 0
   * embeds simple fonts.
   */
  public int fontEmbedding = 0;
  public int threads;
  public GraphicsState renderer;
  public int pageCount;
  public app.core.FontProvider document;
  public float resolution;
  public boolean finished;
  public app.core.FontSet fontSet;
  public app.core.ImageSet imageSet;
  /**
   * Created eagerly so getContext returns an object before any setter runs.
   */
  public app.core.GraphicsState3 context = new app.core.GraphicsState3();
  public app.core.BrushSettings resources = new app.core.BrushSettings();

  public PdfWriteOptions(app.core.FontProvider document) {
    this.pdfVersion = 1;
    this.compact = true;
    this.document = document;
    // The renderer is built from the same provider stored in document; setRenderer can replace it
    // later.
    this.renderer = new GraphicsState(document);
  }

  public final void setFlatten(boolean flatten) {
    this.flatten = flatten;
  }

  /** The language tag of the document text (for example "en-US"). */
  public String locale;

  public final String getLocale() {
    return locale;
  }

  public final void setLocale(String locale) {
    this.locale = locale;
  }

  public final void setCompact(boolean compact) {
    this.compact = compact;
  }

  public final void setFontEmbedding(int fontEmbedding) {
    this.fontEmbedding = fontEmbedding;
  }

  public final void setThreads(int threads) {
    this.threads = threads;
  }

  public final void setImageCompression(int imageCompression) {
    this.imageCompression = imageCompression;
  }

  public final void setQuality(int quality) {
    // Accepts 0 through 100 inclusive; 101 or -1 throws IllegalArgumentException and leaves the
    // previous value.
    if (quality >= 0 && quality <= 100) {
      this.quality = quality;
    } else {
      throw new IllegalArgumentException("value");
    }
  }

  public final void setCompressStreams(boolean compressStreams) {
    this.compressStreams = compressStreams;
  }

  public final void setPdfVersion(int pdfVersion) {
    this.pdfVersion = pdfVersion;
  }

  public final void setEmbedded(boolean embedded) {
    this.embedded = embedded;
  }

  public final void setTextCompression(int textCompression) {
    this.textCompression = textCompression;
  }

  public final void setCoreFonts(boolean coreFonts) {
    this.coreFonts = coreFonts;
  }

  public final app.core.GraphicsState3 getContext() {
    return this.context;
  }

  public final float getResolution() {
    return this.resolution;
  }

  public final int getPageCount() {
    return this.pageCount;
  }

  public final void finish() {
    this.finished = true;
  }

  public final boolean isFinished() {
    return this.finished;
  }

  public final app.core.FontSet getFontSet() {
    return this.fontSet;
  }

  public final app.core.ImageSet getImageSet() {
    return this.imageSet;
  }

  public final boolean getOutlines() {
    return this.outlines;
  }

  public final app.core.BrushSettings getResources() {
    return this.resources;
  }

  /**
   * Call after all settings are made: it checks nothing unless isPdfA is true, and then throws on
   * the first conflicting setting in the order shown, so only one problem is reported per call.
   */
  public final void validatePdfA() {
    if (this.isPdfA()) {
      if (this.isEncrypted()) {
        throw new IllegalArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
      }

      if (this.textCompression == 2) {
        throw new IllegalArgumentException("LZW text compression algorithm does not conform with PDF/A standard.");
      }

      if (this.imageCompression == 4 || this.imageCompression == 5) {
        throw new IllegalArgumentException("LZW image compression algorithms does not conform with PDF/A standard.");
      }

      if (this.fontEmbedding != 0) {
        throw new IllegalArgumentException("PDF/A compliance requires that all fonts including standard Windows fonts must be embedded.");
      }

      if (this.coreFonts) {
        throw new IllegalArgumentException("Using core fonts is not allowed because PDF/A compliance requires that all fonts must be embedded.");
      }
    }
  }

  public final boolean getTagged() {
    return this.tagged;
  }

  public final boolean isPdfA() {
    return this.pdfaLevel == 1 || this.pdfaLevel == 2;
  }

  public final app.core.FontProvider getDocument() {
    return this.document;
  }

  public final GraphicsState getRenderer() {
    return this.renderer;
  }

  public final void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public final void setRenderer(GraphicsState renderer) {
    this.renderer = renderer;
  }

  public final void setContext(app.core.GraphicsState3 context) {
    // A null argument is replaced by a new GraphicsState3, so this setter never leaves context
    // null.
    this.context = context == null ? new app.core.GraphicsState3() : context;
  }

  public final void setResources(app.core.BrushSettings resources) {
    // Unlike setContext, null is stored as given.
    this.resources = resources;
  }

  public final void setTagged(boolean tagged) {
    this.tagged = tagged;
  }

  public final void setResolution(float resolution) {
    // Zero is accepted; only values below zero throw.
    if (resolution < 0.0F) {
      throw new IllegalArgumentException("Parameter name: value");
    }

    this.resolution = resolution;
  }

  public final boolean getLinearized() {
    return this.linearized;
  }

  public final int getPdfaLevel() {
    return this.pdfaLevel;
  }

  public final int getPageMode() {
    return this.pageMode;
  }

  public final boolean getSanitized() {
    return this.sanitized;
  }

  public final boolean getFlatten() {
    return this.flatten;
  }

  public final boolean getCompact() {
    return this.compact;
  }

  public final int getFontEmbedding() {
    return this.fontEmbedding;
  }

  public final int getThreads() {
    return this.threads;
  }

  public final int getImageCompression() {
    return this.imageCompression;
  }

  public final int getQuality() {
    return this.quality;
  }

  public final boolean getCompressStreams() {
    return this.compressStreams;
  }

  public final int getPdfVersion() {
    return this.pdfVersion;
  }

  public final boolean getEmbedded() {
    return this.embedded;
  }

  public final int getTextCompression() {
    return this.textCompression;
  }

  public final boolean getCoreFonts() {
    return this.coreFonts;
  }

  public final boolean isEncrypted() {
    return false;
  }

  public final void setLinearized(boolean linearized) {
    this.linearized = linearized;
  }

  public final void setPdfaLevel(int pdfaLevel) {
    this.pdfaLevel = pdfaLevel;
  }

  public final void setPageMode(int pageMode) {
    this.pageMode = pageMode;
  }

  public final void setSanitized(boolean sanitized) {
    this.sanitized = sanitized;
  }
}
