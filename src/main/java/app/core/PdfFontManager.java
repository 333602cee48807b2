/*
 * Per-document registry of PDF page resources: fonts, patterns, graphics states, image XObjects
 * and embedded fonts. Each findOrCreate method first looks for an equal existing entry and
 * otherwise builds one named by a prefix and a 1-based ordinal, so repeated requests share a
 * single PDF object. writeResources later emits every collected object in a fixed order. The
 * objects all share the document passed to the constructor.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class PdfFontManager {

  /**
   * usesSystemFont matches family names against this list; it is public and mutable, so changing
   * it changes the embedding choice in findOrCreateFont.
   */
  public static String[] fallbackFontNames = new String[] {"Arial", "Times New Roman"};
  public FormFieldContext document;
  public IndexedMap<SubsetFont> fonts;
  public IndexedMap<NamedResource> patterns;
  public ArrayList<GraphicsState5> graphicsStates;
  public IndexedMap<PdfImage> xObjects;
  public KeyedCache<PdfImage> xObjectIndex;
  /**
   * Keyed by the font cache key alone, so the bold, italic and regular entries in fonts for one
   * source font share one EmbeddedFont.
   */
  public IndexedMap<EmbeddedFont> embeddedFonts;
  public ImageMapper imageMapper;

  public PdfFontManager(FormFieldContext document) {
    this.fonts = new IndexedMap<SubsetFont>();
    this.patterns = new IndexedMap<NamedResource>();
    this.graphicsStates = new ArrayList<GraphicsState5>();
    this.xObjects = new IndexedMap<PdfImage>();
    this.xObjectIndex = new KeyedCache<PdfImage>();
    this.embeddedFonts = new IndexedMap<EmbeddedFont>();
    this.imageMapper = new ImageMapper();
    this.document = document;
  }

  /**
   * Example: prefix "GS" and ordinal 3 give "GS3".
   */
  public static String prefixedName(String prefix, int ordinal) {
    return Text2.format("{0}{1}", prefix, ordinal);
  }

  public static boolean usesSystemFont(FontInfo2 font) {
    for (int i = 0; i < fallbackFontNames.length; ++i) {
      if (Text2.equalsNullSafe(font.getFamilyName(), fallbackFontNames[i])) {
        return true;
      }
    }

    return false;
  }

  /**
   * Linear scan: returns the first stored state whose matches(strokeAlpha, fillAlpha) is true. The
   * do-while ends only by finding a match or by the return inside it once the list is exhausted.
   */
  public final GraphicsState5 findOrCreateGraphicsState(float strokeAlpha, float fillAlpha) {
    Iterator table = this.graphicsStates.iterator();
    GraphicsState5 result;
    do {
      if (!table.hasNext()) {
        // The name uses the count before adding: with two states stored, the new one is "GS3".
        String name = prefixedName("GS", this.graphicsStates.size() + 1);
        result = new GraphicsState5(this.document, name, strokeAlpha, fillAlpha);
        ListUtils.addAndGetIndex(this.graphicsStates, result);
        return result;
      }
      result = (GraphicsState5)table.next();
    } while(!result.matches(strokeAlpha, fillAlpha));

    return result;
  }

  public final PdfImage findOrCreateXObject(byte[] data, Margins margins) throws Exception {
    // Images are deduplicated by the data and margins pair, so the same bytes with different
    // margins produce separate XObjects.
    PdfImage xobject = this.xObjectIndex.getByKey(data, margins);
    if (xobject == null) {
      String name = prefixedName("X", this.xObjects.getCount() + 1);
      xobject = new PdfImage(this.document, name, data, margins);
      this.xObjectIndex.putByKey(data, margins, xobject);
      // The index and the named map are updated together; adding to only one would break reuse or
      // leave the object unwritten.
      this.xObjects.put(xobject.getValue(), xobject);
    }

    return xobject;
  }

  /**
   * Output order is fonts, patterns, graphics states, images, then each embedded font's CID font;
   * every entry gathered by the find methods is written once.
   */
  public final void writeResources(Processor writer) throws Exception {
    Iterator fontIterator = this.fonts.valueList().iterator();

    while(fontIterator.hasNext()) {
      SubsetFont f = (SubsetFont)fontIterator.next();
      f.write(writer);
    }

    Iterator patternIterator = this.patterns.valueList().iterator();

    while(patternIterator.hasNext()) {
      NamedResource ft = (NamedResource)patternIterator.next();
      ft.writeTo(writer);
    }

    Iterator stateIterator = this.graphicsStates.iterator();

    while(stateIterator.hasNext()) {
      GraphicsState5 gs = (GraphicsState5)stateIterator.next();
      gs.write(writer);
    }

    Iterator imageIterator = this.xObjects.valueList().iterator();

    while(imageIterator.hasNext()) {
      PdfImage image = (PdfImage)imageIterator.next();
      image.write(writer);
    }

    Iterator embeddedIterator = this.embeddedFonts.valueList().iterator();

    while(embeddedIterator.hasNext()) {
      EmbeddedFont embeddedFont = (EmbeddedFont)embeddedIterator.next();
      embeddedFont.getCidFont().write(writer);
    }

  }

  /**
   * Reuses the first pattern for which matches(brush, document) is true. An empty boundary or an
   * unknown brush type returns null and stores nothing.
   */
  public final NamedResource findOrCreatePattern(GraphicsObject brush, Rect2 boundary, Rect2 r) throws Exception {
    // The reuse scan runs before the boundary test, so a matching existing pattern is returned
    // even when the boundary is empty.
    Iterator patternIterator = this.patterns.valueList().iterator();

    while(patternIterator.hasNext()) {
      NamedResource existing = (NamedResource)patternIterator.next();
      if (existing.matches(brush, this.document)) {
        return existing;
      }
    }

    NamedResource resource;
    if (!boundary.isEmpty()) {
      // The name is picked before the brush type is known; when no pattern is built nothing is
      // stored, the count stays the same, and the next pattern receives this same name.
      String name = prefixedName("P", this.patterns.getCount() + 1);
      switch(brush.getValue()) {
      // The value from brush.getValue() decides the cast, so each brush class must report the
      // matching number or the cast throws ClassCastException.
      case 1:
        resource = NamedResource.ofImagePattern(this.document, name, (GradientStop)brush);
        break;
      case 2:
        ByteBlob bmp = (ByteBlob)brush;
        // Bitmap brushes go through imageMapper and become a tiling pattern covering boundary.
        resource = NamedResource.ofTilingPattern(this.document, name, this.imageMapper.map(bmp), boundary);
        break;
      case 3:
        RectangleElement path = (RectangleElement)brush;
        // Fully opaque gradients become shading patterns, others are rasterized.
        boolean useShading = true;
        // With child stops, every stop must be fully opaque (alpha 255); for example alphas 255
        // and 128 switch to rasterizing. Without children, both the fill and the border style must
        // be opaque.
        if (path.getChildren() != null) {
          for (int stop = 0; stop < path.getChildren().length; ++stop) {
            if (path.getChildren()[stop].getType().alpha() != 255) {
              useShading = false;
              break;
            }
          }
        } else if (path.getFillStyle().alpha() != 255 || path.getBorderStyle().alpha() != 255) {
          useShading = false;
        }

        if (useShading) {
          resource = NamedResource.ofShadingPattern(this.document, name, path);
        } else {
          // Non-opaque gradients are drawn to a bitmap and tiled like an image brush.
          ByteBlob rasterized = BrushRenderer.rasterize(path);
          resource = NamedResource.ofTilingPattern(this.document, name, this.imageMapper.map(rasterized), boundary);
        }
        break;
      case 4:
        // Graphic brushes are flattened within r, not within boundary, while the tile still uses
        // boundary.
        ByteBlob flattened = BrushRenderer.flattenGraphicIn((Graphic)brush, r);
        resource = NamedResource.ofTilingPattern(this.document, name, this.imageMapper.map(flattened), boundary);
        break;
      default:
        resource = null;
      }
    } else {
      resource = null;
    }

    if (resource != null) {
      this.patterns.put(resource.getValue(), resource);
    }

    return resource;
  }

  /**
   * Picks one of three font kinds (0 Type0 with an embedded font, 1 SimpleFont, 2 standard Type1),
   * then reuses or creates the font under a key built from the font, style and kind. The enabled
   * flag decides whether widths come from a shared EmbeddedFont or from SimpleFontWidths.
   */
  public final SubsetFont findOrCreateFont(Layout run, String vertical) throws Exception {
    FontInfo2 font = run.getFont();
    FlaggedCount fontType;
    // Embeddable fonts always take kind 0 with embedding, before the core-font option is looked
    // at.
    if (font.isEmbeddable()) {
      fontType = new FlaggedCount(0, true);
    } else if (font.hasOutlines()) {
      // Standard Type1 fonts are used only when the owner enables core fonts; otherwise outline
      // fonts fall back to kind 0.
      if (this.document.getOwner().getCoreFonts() && Type1Font.isStandardFont(font)) {
        fontType = new FlaggedCount(2, false);
      } else {
        fontType = new FlaggedCount(0, true);
      }
    } else if (StringUtils.hasText(vertical) && WinAnsiEncoding.canEncodeString(vertical)) {
      if (this.document.getOwner().getCoreFonts() && Type1Font.isStandardFont(font)) {
        fontType = new FlaggedCount(2, false);
      } else {
        // Embedding mode 0 always embeds, 1 embeds unless the family is in fallbackFontNames, 2
        // never embeds, and any other value embeds.
        switch(this.document.getOwner().getFontEmbedding()) {
        case 0:
          fontType = new FlaggedCount(1, true);
          break;
        case 1:
          fontType = new FlaggedCount(1, !usesSystemFont(font));
          break;
        case 2:
          fontType = new FlaggedCount(1, false);
          break;
        default:
          fontType = new FlaggedCount(1, true);
        }
      }
    } else {
      // Text that is empty or not WinAnsi-encodable ends here as kind 0 with embedding.
      fontType = new FlaggedCount(0, true);
    }

    // The key joins the font cache key, the bold and italic parts and the kind number with dashes,
    // so one font used in bold and in regular gets two entries.
    String fontKey = FontInfo2.joinWithDashes(new String[]{run.getFont().getCacheKey(), CharUtil.toKeyPart(run.isBold()), CharUtil.toKeyPart(run.isItalic()), CharUtil.intToString(fontType.getCount())});
    Object result = CacheUtil.lookup(this.fonts, fontKey);
    if (result == null) {
      FieldValueWriter widths;
      if (fontType.getEnabled()) {
        FontInfo2 sourceFont = run.getFont();
        String name = sourceFont.getCacheKey();
        EmbeddedFont subset;
        // An EmbeddedFont is created once per cache key and added under that key, so later styles
        // reuse it.
        if ((subset = CacheUtil.lookup(this.embeddedFonts, name)) == null) {
          subset = new EmbeddedFont(sourceFont, this.document);
          ((SortedArrayMap) this.embeddedFonts).addUnique(name, subset);
        }

        widths = subset;
      } else {
        widths = new SimpleFontWidths(run.getFont());
      }

      switch(fontType.getCount()) {
      case 0:
        // The cast holds because kind 0 is set with enabled true in every branch, so widths is
        // always an EmbeddedFont here.
        result = new Type0Font(this.document, run.isBold(), run.isItalic(), (EmbeddedFont)widths);
        break;
      case 1:
        result = new SimpleFont(this.document, run.isBold(), run.isItalic(), widths);
        break;
      case 2:
        result = new Type1Font(this.document, run.isBold(), run.isItalic(), widths, Type1Font.standardNameOf(run.getFont()));
        break;
      default:
        throw new IllegalStateException("Unexpected font type.");
      }

      // Stored under the same key used for the lookup above, so the next identical request returns
      // this font.
      this.fonts.put(fontKey, (SubsetFont)result);
    }

    return (SubsetFont)result;
  }
}
