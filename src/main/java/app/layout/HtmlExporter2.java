/*
 * Writes drawing elements as HTML img or span markup through the NodeBuilder that context returns,
 * adding CSS position, borders, revision marks and client-side image maps. writeImage is the main
 * path. It may wrap an anchored element in a zero-height block span, writes insertion and deletion
 * marks, then emits either a span or an img with src, size, alt and usemap. It calls
 * writeFrameStyle for the CSS and appends map and area elements taken from graphics. imageMapNames
 * and imageMapCount carry state across calls on one exporter.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathUtils;
import app.core.Rect2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.HashMap;
import java.util.Iterator;

public final class HtmlExporter2 {
  /**
   * Indexes 0 to 6 mark paragraph and heading tags; writeImage uses them to find the enclosing
   * paragraph.
   */
  public final static StringIndexMap PARAGRAPH_TAGS = new StringIndexMap("p", "h1", "h2", "h3", "h4", "h5", "h6");
  
  public ElementWriter writer;
  public RevisionMarkWriter revisionWriter;
  public SaveOptions2 options;
  public Renderer context;
  public ElementLayout layout;
  public ReplacedBox errorHandler;
  public FontResolver fontResolver;
  /**
   * Maps the element current when an anchored wrapper was inserted to the node current right after
   * that insertion; this sets where the next wrapper goes.
   */
  public HashMap<XmlElement2, XmlElement2> imageMapNames;
  /**
   * Counts images that got an area map, so the map names run awmap1, awmap2 and so on.
   */
  public int imageMapCount;

  public HtmlExporter2(Renderer context, ElementWriter writer, RevisionMarkWriter revisionWriter, SaveOptions2 options, ElementLayout layout, FontResolver fontResolver, ReplacedBox errorHandler) {
    this.context = context;
    this.writer = writer;
    this.revisionWriter = revisionWriter;
    this.options = options;
    this.layout = layout;
    this.fontResolver = fontResolver;
    this.errorHandler = errorHandler;
    imageMapNames = new HashMap<>();
  }

  /**
   * Only the three listed states can return true. Then it is true if the line is dashed with a
   * visible alpha, or if style type is 0 and any side of the text body's wrapper has a border
   * style that BorderStyles accepts.
   */
  public static boolean hasImageMap(DrawingShape shape) {
    if (shape.getState() == 75 || shape.getState() == -2 || shape.getState() == 201) {
      LineStyleAdapter lineStyle = shape.getLineFormat();
      if (lineStyle.isDashed() && lineStyle.getGeometry().alpha() > 0) {
        return true;
      }
      if (shape.getStyleType2() != 0) {
        return false;
      }
      PictureHolder picture = shape.getTextBody();
      if (picture == null) {
        return false;
      }
      // Sides are checked in the order bottom, left, right, top, and the first match returns.
      for (BorderSpec2 border : new BorderSpec2[] {picture.getWrapper().getBottom(), picture.getWrapper().getLeft(), picture.getWrapper().getRight(), picture.getWrapper().getTop()}) {
        if (border != null && BorderStyles.isBorderStyle(border.getStyle())) {
          return true;
        }
      }
    } else {
      return false;
    }
    return false;
  }
  
  /**
   * True if any descendant from iterator 22 has level 88, or any from iterator 18 has a non-empty
   * label.
   */
  public static boolean hasAreaMap(DrawingElement element) {
    Iterator mapElements = element.createIterator(22, true).iterator();
    while (mapElements.hasNext()) {
      if (((DataRecord2) mapElements.next()).getLevel() == 88) {
        return true;
      }
    }
    Iterator mapLabels = element.createIterator(18, true).iterator();
    while (mapLabels.hasNext()) {
      if (StringUtils.hasText(((DrawingElement) mapLabels.next()).getLabel())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Emits one rectangular area per item of each collected group, with x1,y1,x2,y2 converted from
   * points to pixels at 96 DPI. For example, x 72 pt and width 36 pt give 96 and 144 pixels.
   */
  public final void writeMapAreas(GraphicsState6 graphics) throws Exception {
    for (NodeGroup node : PositionCollector.collect(graphics)) {
      for (Rect2 area : node.getItems()) {
        getWriterContext().pushNode("area", 1);
        getWriterContext().addAttribute("shape", "rect");
        // Under the lock-level option the href is normalized and an empty alt is added.
        String name = options.isLockLevel() ? StyleUtils.normalizeUrl(node.getName()) : node.getName();
        getWriterContext().addAttribute("href", name);
        if (options.isLockLevel())
          getWriterContext().addAttribute("alt", "");
        getWriterContext().addAttribute("coords", Text2.format("{0},{1},{2},{3}", new Object[] { CharUtil.formatInt(
                UnitConverter2.ptsToPixelsMin1(area.getX(), 96.0D)), CharUtil.formatInt(UnitConverter2.ptsToPixelsMin1(area.getY(), 96.0D)), CharUtil.formatInt(
                UnitConverter2.ptsToPixelsMin1(area.getX() + area.getWidth(), 96.0D)), CharUtil.formatInt(UnitConverter2.ptsToPixelsMin1(area.getY() + area.getHeight(), 96.0D))

            }));
        getWriterContext().appendText("area");
      }
    }
  }

  /**
   * Opens a div node that the caller closes after the img, and returns its style for the caller to
   * write. Units 1 or 2 set the alignment; the margins come from the parent's paragraph
   * properties.
   */
  public final StyleBuilder3 buildDivStyle(DrawingShape shape) {
    shape.getProperties().getTextFlow();
    StyleBuilder3 divStyle = new StyleBuilder3();
    getWriterContext().pushNode("div", 0);
    StyleAccessor blockStyle = shape.getProperties().getTextFlow();
    if (blockStyle.getUnits() == 1 || blockStyle.getUnits() == 2) {
      String align = StyleUtils.horizontalAlignName(blockStyle.getUnits());
      if (!options.isLockLevel())
        getWriterContext().addAttribute("align", align);
      divStyle.addHex("text-align", align);
    }
    if (shape.getParentAdapter() != null) {
      ParagraphProperties pp = shape.getParentAdapter().getLineBreaker();
      // With keep-lines, left uses getIndentLeft and right uses getSpaceAfter; otherwise the two
      // are swapped.
      double lIdent = pp.isKeepLines() ? pp.getIndentLeft() : pp.getSpaceAfter(); double rIdent = pp.isKeepLines() ? pp.getSpaceAfter() : pp.getIndentLeft();
      divStyle.addLength("margin-left", lIdent, 4);
      divStyle.addLength("margin-right", rIdent, 4);
    }
    return divStyle;
  }

  public final void writeZIndex(DrawingElement element, StyleBuilder3 style) {
    style.addScalar("z-index", layout.getPosition(element));
  }

  public final void writeImageSpan(DrawingElement element, String imageUrl, Rect2 imageRect) throws Exception {
    // Span form: no link, no graphics, so no map areas are written.
    writeImage(element, false, imageUrl, imageRect, null, true);
  }

  /**
   * Builds the frame's CSS. It adds vertical-align middle for formulas and equation objects,
   * borders from the line format or the wrapper, and border none for links or mapped images that
   * got no border. It then adds position, margins or float by wrap type, the -aw- layout hints,
   * and z-index. The style is written only if it holds at least one property.
   */
  public final void writeFrameStyle(DrawingElement element, boolean isLink, Rect2 rect, RangeEntry spanInfo, boolean textWrapped, boolean mapTagWritten) throws Exception {
    StyleBuilder3 divStyle = new StyleBuilder3();
    boolean centered = false;
    MathNode formula = layout.getStyle(element);
    if (formula != null || (
      element instanceof DrawingShape && ((DrawingShape) element).isEquationObject()))
      centered = true;
    if (centered)
      divStyle.add(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));
    boolean noBorder = false;
    if (isLink || mapTagWritten)
      noBorder = true;
    boolean hasStyle = false;
    if (element.getNodeType() == 18) {
      DrawingShape shape = (DrawingShape)element;
      if (hasImageMap(shape)) {
        LineStyleAdapter la = shape.getLineFormat();
        if (la.isDashed() && la.getGeometry().alpha() > 0) {
          BorderSpec2 border = new BorderSpec2();
          int border_r = 1;
          // Maps the dash style to a border style code; dash styles not listed keep 1.
          switch (la.getDashStyle()) {
            case 1:
              border_r = 22;
              break;
            case 2:
            case 5:
              border_r = 6;
              break;
            case 3:
            case 8:
            case 9:
              border_r = 8;
              break;
            case 6:
            case 7:
              border_r = 7;
              break;
            case 4:
            case 10:
              border_r = 9;
              break;
          } 
          border.setStyle(border_r);
          border.setWidth(la.getWeight2());
          border.setKind(la.getGeometry());
          hasStyle = BorderStyles.applyAllBorders(border, divStyle);
        } else if (shape.getStyleType2() == 0) {
          PictureHolder pict = shape.getTextBody();
          if (pict != null)
            hasStyle = BorderStyles.applyCellBorders(divStyle, pict.getWrapper());
        } 
      } 
    } 
    // An explicit border none is added only when no border was produced above.
    if (!hasStyle && noBorder)
      divStyle.setBorderFull(DecorationKind.none, null, null);
    switch (element.getStyleType2()) {
      case 3:
        divStyle.addHex("position", "absolute");
        // From here centered means the parent paragraph keeps lines, which moves the offset to
        // margin-right.
        centered = (element.getParentAdapter() != null && element.getParentAdapter().getLineBreaker().isKeepLines());
        if (spanInfo != null) {
          double realLeft;
          double realTop = spanInfo.getStart().getTop();
          if (element.getParentAdapter() != null) {
            // the horizontal offset is stored as raw float bits
            realLeft = spanInfo.getStart().getLeft() + Float.intBitsToFloat((int)spanInfo.getSpan());
            RunStyleResolver rp = RunStyleResolver.forSource(element.getParentAdapter());
            realLeft -= rp.getFontSizeEastAsia();
            if (!rp.isRightToLeft() || 
              rp.getFontSizeComplex() > 0.0D) {
              realLeft -= rp.getFontSizeComplex();
            }
            ContentNode4 container = (ContentNode4)element.getAncestorByType(7);
            if (container != null)
              realLeft -= container.getHelper().getRightIndent(); 
          } else {
            realLeft = spanInfo.getStart().getLeft();
          } 
          divStyle.addLength(centered ? "margin-right" : "margin-left", realLeft, 4);
          divStyle.addLength("margin-top", realTop, 4);
          break;
        } 
        // Without a view, the offset is the rectangle plus paragraph spacing, and right-to-left
        // parents subtract the East Asian size.
        double realLeft = rect.getLeft() + ParagraphSpacing.getSpaceAfter(element);
        if (element.getParentAdapter() != null) {
          RunStyleResolver rp = RunStyleResolver.forSource(element.getParentAdapter());
          if (rp.isRightToLeft())
            realLeft -= rp.getFontSizeEastAsia(); 
        } 
        double realTop = rect.getTop() + ParagraphSpacing.getSpaceBefore(element);
        divStyle.addLength(centered ? "margin-right" : "margin-left", realLeft, 4);
        divStyle.addLength("margin-top", realTop, 4);
        break;
      case 2:
      case 4:
      case 5:
        // Type 2 floats without explicit margins; types 4 and 5 also get all four margins.
        if (element.getStyleType2() != 2)
          divStyle.setMarginsValues(rect.getTop() + element.getTopMargin(), element.getBottomMargin(), element.getRotationDegrees(), rect.getLeft() + element.getLeftMargin());
        // In this case the element floats right when its right edge plus 18 passes the section's
        // page width, else left. For example, left 400 + width 180 + 18 = 598 floats right on a
        // width of 595.
        if (element.getAlignMode() == 0 && element.getRowIndex() == 2 && element.getParentAdapter() != null && !RunStyleResolver.forSource(element.getParentAdapter()).isRightToLeft() && !element.getParentAdapter().isInFieldStart()) {
          DocumentNode section = (DocumentNode)element.getAncestorByType(2);
          if (element.getLeft() + element.getWidth() + 18.0D > section.getPropertyStore().getPageWidth()) {
            divStyle.addHex("float", "right");
            break;
          } 
          divStyle.addHex("float", "left");
          break;
        } 
        divStyle.addHex("float", (element.getAlignMode() == 3) ? "right" : "left");
        break;
    } 
    if (options.isPreserveLayout()) {
      divStyle.addHex("-aw-wrap-type", StyleUtils.wrapTypeName(element.getStyleType2()));
      divStyle.addHex("-aw-rel-hpos", StyleUtils.anchorRelativeName(element.getRowIndex()));
      divStyle.addHex("-aw-rel-vpos", StyleUtils.positionRelativeToName(element.getAnchorMode()));
      divStyle.addLength("-aw-top-pos", element.getTop2(), 4);
      divStyle.addLength("-aw-left-pos", element.getLeft(), 4);
    } 
    // A wrapped element already got its z-index on the wrapper span, so it is not written twice.
    if (element.getStyleType2() == 3 && !textWrapped)
      writeZIndex(element, divStyle); 
    if (divStyle.getCount() > 0)
      this.writer.writeStyle(divStyle); 
  }

  public final void writeImageLinked(DrawingElement element, boolean isLink, String imageUrl, Rect2 imageRect, GraphicsState6 graphics) throws Exception {
    writeImage(element, isLink, imageUrl, imageRect, graphics, false);
  }

  public final void writeImage(DrawingElement element, boolean isLink, String imageUrl, Rect2 imageRect, GraphicsState6 graphics, boolean asSpan) throws Exception {
    RangeEntry spanInfo = null;
    boolean textWrapped = false;
    XmlElement2 parent = getWriterContext().getCurrent();
    // The wrapper span is built only for style type 3 with a current node and a view from context.
    if (parent != null && element.getStyleType2() == 3) {
      spanInfo = this.context.createView(element);
      if (spanInfo != null) {
        // anchored image: wrap it in a zero-height block span inside the current element
        XmlElement2 frameElement = getWriterContext().getCurrent();
        XmlElement2 lastSpan = CacheUtil.getValue(this.imageMapNames, frameElement);
        int pos2 = 0;
        // pos2 counts the ancestors of the span recorded for this element, 0 if none, and is the
        // position given to insertNode.
        if (lastSpan != null)
          for (TreeNode2 stmp = lastSpan.getParent3(); stmp != null; stmp = stmp.getParent3())
            pos2++;  
        XmlElement2 span = new XmlElement2("span");
        span.setOrder(6);
        getWriterContext().insertNode(pos2, span);
        this.imageMapNames.put(frameElement, getWriterContext().getCurrent());
        textWrapped = true;
        StyleBuilder3 divStyle = new StyleBuilder3();
        // Save format 52 uses relative positioning; every other format uses absolute.
        divStyle.addHex("position", (this.options.getSaveFormat() == 52) ? "relative" : "absolute");
        divStyle.addHex("display", "block");
        boolean centered = (element.getParentAdapter() != null && element.getParentAdapter().getLineBreaker().isKeepLines());
        divStyle.addHex("text-align", centered ? "right" : "left");
        // A zero height keeps the wrapper from taking vertical space in the flow.
        divStyle.addLength("height", 0.0D, 4);
        writeZIndex(element, divStyle);
        XmlElement2 r = getWriterContext().getCurrent();
        // Follows getContent() from the current node until a p or h1 to h6 tag is found, or the
        // chain ends with null.
        search: while (r != null) {
          switch (PARAGRAPH_TAGS.indexOf(r.getTagName())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              break;
            default:
              r = r.getContent();
              continue;
          } 
          break search;
        } 
        if (r != null) {
          StyledRunKey marginTop = r.getStructure().findProperty("margin-top");
          if (marginTop != null) {
            marginTop.getStyle().size();
            DecorationKind marginValue = marginTop.getStyle().first();
            // Only an absolute length is copied, negated in the same unit, so a margin-top of 12
            // becomes -12 on the wrapper.
            if (marginValue.getType() == 4) {
              AbsoluteLength length = (AbsoluteLength)marginValue;
              double space = -length.getDoubleValue();
              divStyle.addLength("margin-top", space, length.getUnit());
            } 
          } 
        } 
        this.writer.writeStyle(divStyle);
      } 
    } 
    TextProperties2 revision = element.getContentHolder();
    // Revision marks are written before the markup and closed by endRevisions after it.
    if (revision.hasTableNode())
      this.revisionWriter.writeInsertion(false, this.options.isPreserveLayout(), revision
          .getTableNode().getText(), revision.getTableNode().getType2(), false); 
    if (revision.hasShapeNode())
      this.revisionWriter.writeDeletion(false, this.options.isPreserveLayout(), revision
          .getShapeNode().getText(), revision.getShapeNode().getType2(), false); 
    if (asSpan) {
      getWriterContext().pushNode("span", 0);
      writeFrameStyle(element, false, imageRect, spanInfo, textWrapped, false);
      getWriterContext().addStartTag(imageUrl);
      getWriterContext().appendText("span");
    } else {
      element.getProperties();
      StyleAccessor styleAccessor = null;
      StyleBuilder3 divStyle = null;
      // Horizontal rules get a wrapping div from buildDivStyle, closed after the img and map.
      if (element.isHorizontalRule())
        styleAccessor = ((DrawingShape)element).getProperties().getTextFlow(); 
      if (styleAccessor != null)
        divStyle = buildDivStyle((DrawingShape)element); 
      getWriterContext().pushNode("img", 1);
      String srcVal = imageUrl;
      if (this.options.isLockLevel())
        srcVal = StyleUtils.normalizeUrl(srcVal); 
      // For save format 51 with print background, a src without a drive is referenced as a MIME
      // part by content id.
      if (this.options.getSaveFormat() == 51 && this.options.isPrintBackground()) {
        if (!PathUtils.hasDrive(srcVal))
          srcVal = "cid:" + srcVal; 
        getWriterContext().addAttribute("src", srcVal);
      } else {
        getWriterContext().addAttribute("src", srcVal);
      } 
      // A non-zero percent becomes the width, cut to an integer, so 50.7 gives "50%"; otherwise
      // the width is in pixels.
      if (styleAccessor != null && !MathUtil.isZero(styleAccessor.getPercent())) {
        int w = (int)styleAccessor.getPercent();
        getWriterContext().addAttribute("width", CharUtil.formatInt(w) + "%");
      } else {
        getWriterContext().addIntAttribute("width", 
            UnitConverter2.ptsToPixelsMin1(imageRect.getWidth(), 96.0D));
      } 
      getWriterContext().addIntAttribute("height", 
          UnitConverter2.ptsToPixelsMin1(imageRect.getHeight(), 96.0D));
      getWriterContext().addAttribute("alt", element.getDescription());
      String imageMapName = "awmap";
      boolean hasAreaMap = hasAreaMap(element);
      if (hasAreaMap) {
        // The counter rises before use, so the first map is awmap1, matching the usemap value
        // written here.
        this.imageMapCount++;
        imageMapName = imageMapName + CharUtil.formatInt(this.imageMapCount);
        getWriterContext().addAttribute("usemap", "#" + imageMapName);
      } 
      writeFrameStyle(element, isLink, imageRect, spanInfo, textWrapped, hasAreaMap);
      if (element.getStyleType2() == 3 && element.getParentAdapter() != null && 
        element.getParentAdapter().getParent() instanceof ContentNode4) {
        ContentNode4 container = (ContentNode4)element.getParentAdapter().getParent();
        if (container.getParentSection() != null && !
          MathUtil.isZero(container.getParentSection().getProperties().getHeight()) && container.getHelper().getOutlineLevel() != 0)
          this.context.render(new CellContentWrapper(getWriterContext().getCurrent())); 
      } 
      if (styleAccessor != null) {
        ParagraphMerger2 pm = new ParagraphMerger2(getWriterContext().getCurrent());
        this.context.render(pm);
      } 
      getWriterContext().appendText("img");
      // The map element follows the img and carries the name that usemap refers to.
      if (hasAreaMap) {
        getWriterContext().pushNode("map", 0);
        getWriterContext().addAttribute("name", imageMapName);
        writeMapAreas(graphics);
        getWriterContext().appendText("map");
      } 
      if (styleAccessor != null) {
        this.writer.writeStyle(divStyle);
        getWriterContext().appendText("div");
      } 
      // This combination is reported through errorHandler, but the markup is still written.
      if (isLink && hasAreaMap && this.options.isLockLevel())
        this.errorHandler.report(268435456, "The element img with the attribute usemap appears as a descendant of the a element that doesn't conform to HTML5 standard."); 
    } 
    this.revisionWriter.endRevisions();
    // Node type 18 with style type 1 is followed by a line break.
    if (element.getNodeType() == 18 && element.getStyleType2() == 1) {
      getWriterContext().pushNode("br", 1);
      getWriterContext().appendText("br");
    } 
    // Closes the wrapper span opened at the start for anchored images.
    if (textWrapped)
      getWriterContext().appendText("span"); 
  }

  /**
   * Asks context on every call; the builder is not cached.
   */
  public final NodeBuilder getWriterContext() {
    return this.context.getStyle();
  }
}
