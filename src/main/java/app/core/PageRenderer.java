/*
 * Builds one PDF page. It owns the page's content stream and the writers that append drawing, text
 * and pattern operators to it, collects annotations, and writes the page dictionary. The
 * constructor wires GraphicsWriter, TextObjectWriter and DrawingGridSettings to the same
 * contentStream and PageResources, then registers a y-axis flip so that y grows downward. Drawing
 * methods close any open text object through textWriter.endText before writing other operators.
 * beginPathState and restoreStateFor, and each begin and close marked-content pair, must be called
 * with matching conditions so that save/restore and BDC/EMC stay balanced.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class PageRenderer extends FormElement {
  public float pageHeight, pageWidth;
  public PdfStreamObject contentStream;
  public GraphicsWriter graphicsWriter;
  public PageResources fontRegistry;
  public TextObjectWriter textWriter;
  public DrawingGridSettings patternWriter;
  public AnnotationList annotations = new AnnotationList();
  public StructTree structTree;

  public PageRenderer(FormFieldContext context, float pageWidth, float pageHeight) throws Exception {
    super(context);
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;
    contentStream = new PdfStreamObject(getDocument());
    graphicsWriter = new GraphicsWriter(contentStream);
    fontRegistry = new PageResources(getDocument());

    textWriter = new TextObjectWriter(getDocument(), contentStream, fontRegistry);
    patternWriter = new DrawingGridSettings(getDocument(), fontRegistry, contentStream);

    getDocument().getBuffer().clear();
    // The matrix maps y to pageHeight - y, so on an 842-high page y 0 lands on the top edge and y
    // 842 on the bottom edge.
    getDocument().getBuffer().registerTransform(new AffineTransform(1, 0, 0, -1, 0, this.pageHeight), contentStream);

    structTree = getDocument().getStructTreeFactory().create(getReference());
  }

  public static boolean isEmptyBorder(StrokeStyle view) {
    // A missing stroke style counts as no border, and so does one whose brush is missing or empty.
    return view == null ? true : isEmptyFill(view.getBrush());
  }

  public static boolean isEmptyFill(GraphicsObject fill) {
    return fill == null ? true : fill.isEmpty();
  }

  @Override
  public final void write(PdfWriter out) throws Exception {
    out.beginDictionary();
    out.writeKeyValue("/Type", "/Page");
    out.writeKeyValue("/Parent", getDocument().getSettings().getReference());
    out.writeKeyValue("/Contents", contentStream.getReference());
    out.writeRectangle("/MediaBox", new Rect2(0, 0, pageWidth, pageHeight));
    out.writeRaw("/Resources");
    fontRegistry.writeResources(out);
    // The transparency group entry is written only when the document's isEnabled flag is false.
    if (!getDocument().isEnabled()) {
      out.writeKeyValue("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
    }
    if (annotations.size() > 0) {
      out.writeRaw("/Annots");
      annotations.writeTo(out);
    }
    // StructParents and the tab order depend on the same isValid check that isStructured uses
    // before it emits marked content.
    if (getDocument().isValid()) {
      out.writeIntKeyValue("/StructParents", structTree.getParentId());
      out.writeKeyValue("/Tabs", "/S");
    }
    out.endDictionary();
  }

  @Override
  public final void writeExtra(Processor out) throws Exception {
    contentStream.writeExtra(out);
  }

  public final float getPageHeight() {
    return pageHeight;
  }

  public final float getPageWidth() {
    return pageWidth;
  }

  public final void paintPath(PathNode context) throws Exception {
    PdfStreamObject contentStream = this.contentStream;

    // Fill and stroke: "B"/"b", fill only: "f", stroke only: "S"/"s",
    // neither: "n". A trailing "*" selects the even-odd rule.

    StringBuilder sb = new StringBuilder();
    if (!isEmptyFill(context.getStyle()) && !isEmptyBorder(context.getShape())) {
      // The lowercase b and s forms are chosen when isLastChildValid is true. Mode 0 adds the
      // even-odd star only to fill operators.
      Formatter.appendNonNull(sb, context.isLastChildValid() ? "b" : "B");
      if (context.getMode() == 0) {
        Formatter.appendNonNull(sb, "*");
      }
    } else if (!isEmptyFill(context.getStyle())) {
      Formatter.appendNonNull(sb, "f");
      if (context.getMode() == 0) {
        Formatter.appendNonNull(sb, "*");
      }
    } else if (!isEmptyBorder(context.getShape())) {
      Formatter.appendNonNull(sb, context.isLastChildValid() ? "s" : "S");
    } else {
      Formatter.appendNonNull(sb, "n");
    }

    contentStream.writeName(sb.toString());

    // Uses the same force flag as paintText's beginPathState, which keeps the state save and
    // restore counts balanced.
    restoreStateFor(context, FontChecks.hasFontSource(context));
  }

  public final void paintText(PathNode context) throws Exception {
    textWriter.endText();

    beginPathState(context, FontChecks.hasFontSource(context));

    // Measure the bounds without the node's own transform.
    AffineTransform t = context.getTransform();
    context.setMatrix(null);

    Rect2 bounds = new ContentRenderer().renderContent(context);
    // The node's matrix is put back right after measuring. It is then copied, so the concatenation
    // below leaves the node's own transform unchanged.
    context.setMatrix(t);
    t = context.getTransform();
    if (t == null) {
      t = new AffineTransform();
    } else {
      t = t.copy();
    }
    // After concatenating the buffer's current transform, viewPort is in page space while bounds
    // stays in local space. The fill pattern receives both.
    t.concatenate(getDocument().getBuffer().getState().getTransform(), 1);
    Rect2 viewPort = t.transformBounds(bounds);

    if (!isEmptyFill(context.getStyle())) {
      patternWriter.writeFillPattern(context.getStyle(), false, bounds, viewPort);
    }
    if (!isEmptyBorder(context.getShape())) {
      patternWriter.writeBorderPattern(context.getShape(), bounds);
    }
  }

  public final void endMarkedContent() throws Exception {
    textWriter.endText();
    contentStream.writeName("EMC");
  }

  public final boolean isStructured(CompositeNode2 node) {
    // Structure is emitted only when the document reports isValid and the node has at least one
    // child.
    return !getDocument().isValid() ? false : node.childCount() == 0 ? false : true;
  }

  public final void beginMarkedContent(NameIndexPair on) throws Exception {
    if (!isStructured(on)) {
      return;
    }
    // Each structured node gets a marked-content id from the structure tree. /Lang is added only
    // when the node's name has text and differs from the document's name.
    int mcid = structTree.assignId(on);
    String imageName = on.getName();
    IndexedMap<String> attribs = new IndexedMap<>();
    attribs.put("/MCID", CharUtil.formatInt(mcid));
    if (StringUtils.hasText(imageName)
        && !Text2.equalsNullSafe(getDocument().getName(), imageName)) {
      attribs.put("/Lang", Text2.format("({0})", imageName));
    }
    writeMarkedContent("/P", attribs);
  }

  public final void applyPageFlip() throws Exception {
    textWriter.endText();

    // Undo the page's y-axis flip.
    AffineTransform ctm = new AffineTransform(1, 0, 0, -1, 0, this.pageHeight);
    // Registers the inverse of the constructor's flip, which cancels it for content written
    // afterwards.
    getDocument().getBuffer().registerTransform(ctm.invert(), contentStream);
  }

  public final void applyClip(GraphicsState6 node) throws Exception {
    textWriter.endText();

    beginPathState(node, false);

    if (node.getPaint() != null) {
      // A paint target becomes a link annotation on this page, and it is also tied into the
      // structure tree.
      LinkAnnotation link = createImage(node.getPaint());
      structTree.addElement(link, node.getPaint());
    }
  }

  public final void endClip(GraphicsState6 node) throws Exception {
    restoreStateFor(node, false);
  }

  public final void beginArtifact(StyleReader node) throws Exception {
    if (!isStructured(node)) {
      return;
    }
    IndexedMap<String> attribs = new IndexedMap<>();
    String type;
    // Type codes 0, 1 and 2 map to Pagination, Layout and Page. Any other code writes an empty
    // /Type value.
    switch (node.getType()) {
      case 0:
        type = "/Pagination";
        break;
      case 1:
        type = "/Layout";
        break;
      case 2:
        type = "/Page";
        break;
      default:
        type = "";
        break;
    }
    attribs.put("/Type", type);

    if (!node.getBox().isEmpty()) {
      Rect2 bbox = node.getBox();
      // The BBox array lists the box's left, top, right and bottom, in that order.
      attribs.put(
          "/BBox",
          Text2.format(
              "[{0} {1} {2} {3}]",
              PdfWriter.formatFloat(bbox.getLeft()),
              PdfWriter.formatFloat(bbox.getTop()),
              PdfWriter.formatFloat(bbox.getRight()),
              PdfWriter.formatFloat(bbox.getBottom())));
    }

    // Attached edges apply only to pagination artifacts. Bits 1, 2, 4 and 8 select Top, Bottom,
    // Left and Right, so flags 5 give "[/Top /Left ]".
    if (node.getType() == 0 && node.getAttachFlags() != 0) {
      int flag = node.getAttachFlags();
      StringBuilder sbAttached = new StringBuilder();
      Formatter.appendNonNull(sbAttached, "[");
      if ((flag & 1) != 0) {
        Formatter.appendNonNull(sbAttached, "/Top ");
      }
      if ((flag & 2) != 0) {
        Formatter.appendNonNull(sbAttached, "/Bottom ");
      }
      if ((flag & 4) != 0) {
        Formatter.appendNonNull(sbAttached, "/Left ");
      }
      if ((flag & 8) != 0) {
        Formatter.appendNonNull(sbAttached, "/Right ");
      }
      Formatter.appendNonNull(sbAttached, "]");
      attribs.put("/Attached", sbAttached.toString());
    }

    writeMarkedContent("/Artifact", attribs);
  }

  public final void beginPathState(Shaped node, boolean force) throws Exception {
    // Without force, a node with no data skips both this call and restoreStateFor, which keeps
    // saves and restores balanced.
    if (!force && !FontChecks.hasAnyData(node)) {
      return;
    }
    textWriter.endText();
    getDocument().getBuffer().saveState(contentStream);
    // Re-establish the transformation matrix if needed
    if (FontChecks.hasUnsetBox(node)) {
      // The node's transform is registered only when hasUnsetBox reports it.
      getDocument().getBuffer().registerTransform(node.getTransform(), contentStream);
    }

    // Set the clipping path
    if (FontChecks.hasDataLength(node)) {
      // The clip path is drawn from the node's fill, and "W n" then makes it the clip without
      // painting it.
      GraphicsWriter writer = new GraphicsWriter(contentStream);
      node.getFill()
          .visitChildren(writer);
      contentStream.writeName("W n");
    }
  }

  public final void restoreStateFor(Shaped node, boolean force) throws Exception {
    if (!force && !FontChecks.hasAnyData(node)) {
      return;
    }
    textWriter.endText();
    getDocument().getBuffer().restoreState(contentStream);
  }

  public final void writeMarkedContent(String tag, IndexedMap<String> attribs) throws Exception {
    textWriter.endText();
    // Produces, for example, "/P <</MCID 3>> BDC". endMarkedContent's EMC closes the sequence.
    this.contentStream.writeName(tag);
    this.contentStream.writeString("<<");
    Iterator<Map.Entry<String, String>> it = attribs.iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      contentStream.writeName(entry.getKey());
      contentStream.writeName(entry.getValue());
    }
    contentStream.writeName(">>");
    contentStream.writeName("BDC");
  }

  public final Destination toResourceRef(long reference) {
    // Pairs this page's reference with the buffer's reference for the given id.
    return Destination.fromBits(getReference(), getDocument().getBuffer().getReference(reference));
  }

  public final void registerAnnotation(NameFormatter item) {
    Destination ref = toResourceRef(item.getRef());
    // The destination is added to the page's names only if it is absent, but it is always added to
    // the outlines.
    getDocument().getPage().addIfAbsent(item.getName(), ref);
    getDocument().getOutlines().addNamedNode(item, ref);
  }

  public final void writeShadingPattern(Path2 node) throws Exception {
    graphicsWriter.writePath(node);
  }

  public final void registerPattern(PointOp t) {
    Destination ref = toResourceRef(t.getPosition());
    getDocument().getOutlines().addIndexedNode(t, ref);
  }

  public final LinkAnnotation createImage(TypedName target) {
    LinkAnnotation link = new LinkAnnotation(getDocument(),
        getDocument().getBuffer().getObjectRef(target.getType()),
        target.getName(),
        target.isPrefixed());
    // Each link is kept in this page's list, which is written under /Annots, and is also handed to
    // the document's page object.
    annotations.add(link);
    getDocument().getPage().addItem(link);
    return link;
  }

  public final void addAnnotation(WidgetAnnotation item) {
    annotations.add(item);
  }

  public final void writeShading(CubicBezier curveShape) throws Exception {
    graphicsWriter.writeCurve(curveShape);
  }

  public final void writeSubpath(Subpath curveShape) throws Exception {
    graphicsWriter.writeSubpath(curveShape);
  }

  public final void closeMarkedContent(NameIndexPair on) throws Exception {
    // Repeats the isStructured check of beginMarkedContent, so an EMC is written only when a BDC
    // was.
    if (!isStructured(on)) {
      return;
    }
    endMarkedContent();
  }

  public final void writeText(DataNode textItem) throws Exception {
    textWriter.endText();
    Rect2 clip = textItem.toRange();
    Rect2 contentRect =
        Margins.isNullOrEmpty(textItem.getMargins()) ? clip : textItem.getMargins().shrinkRect(clip);
    this.patternWriter.writeTextBlock(textItem.getData(), contentRect, textItem.getMargins());
  }

  public final void renderGlyph(TextItem chunk) throws Exception {
    // A brush target adds a link annotation before the glyphs are shown. The state is saved and
    // restored only when the chunk carries data.
    beginPathState(chunk, false);
    if (chunk.getBrush() != null) {
      LinkAnnotation link = createImage(chunk.getBrush());
      structTree.addElement(link, chunk.getBrush());
    }
    textWriter.showGlyphs(chunk);
    restoreStateFor(chunk, false);
  }

  public final void closeArtifact(StyleReader node) throws Exception {
    if (!isStructured(node)) {
      return;
    }
    endMarkedContent();
  }

  public final void writeInlineImage(Subpath path) throws Exception {
    graphicsWriter.appendSubpath(path);
  }
}
