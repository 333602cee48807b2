/*
 * Exports a document as HTML. prepare writes the head: the meta content type, the title and all
 * CSS. It either places the CSS in an inline style element or saves it to stylesheet files that
 * the head links to. The CSS holds @font-face rules, fixed layout classes and one class per text
 * font style. getTextClass records these text classes in fontClassNames, and prepare emits rules
 * only for the styles recorded before it runs. Images and SVG are either embedded or saved through
 * saveBytes. The two caches key them by content, so each identical payload is written only once.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class HtmlExporter extends DocumentSaver implements HtmlRenderContext {
   public String title;
   /**
    * Maps image bytes plus color to the data URI or saved path already produced for them.
    */
   public KeyedCache<String> imageCache = new KeyedCache<>();
   /**
    * Keyed by SVG bytes alone, with a null color, and holds the saved file path.
    */
   public KeyedCache<String> svgCache = new KeyedCache<>();
   /**
    * Maps each font style to its generated class name. It relies on FillOverlayEffect equality, so
    * runs with equal family, style and weight share one class.
    */
   public HashMap<FillOverlayEffect, String> fontClassNames = new HashMap<>();
   public RenderSettings2 options;
   public String currentGroup;

   public HtmlExporter(TextWriter2 writer, RenderSettings2 options) {
      super(writer, options, 8);
      this.options = options;
   }

   @Override
   public final ResourceCache createCache() {
      return new HtmlSharedCache(this.getDocument().getCacheSettings(), this.getOutput());
   }

   @Override
   public final void prepare() throws Exception {
      // The head opened here stays open until the endElement call at the end of this method.
      this.getContext().writeLabeled("head");
      this.getContext().writeLabeled("meta");
      this.getContext().writeAttribute("http-equiv", "Content-Type");
      this.getContext()
         .writeAttribute("content", Text2.format("text/html; charset={0}", new Object[]{this.options.getColorSpace().getWebName()}));
      this.getContext().endElement();
      this.getContext().writeLabeled("title");
      this.getContext().writeText(this.options.getTitle());
      this.getContext().endSection();
      String fontFaces;
      // When isBold is set, no @font-face rules are built and the span class gets font-kerning
      // none instead.
      if (this.options.isBold()) {
         fontFaces = "";
      } else {
         CssWriter css = this.newStyleSheet();
         ElementReaderUtil fontReader = null;
         // Quality 0 and 1 select the font reader. Any other value throws after the head, meta and
         // title have already been written.
         switch (this.options.getQuality()) {
            case 0:
               fontReader = new DefaultFontReader();
               break;
            case 1:
               fontReader = new AlternateFontReader();
               break;
            default:
               throw new IllegalStateException(Text2.format("Unknown font format: {0}", new Object[]{this.options.getQuality()}));
         }

         // One @font-face rule per font in use, either inlined as a data URI or saved as a separate file
         for (GlyphMapper font : this.getEntries()) {
            css.openBlock("@font-face");
            applyFontStyle(css, createFontStyle(font.getFont().getFamilyName(), font.getFont().getFlags()));
            byte[] fontData = fontReader.getFontData(font);
            String fontUrl;
            // Embedded fonts become base64 data URIs with the reader's MIME subtype. Otherwise
            // each font is saved as "font" plus a fresh id and the reader's extension.
            if (this.options.isEmbedFonts()) {
               fontUrl = Text2.format("data:application/{0};base64,{1}", new Object[]{fontReader.getMimeSubtype(), ShortConverter.encodeBytes(fontData)});
            } else {
               fontUrl = this.saveBytes(Text2.format("font{0}.{1}", new Object[]{this.nextId(), fontReader.getFileExtension()}), fontData, !this.options.isSmooth());
            }

            css.writeProperty("src", Text2.format("local('☺'), url('{0}') format('{1}')", new Object[]{fontUrl, fontReader.getFormatName()}));
            css.endBlock();
         }

         fontFaces = css.toString();
      }

      CssWriter _css = this.newStyleSheet();
      _css.openBlock("." + this.getDivClass());
      _css.writeProperty("position", "absolute");
      _css.endBlock();
      _css.openBlock("." + this.getSpanClass());
      _css.writeProperty("position", "absolute");
      _css.writeProperty("white-space", "pre");
      _css.writeProperty("color", "#000000");
      _css.writeProperty("font-size", "12pt");
      if (this.options.isBold()) {
         _css.writeProperty("font-kerning", "none");
      }

      _css.endBlock();
      _css.openBlock("." + this.getImageClass());
      _css.writeProperty("position", "absolute");
      _css.endBlock();
      _css.openBlock("." + Text2.format("{0}svg", new Object[]{this.options.getFontName()}));
      _css.writeProperty("position", "absolute");
      _css.endBlock();
      _css.openBlock("." + this.getPageClass());
      _css.writeProperty("position", "relative");
      if (this.getDocument().isPageBorderVisible()) {
         _css.writeProperty("border", "solid 1pt black");
      }

      // With M as the threshold formatted in points: scale 0 gives "M auto M M", but only when the
      // threshold is non-zero; scale 1 gives "M auto M auto"; scale 2 gives "M M M auto". Any
      // other scale leaves the string empty, and then no margin property is written.
      String margin = CssWriter.formatPoints(this.options.getThreshold(), "pt");
      String _margin;
      switch (this.options.getScale()) {
         case 0:
            if (!MathUtil.isZero(this.options.getThreshold())) {
               _margin = Text2.format("{0} auto {0} {0}", new Object[]{margin});
            } else {
               _margin = "";
            }
            break;
         case 1:
            _margin = Text2.format("{0} auto {0} auto", new Object[]{margin});
            break;
         case 2:
            _margin = Text2.format("{0} {0} {0} auto", new Object[]{margin});
            break;
         default:
            _margin = "";
      }

      if (!Text2.equalsNullSafe(_margin, "")) {
         _css.writeProperty("margin", _margin);
      }

      _css.writeProperty("overflow", "hidden");
      _css.endBlock();
      // Inverts fontClassNames to map class name to style, so each rule is written under its class
      // selector.
      IndexedMap index = new IndexedMap<>();

      for (Map.Entry<FillOverlayEffect, String> entry : this.fontClassNames.entrySet()) {
         index.put(entry.getValue(), entry.getKey());
      }

      for (Map.Entry entry : (Iterable<Map.Entry>) index) {
         String elementId = (String)entry.getKey();
         FillOverlayEffect font = (FillOverlayEffect)entry.getValue();
         _css.openBlock("." + elementId);
         applyFontStyle(_css, font);
         _css.endBlock();
      }

      String styleData = _css.toString();
      // Smooth output puts everything in one inline style element. A space separates the font
      // faces from the other rules when output is not pretty-printed.
      if (this.options.isSmooth()) {
         this.getContext().writeLabeled("style");
         this.getContext().writeAttribute("type", "text/css");
         if (StringUtils.hasText(fontFaces)) {
            this.getContext().writeString(fontFaces, true);
            if (!this.options.isPrettyPrint()) {
               this.getContext().writeLiteral(" ");
            }
         }

         this.getContext().writeString(styleData, true);
         this.getContext().endElement();
      } else {
         if (StringUtils.hasText(fontFaces)) {
            // With hinting, font faces go to their own fontFaces.css link. Otherwise they are
            // prepended to the styles.css content, separated by CRLF when pretty-printing and by a
            // space when not.
            if (this.options.isHinting()) {
               String styles = this.saveBytes("fontFaces.css", StringEncoder.getUnicode().getBytes(fontFaces), false);
               this.addStylesheetLink(styles);
            } else {
               String embeddedStyles = fontFaces + (this.options.isPrettyPrint() ? "\r\n" : " ") + styleData;
               styleData = embeddedStyles;
            }
         }

         String styles = this.saveBytes("styles.css", StringEncoder.getUnicode().getBytes(styleData), false);
         this.addStylesheetLink(styles);
      }

      this.getContext().endElement();
   }

   @Override
   public final String getEntryKey(FontInfo2 font) {
      return font.getCacheKey();
   }

   @Override
   public final String decodeStream(byte[] ciphertext, Margins color) throws Exception {
      // A null or empty cached value counts as a miss. The image is then prepared through the
      // shared cache and either embedded as a data URI, with its MIME type detected from the
      // bytes, or saved as "image" plus an id and an extension. Either result is cached under the
      // same bytes and color.
      String result = this.imageCache.getByKey(ciphertext, color);
      if (!StringUtils.hasText(result)) {
         byte[] image = this.getSharedCache().prepareImage(ciphertext, color);
         if (this.getDocument().isEmbedImages()) {
            result = Text2.format(
               "data:{0};base64,{1}", new Object[]{ContentTypes.getMimeType(ImageFormats.detectFormat(image)), ShortConverter.encodeBytes(image)}
            );
         } else {
            int _ct = ImageFormats.detectFormat(image);
            result = this.saveBytes(Text2.format("image{0}.{1}", new Object[]{this.nextId(), ContentTypes.getExtension(_ct)}), image, false);
         }

         this.imageCache.putByKey(ciphertext, color, result);
      }

      return result;
   }

   // Unless SVG is inlined, saves it to its own file and returns an <object> element referencing it
   public final OutputPosition wrapSvg(OutputPosition svg) throws Exception {
      // The SVG stream is read fully into bytes, and identical SVG content reuses the path saved
      // earlier. The returned buffer is rewound to position 0 so the caller reads the object
      // element from its start.
      if (!this.options.isKerning()) {
         byte[] svgContent = StreamUtils2.toByteArray(svg);
         String result = this.svgCache.getByKey(svgContent, null);
         if (result == null) {
            result = this.saveBytes(Text2.format("svg{0}.svg", new Object[]{this.nextId()}), svgContent, false);
            this.svgCache.putByKey(svgContent, null, result);
         }

         ByteBuffer2 buffer = new ByteBuffer2();
         svg = buffer;
         TextWriter2 writer = new TextWriter2(svg, false);
         writer.writeLabeled("object");
         writer.writeAttribute("type", "image/svg+xml");
         writer.writeAttribute("data", result);
         writer.endSection();
         writer.flushWriter();
         buffer.setPosition(0L);
      }

      return svg;
   }

   public final LayeredRenderer createProcessor(OutputPosition svg) throws Exception {
      // The filter is enabled by the same isKerning flag that makes wrapSvg return its input
      // unchanged.
      ConfigurableFilter info = new ConfigurableFilter(this.options.getFontSource());
      info.setResources(this.getDocument().getResources());
      info.setInline(true);
      info.setStandalone(false);
      info.setEnabled(this.options.isKerning());
      return new LayeredRenderer(svg, info, this);
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   /** The id of the group the content being written belongs to (RenderHandler). */
   public final String getCurrentGroup() {
      return this.currentGroup;
   }

   public final void setCurrentGroup(String group) {
      this.currentGroup = group;
   }

   public static void applyFontStyle(CssWriter writer, FillOverlayEffect font) {
      writer.writeProperty("font-family", font.getFamily());
      writer.writeProperty("font-style", font.getStyle());
      writer.writeProperty("font-weight", font.getWeight());
   }

   public static FillOverlayEffect createFontStyle(String name, int flags) {
      // The family name is wrapped in single quotes, so Arial becomes 'Arial'. Style and weight
      // both come from the same flags.
      String family = "'" + name + "'";
      String style = TransformFormat.getFontStyle(flags);
      String weight = TransformFormat.getFontWeight(flags);
      return new FillOverlayEffect(family, style, weight);
   }

   public final RenderSettings2 getOptions() {
      return this.options;
   }

   public final CssWriter newStyleSheet() {
      return new CssWriter(this.options.isPrettyPrint());
   }

   public final void addStylesheetLink(String href) {
      this.getContext().writeLabeled("link");
      this.getContext().writeAttribute("rel", "stylesheet");
      this.getContext().writeAttribute("type", "text/css");
      this.getContext().writeAttribute("href", href);
      this.getContext().writeAttribute("media", "all");
      this.getContext().endElement();
   }

   /**
    * Every class name is the getFontName prefix plus a fixed suffix. For example, the prefix "p"
    * gives "ppage".
    */
   public final String getPageClass() {
      return Text2.format("{0}page", new Object[]{this.options.getFontName()});
   }

   public final String getImageClass() {
      return Text2.format("{0}img", new Object[]{this.options.getFontName()});
   }

   public final String getSpanClass() {
      return Text2.format("{0}span", new Object[]{this.options.getFontName()});
   }

   public final String getDivClass() {
      return Text2.format("{0}div", new Object[]{this.options.getFontName()});
   }

   // Returns the CSS class for the run's font, registering a new one on first use
   public final String getTextClass(Layout text) {
      // A new class is named from the prefix, "text" and the next id, so prefix "x" with id 5
      // gives "xtext5". Later runs with the same font name and flags get that class back.
      FillOverlayEffect font = createFontStyle(text.getFontName(), text.getFlags());
      String textClass = CacheUtil.tryGet(this.fontClassNames, font);
      if (textClass == null) {
         textClass = Text2.format("{0}text{1}", new Object[]{this.options.getFontName(), this.nextId()});
         DictionaryUtil.addUnique(this.fontClassNames, font, textClass);
      }

      return textClass;
   }
}
