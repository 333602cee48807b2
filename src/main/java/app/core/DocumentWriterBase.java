package app.core;

import java.util.HashMap;
import java.util.WeakHashMap;

public abstract class DocumentWriterBase {
  public StringBuilder textBuffer;
  /**
   * Rendered glyph images, keyed by normalized text bytes together with the glyph ids; getGlyphs
   * fills it.
   */
  public KeyedCache<NamedKeyBlob> runCache;
  public IntMap<byte[]> bytesCache;
  public FontMetricsProvider fontMetrics;
  /**
   * One GlyphMapper per resolved font path, so fonts that resolve to the same path share one
   * opened mapper.
   */
  public IndexedMap<GlyphMapper> fontCache;
  /**
   * Maps a font cache key to its resolved font path; resolveFontName fills it once per key.
   */
  public HashMap<String, String> fontNameMap;
  public HashMap<String, String> bookmarkMap;
  public Metrics settings;
  public EncoderStrategy encoderStrategy;
  public Listener warningCallback;
  public ImageFormatDetector fontBuilder;
  public String basePath;
  public int bookmarkCounter;
  /**
   * Count of image names issued so far; imageName increments it before use, so the first name
   * carries 1.
   */
  public int imageCounter;
  /**
   * True in XPS mode, where each page is a part of its own with FixedPage as the root element;
   * otherwise pages are nested in one FixedDocument.
   */
  public boolean standalonePage;
  /**
   * Keyed by array identity, since Java arrays do not override equals or hashCode: only the same
   * array object hits, not equal contents, and an entry drops once its key array is otherwise
   * unreachable.
   */
  private final WeakHashMap<byte[], byte[]> normalizedCache = new WeakHashMap<byte[], byte[]>();

  public DocumentWriterBase(String basePath, int fontFlags, Listener warningCallback, boolean xpsMode) {
    textBuffer = new StringBuilder();
    runCache = new KeyedCache<NamedKeyBlob>();
    bytesCache = new IntMap<byte[]>();
    fontCache = new IndexedMap<GlyphMapper>();
    fontNameMap = new HashMap<String, String>();
    bookmarkMap = new HashMap<String, String>();
    settings = new Metrics();
    // Checked before the callback is stored or passed to the ImageFormatDetector, so a null fails
    // at once with the argument name.
    if (warningCallback == null) {
      throw new NullPointerException("warningCallback");
    }
    this.basePath = basePath;
    this.warningCallback = warningCallback;
    fontBuilder = new ImageFormatDetector(fontFlags, warningCallback);
    encoderStrategy = xpsMode ? new OpenXpsNamespaces2() : new PlainEncoder();
    standalonePage = xpsMode;
    fontMetrics = FontMetricsProvider.create(xpsMode);
  }

  public final void warn(int code, String message) {
    // Every warning is sent with the fixed second argument 4; the code and message pass through
    // unchanged.
    warningCallback.onEvent(code, 4, message);
  }

  public abstract boolean isObfuscatedFont();

  public final boolean isStandalonePage() {
    return standalonePage;
  }

  public final String resolvePath(String path) {
    return PathUtils.combinePaths(basePath, path);
  }

  /**
   * A repeated anchor gets its stored name back, and a new anchor gets bookmark_ plus the counter,
   * so anchors a, b, a give bookmark_0, bookmark_1, bookmark_0.
   */
  public final String bookmarkName(String anchor) {
    String value = CacheUtil.getOrNull(bookmarkMap, anchor);
    if (value != null) {
      return value;
    }
    value = Text2.format("bookmark_{0}", bookmarkCounter++);
    bookmarkMap.put(anchor, value);
    return value;
  }

  /**
   * Only on the first request for a cache key is an id built from the key and flags, formatted
   * with D, given the extension and joined to basePath; fonts that share a key share the name.
   */
  public String resolveFontName(FontInfo2 font) throws Exception {
    String cacheKey = CacheUtil.getOrNull(fontNameMap, font.getCacheKey());
    if (cacheKey == null) {
      ClassId store = FontLookup.createId(font.getCacheKey(), font.getFlags());
      String ext = isObfuscatedFont() ? "odttf" : "ttf";
      cacheKey = resolvePath(Text2.format("{0}.{1}", store.format("D"), ext));
      DictionaryUtil.addUnique(fontNameMap, font.getCacheKey(), cacheKey);
    }
    return cacheKey;
  }

  public String imageName(byte[] imageData) throws Exception {
    // Not cached: each call takes the next number, even for identical bytes, so the third call
    // gives image3 with the detected format's extension.
    int format = ImageFormats.detectFormat(imageData);
    return resolvePath(Text2.format("image{0}.{1}", ++imageCounter, ContentTypes.getExtension(format)));
  }

  /**
   * The mapper is cached under the resolved path, not the font object; a miss opens the font's
   * default stream once and keeps it.
   */
  public final GlyphMapper loadFont(FontInfo2 font) throws Exception {
    String fontName = resolveFontName(font);
    GlyphMapper glyph = MapLookup.getIndexedOrNull(fontCache, fontName);
    if (glyph == null) {
      glyph = font.openDefaultStream();
      fontCache.put(fontName, glyph);
    }
    return glyph;
  }

  /**
   * Each entry is an optional (2:1) prefix for supplementary code points, the glyph id, a comma
   * and the width, with semicolons between entries. The width is the metric's bottom value per 100
   * em units: a bottom of 1024 with 2048 units per em gives 50. The trailing semicolon is cut, and
   * no code points give an empty string.
   */
  public final String buildWidths(FontInfo2 font, String codePoints) throws Exception {
    GlyphMapper glyph = loadFont(font);
    StringBuilder widths = new StringBuilder();
    CodePointIterator iterator = new CodePointIterator(codePoints);
    for (Integer cp : iterator) {
      int codePoint = cp.intValue();
      Insets metric = font.getCmapTable().getOrDefault(codePoint);
      String rangePrefix = Utf16.isSupplementary(codePoint) ? "(2:1)" : "";

      String widthText = CharUtil.formatFloat(metric.getBottom() * 100.0F / font.getUnitsPerEm());
      Formatter.appendFormat(widths, "{0}{1},{2};", rangePrefix, glyph.getGlyphId(codePoint), widthText);
    }
    if (widths.length() > 0) {
      widths.setLength(widths.length() - 1);
    }
    return widths.toString();
  }

  public final String buildCharList(FontInfo2 font, String codePoints) throws Exception {
    GlyphMapper glyph = loadFont(font);
    // The shared buffer is cleared on each call; the returned String is a copy, so later calls
    // leave it as it is. Code points whose glyph id is negative are left out.
    textBuffer.setLength(0);
    CodePointIterator iterator = new CodePointIterator(codePoints);
    for (Integer cp : iterator) {
      int codePoint = cp.intValue();
      if (glyph.getGlyphId(codePoint) >= 0) {
        Formatter.appendNonNull(textBuffer, Utf16.codePointToString(codePoint));
      }
    }
    return textBuffer.toString();
  }

  public final FontMetricsProvider getFontMetrics() {
    return fontMetrics;
  }

  public final ImageFormatDetector getFontBuilder() {
    return fontBuilder;
  }

  public final Metrics getSettings() {
    return settings;
  }

  public final IndexedMap<GlyphMapper> getFontCache() {
    return fontCache;
  }

  public final KeyedCache<NamedKeyBlob> getRunCache() {
    return runCache;
  }

  public final EncoderStrategy getEncoderStrategy() {
    return encoderStrategy;
  }

  public final void setSettings(Metrics settings) {
    this.settings = settings;
  }

  public String getFontName(FontInfo2 font) throws Exception {
    return resolveFontName(font);
  }

  /**
   * Normalizing is skipped when the very same array comes again, and rendering is skipped for a
   * repeat of normalized bytes and glyph ids. Only a render miss calls imageName, so the image
   * counter moves once per distinct run.
   */
  public NamedKeyBlob getGlyphs(byte[] encodedText, Margins glyphIds) throws Exception {
    byte[] stored = normalizedCache.get(encodedText);
    if (stored == null) {
      stored = fontBuilder.normalize(encodedText);
      normalizedCache.put(encodedText, stored);
    }
    NamedKeyBlob prepared = runCache.getByKey(stored, glyphIds);
    if (prepared == null) {
      byte[] combined = fontBuilder.render(stored, glyphIds);
      prepared = new NamedKeyBlob(imageName(combined), ImageFormats.readInfo(combined), combined);
      runCache.putByKey(stored, glyphIds, prepared);
    }
    return prepared;
  }
}
