package app.core;

import java.util.Map;

/**
 * Builds an SVG document's defs section. Fonts, paints, images and clip paths are registered
 * through id maps and caches while content is written, and prepare then emits them all inside one
 * defs element. An instance with a parent forwards font entries and id numbering to that parent,
 * so ids stay unique across nested instances. settings.getMode selects font output: mode 0 writes
 * fonts, mode 2 writes glyph paths, and any other mode writes no fonts. Images are deduplicated by
 * their data and parameters.
 */
public final class SvgGraphics extends DocumentSaver
{
  public DocumentSaver parentGraphics;
  public PaintResourceMap<FontInfo2> fontIds;
  public PaintResourceMap<PathNode> clipPaths;
  public ConfigurableFilter settings;
  public SvgPaintWriter defsWriter;
  public KeyedCache<ImageElement> images = new KeyedCache<>();

  public SvgGraphics(TextWriter2 target, ConfigurableFilter settings, DocumentSaver parentSvg)
  {
    super(target, settings, 7);
    this.settings = settings;
    this.parentGraphics = parentSvg;
    this.fontIds = new PaintResourceMap<>(this, "Font{0}");
    this.clipPaths = new PaintResourceMap<>(this, "clip{0}");
  }

  @Override
  public final void addEntry(String key, FontInfo2 fontInfo, boolean useGlyphNames)
  {
    // With a parent, font entries go to the parent. A root instance records them only in modes 0
    // and 2 and drops them in other modes.
    if (this.parentGraphics != null)
      this.parentGraphics.addEntry(key, fontInfo, useGlyphNames);
    else if ((this.settings.getMode() == 0) || (this.settings.getMode() == 2))
      super.addEntry(key, fontInfo, useGlyphNames);
  }

  @Override
  public final int nextId()
  {
    // Delegating keeps one counter across nested instances, so an image name such as "image5" made
    // here cannot clash with one made in the parent.
    if (this.parentGraphics != null) {
      return this.parentGraphics.nextId();
    }

    return super.nextId();
  }

  @Override
  public final ResourceCache createCache() {
    return new SixthTypeFilter(getDocument().getCacheSettings(), getOutput());
  }

  @Override
  public final void prepare()
    throws Exception
  {
    // Opens the defs element. Each element opened below is closed before the final endElement
    // closes defs.
    getContext().writeLabeled("defs");

    if ((this.settings.getMode() == 0) || (this.settings.getMode() == 2))
    {
      SvgFontExporter writer = new SvgFontExporter(this);
      for (GlyphMapper entry : getEntries()) {
        switch (this.settings.getMode())
        {
        case 0:
          writer.writeFont(entry);
          break;
        // Case 2 is the last case, so the missing break changes nothing.
        case 2:
          writer.writePaths(entry);
        }
      }
    }

    getDefsWriter().writeAllPaints();

    if (this.images.size() > 0) {
      for (int i = 0; i < this.images.size(); i++) {
        ImageElement image = this.images.getByIndex(i);
        image.writeImage();
      }
    }

    if (this.clipPaths.getCount() > 0) {
      // One renderer serves every clip path. Each clip gets a clipPath element with a child path
      // filled even-odd, and the two endElement calls close the path and then the clipPath.
      PathDataWriter render = new PathDataWriter((byte) 0);
      for (Map.Entry<String, PathNode> entry : this.clipPaths) {
        String clipId = entry.getKey();
        PathNode path = entry.getValue();
        getContext().writeLabeled("clipPath");
        getContext().writeAttribute("id", clipId);
        getContext().writeLabeled("path");
        getContext().writeAttribute("d", render.render(path));

        if (path.getTransform() != null) {
          getContext().writeAttribute("transform", ColorFormatter2.formatColor(path.getTransform(), false));
        }

        getContext().writeAttribute("clip-rule", "evenodd");
        getContext().endElement();
        getContext().endElement();
      }
    }

    getContext().endElement();
  }

  @Override
  public final String getEntryKey(FontInfo2 fontInfo)
  {
    return this.fontIds.getId(fontInfo);
  }

  @Override
  public final String decodeStream(byte[] imageData, Margins fileParams)
    throws Exception
  {
    // The lookup keys on the raw imageData and parameters, not on the prepared bytes, so the same
    // input always reuses one element and its name.
    ImageElement image = this.images.getByKey(imageData, fileParams);
    if (image == null) {
      byte[] adjustedImageData = getSharedCache().prepareImage(imageData, fileParams);

      image = new ImageElement(Text2.format("image{0}", nextId()), adjustedImageData, this);
      this.images.putByKey(imageData, fileParams, image);
    }

    return image.getName();
  }

  public final String getClipPathId(PathNode clip)
  {
    // Returns null for a clip that FontChecks.hasLength rejects, so callers must handle a missing
    // clip id.
    if (!FontChecks.hasLength(clip)) {
      return null;
    }

    return this.clipPaths.getId(clip);
  }

  public final SvgPaintWriter getDefsWriter() {
    // Created lazily on first use, after which prepare and getPaintId share this one instance.
    if (this.defsWriter == null) {
      this.defsWriter = new SvgPaintWriter(this, getContext());
    }

    return this.defsWriter;
  }

  public final ConfigurableFilter getSettings() {
    return this.settings;
  }

  public final String getPaintId(GraphicsObject paint) {
    return getDefsWriter().getPaintUrl(paint);
  }
}
