/*
 * Turns laid-out text lines, fields, form controls, rules and end-of-line marks into drawing
 * objects appended to a Canvas2, one page at a time. startPage sets the page, the canvas offset
 * and empty queues; text lines are queued with addElement and drawn by flushElements in three
 * passes: decorations, then the text itself with link groups, then underlines, border segments and
 * fills. Methods that draw non-text content, and the table hooks, call flushElements first so
 * queued text keeps its drawing order. finish drains the queue, flushes the border drawer, appends
 * deferred field objects and clears the page state, so a new startPage is needed before the next
 * page. Style pushes on the canvas are paired with popState calls inside each method, and
 * linksEnabled is shared between the grouping in flushElements and createLinkAction.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.Color2;
import app.core.ColorUtils;
import app.core.ComponentLocator;
import app.core.CompositeNode2;
import app.core.DisplayNode;
import app.core.FloatBits;
import app.core.FontUtils;
import app.core.StyledItem;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.HslColor;
import app.core.LabelNode;
import app.core.ListUtils;
import app.core.NameFormatter;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.StrokeStyle;
import app.core.TextItem;
import app.core.Layout;
import app.core.TextRun2;
import app.core.TypedName;
import app.core.ValueHolder4;
import app.core.ValueNode;
import app.core.VisitableNodeA;
import java.util.ArrayList;
import java.util.Collections;

public final class DocumentRenderer {
  /**
   * Multipliers on the scaled right indent that give the two underline offsets in finishElement;
   * with an indent of 10 and a baseline y of 100 the strokes land at 98.2 and 97.2.
   */
  public static float[] offsetFactors = new float[] {0.18F, 0.28F};
  public Canvas2 canvas;
  public ElementHandler5 context;
  /**
   * Current page; set by startPage, read for its depth, bottom and bounds while drawing, and set
   * to null by finish.
   */
  public TimedSegment page;
  /**
   * Collects border segments from finishElement; a new cursor is opened when it holds no nodes.
   */
  public ContourBuilder transparencyGroup;
  /**
   * Receives every finished line and is flushed once per page in finish.
   */
  public GroupMerger borderDrawer;
  /**
   * Field objects held back by drawField and appended in finish after the borders; null outside a
   * page.
   */
  public ArrayList<CloneableContent> pendingObjects;
  /**
   * Lines queued by addElement and drawn by the next flushElements; null outside a page.
   */
  public ArrayList<SubtitleLine> elements;
  public FontResolver fontFactory;
  /**
   * In right-to-left mode multi-character runs are not shuffled and split runs are drawn in
   * reverse order.
   */
  public boolean rightToLeft;
  /**
   * Cleared while flushElements has a link group open, so text inside the group gets no link brush
   * of its own; the group carries it instead.
   */
  public boolean linksEnabled = true;

  /**
   * The element and pending queues stay null until startPage creates them.
   */
  public DocumentRenderer(Canvas2 canvas,
                                   ElementHandler5 context,
                                   FontResolver fontFactory,
                                   boolean rightToLeft) {
    this.canvas = canvas;
    this.context = context;
    this.transparencyGroup = new ContourBuilder(1);
    this.borderDrawer = new GroupMerger(canvas);
    this.rightToLeft = rightToLeft;
    this.fontFactory = fontFactory;
  }

  /**
   * Uses the same 0.042 factor as the strikethrough outline width; 12 units give 0.504.
   */
  public static float scaleUnits(float units) {
    return units * 0.042F;
  }

  /**
   * Grays (equal channels) and transparent colors give NO_COLOR. Other colors have their lightness
   * scaled: above 0.5 it is multiplied by 0.8, otherwise by 1.2, so 0.6 becomes 0.48 and 0.4 also
   * becomes 0.48.
   */
  public static Color2 shadeColor(Color2 color) {
    Color2 result = Color2.NO_COLOR;

    if (!color.isTransparent() &&
        (color.red() != color.green() ||
            color.green() != color.blue())) {
      HslColor hsl = new HslColor(color);

      float factor = (hsl.getLightness() > 0.5) ? 0.8F : 1.2F;

      hsl.setLightness(hsl.getLightness() * factor);
      result = hsl.toRgb();
    }
    return result;
  }

  /**
   * Keeps alpha and truncates each channel times 0.6; red 200, green 100, blue 50 become 120, 60,
   * 30.
   */
  public static Color2 dimColor(Color2 color) {
    return Color2.fromArgb(color.alpha(), (int) (color.red() * 0.6F), (int) (color.green() * 0.6F), (int) (color.blue() * 0.6F));
  }

  /**
   * Walks backwards skipping spans that are not inline marks; only the nearest inline mark is
   * tested, and it is returned when its format renders the same as the element's, otherwise the
   * search ends with null.
   */
  public static Span2 findPrecedingItem(Span2 element) throws Exception {
    for (Span2 elem = element.getPreviousSpanCast(); elem != null;
         elem = elem.getPreviousSpanCast()) {
      int type = elem.getType();

      if (!ElementTypes.isInlineMark(type)) {
        continue;
      }
      if (elem.getFormatRef().matchesRendering(element.getFormatRef()))
        return elem;
      else return null;
    }

    return null;
  }

  /**
   * Forward counterpart of findPrecedingItem: only the nearest following inline mark is tested,
   * and it is returned only when its format renders the same as the element's.
   */
  public static Span2 findFollowingItem(Span2 element) throws Exception {
    for (Span2 elem = element.getNextSpanCast(); elem != null;
         elem = elem.getNextSpanCast()) {
      int type = elem.getType();

      if (!ElementTypes.isInlineMark(type)) {
        continue;
      }
      if (elem.getFormatRef().matchesRendering(element.getFormatRef()))
        return elem;
      else return null;
    }

    return null;
  }

  /**
   * A shade equal to the highlight gives NO_COLOR, and a shade with any channel below 56 gives
   * DEFAULT_COLOR (black). Every other case, including a transparent shade, gives light gray 192.
   */
  public static Color2 resolveBorderColor(SubtitleLine element) {
    Color2 color1 = getShadeColor(element);

    if (!color1.isTransparent()) {
      if (color1.getArgb() ==
          ColorUtils.copyColor(element.getCursor().getHighlightIndex())) {
        return Color2.NO_COLOR;
      }
      if ((color1.red() < 56) || (color1.green() < 56) || (color1.blue() < 56)) {
        return Color2.DEFAULT_COLOR;
      }
    }

    return Color2.fromArgb(255, 192, 192, 192);
  }

  /**
   * Takes the secondary adaptive color from the owner's shading when the owner is a
   * ContainerNode4; the shading is cast to EncoderSettings. Any other owner gives DEFAULT_COLOR.
   */
  public static Color2 getShadeColor(SubtitleLine element) {
    Color2 color;

    if (element.node.getOwnerNode() instanceof ContainerNode4) {
      EncoderSettings params =
          (EncoderSettings) ((ContainerNode4) element.node.getOwnerNode())
              .getShading();

      color = params.getAdaptiveParams().getSecondary();
    } else {
      color = Color2.DEFAULT_COLOR;
    }

    return color;
  }

  /**
   * Used for stroke colors: italic keeps the given color, anything else falls back to
   * DEFAULT_COLOR.
   */
  public static Color2 pickVisibleColor(SubtitleLine element,
                                         Color2 color) {
    return element.getCursor().isItalic() ? color : Color2.DEFAULT_COLOR;
  }

  /**
   * Non-italic keeps the given color. Italic with strikethrough takes the shade color, or
   * DEFAULT_COLOR when that is transparent. Italic without strikethrough gives DEFAULT_COLOR.
   */
  public static Color2 resolveFillColor(SubtitleLine element,
                                         Color2 color) {
    CharacterFormat2 character = element.getCursor();
    Color2 result = color;

    if (character.isItalic()) {
      if (character.isStrikethrough()) {
        result = getShadeColor(element);

        if (result.isTransparent()) {
          result = Color2.DEFAULT_COLOR;
        }
      } else {
        result = Color2.DEFAULT_COLOR;
      }
    }

    return result;
  }

  /**
   * Draws one run: its effect copies first, then the main text object with the link brush, an
   * optional clip rectangle and the cached layout.
   */
  public final void drawTextRun(SubtitleLine element,
                           long location,
                           AffineTransform transform,
                           Color2 fillColor,
                           Color2 strokeColor)
      throws Exception {
    String text = element.getText();

    // In underlined canvas context spaces become bullet marks; a text of exactly one space is
    // swapped whole, any other text has every space replaced.
    if (canvas.getContext().isUnderlined()) {
      if (text.equals(ControlChars.CHAR_SPACE)) {
        text = Symbols.bulletChar;
      } else {
        text = text.replace(ControlChars.CHAR_SPACE, Symbols.bulletChar);
      }
    }

    // Only multi-character text of a transparent element in left-to-right mode is shuffled; single
    // characters and right-to-left runs keep their order.
    String render = (text.length() > 1) && !rightToLeft &&
        element.isTransparent()
            ? StringUtils.shuffleChars(text)
            : text;

    drawTextEffects(element, location, render, transform);

    TextItem object = createTextObject(element, fillColor, strokeColor,
        location, 0.0F, render, transform,
        element.getItem().getCachedLayout());

    object.setBrush(createLinkAction(element));

    // Page depth is stored in thousandths; a depth of 500 gives a clip rectangle 0.5 wide and as
    // tall as the element. A depth of zero or less adds no clip.
    float offset = ((LayoutBox) page.element).getDepth() / 1000.0F;

    if (offset > 0.0F) {
      object.setFill(PathNode.ofRect(new Rect2(0.0F, 0.0F, offset, element.getBottom())));
    }

    // createTextObject may return an object that was never appended (zero width) or null when the
    // renderer produced no TextItem.
    if (element.isEnabled()) {
      object.applyLayout();
    }
  }

  /**
   * Adds effect copies of a run before its main text. Nothing is drawn when the format's line cap
   * has any part.
   */
  public final void drawTextEffects(SubtitleLine element,
                               long location,
                               String text,
                               AffineTransform transform)
      throws Exception {
    if (!element.getItem().getFormatRef().getLineCap().hasAnyPart()) {
      CharacterFormat2 character = element.getCursor();

      // Embossed or imprinted text gets two copies at +0.8 and -0.8, shifted on both axes. Imprint
      // puts the lightened or darkened shade at +0.8 and the dimmed color at -0.8; emboss swaps
      // them.
      if (character.isEmbossed() || character.isImprint()) {
        Color2 baseColor = getShadeColor(element);

        if (baseColor.isTransparent()) {
          baseColor = Color2.DEFAULT_COLOR;
        }

        Color2 shade0 = dimColor(baseColor);
        Color2 shade1 = shadeColor(baseColor);
        Color2 strokeColor0 = element.getCursor().isImprint() ? shade1 : shade0;
        Color2 strokeColor1 = element.getCursor().isImprint() ? shade0 : shade1;

        createTextObject(element, strokeColor0, pickVisibleColor(element, strokeColor0),
            location, 0.8F, text, transform, null);
        createTextObject(element, strokeColor1, pickVisibleColor(element, strokeColor1),
            location, -0.8F, text, transform,
            null
        );
      } else if (element.getCursor().isStrikethrough()) {
        Color2 color = resolveBorderColor(element);
        float lineWidth = element.getLayoutInfo().getFontSize() * 0.042F;

        createTextObject(element, color, color, location, lineWidth, text,
            transform, null);
      }
    }
  }

  /**
   * Symbol fonts are replaced by Times New Roman sized by the right indent so the mark is drawn
   * with regular glyphs; other fonts use the line's own layout.
   */
  public final void drawSymbolMark(SubtitleLine line, String symbol)
      throws Exception {
    Layout font = FontUtils.isSymbolFont(line.getCursor().getEffectiveFontName())
        ? fontFactory.createLayoutFont("Times New Roman",
        (float) line.getCursor().getRightIndent(),
        line.getCursor().getStyleFlags())
        : line.getLayoutInfo();

    // drawTextEffects receives an already offset location, while drawTextAt adds the canvas offset
    // itself, so it gets the raw packed bounds.
    drawTextEffects(line, canvas.addOffset(line.getPackedBounds()), symbol, null);

    Color2 color = canvas.transform(line.getCursor().getHighlightRef());
    Color2 strokeColor = pickVisibleColor(line, color);
    Color2 fillColor = resolveFillColor(line, color);

    drawTextAt(line.getPackedBounds(), symbol, font, fillColor, strokeColor,
        line.getItem().getCachedLayout()
    );
  }

  public final void drawGlyph(SubtitleLine line, String text, Layout font)
      throws Exception {
    long textSize = font.getStringSize(text);
    float offset = (line.getRight() - Float.intBitsToFloat((int) textSize)) / 2.0F;
    long position =
        PointPacker.packFloats(Float.intBitsToFloat((int) line.getPackedBounds()) +
            offset,
            PointPacker.unpackY(line.getPackedBounds()));

    TextItem object =
        new TextItem(font, Color2.NO_COLOR, Color2.DEFAULT_COLOR, canvas.addOffset(position),
            text, textSize, 0.0F);

    object.setBrush(createLinkAction(line));
    canvas.append(object);
  }

  /**
   * Does nothing when the queue is null or empty. Otherwise it draws the queue in three passes and
   * clears it, so each queued line is drawn once.
   */
  public final void flushElements() throws Exception {
    if ((elements != null) && (elements.size() != 0)) {
      StyleSource snapshot = context.snapshot();

      // First pass, under the snapshot style: labels, shadow items and borders for every line,
      // without applying shadows.
      canvas.push(snapshot.getStyle());

      for (SubtitleLine element : elements) {
        prepareElement(element, false);
      }

      canvas.popState();

      GraphicsState6 groupState = null;
      String last = null;

      // Second pass: consecutive lines with the same non-null font family share one link group
      // whose rectangle grows by union; a different family or a null family closes it.
      for (SubtitleLine element : elements) {
        if (element.getFontFamily() != null) {
          if (!Text2.equalsNullSafe(element.getFontFamily(), last)) {
            endGroup(groupState);
            linksEnabled = false;

            groupState = new GraphicsState6();
            groupState.setPaint(new TypedName(canvas.offsetPoint(element.getRect()),
                element.getFontFamily(),
                element.getFontStyle()));
            context.setOptions(groupState.getPaint());
            canvas.push(groupState);
          } else {
            // Reached only when the previous line had this same non-null family, so a group was
            // opened or extended on that iteration and groupState is set.
            groupState.getPaint().setType(Rect2.union(groupState.getPaint().getType(),
                canvas.offsetPoint(element.getRect())));
          }
        } else {
          endGroup(groupState);
          groupState = null;
        }

        applyState(element);
        canvas.applyOperation(element.getCursor().getShadow());

        // Items of type 12803 are drawn as HookNode leaders: an optional space, an optional
        // direction glyph, and a repeated fill character chosen by the node's count.
        if (element.getItem().getType() == 12803) {
          HookNode item = (HookNode) element;

          if (context.isEmpty()) {
            drawSpace(item);
          }

          if (canvas.getContext().isSmallCaps()) {
            Layout font = fontFactory.createLayoutFont("Wingdings 3", 12.0F, 0);
            String glyph = ((LayoutBox) item.getItem().getParentContainer()).isReversed()
                ? "\uf021"
                : "\uf022";

            drawGlyph(item, glyph, font);
          }

          // Counts 1 to 5 pick a fill character; any other count leaves 0 and no fill is drawn.
          int fillChar;
          Span2 attrsItem = item.getItem();

          switch (((Span2) item.node).getCount()) {
            case 1: {
              fillChar = '.';
              break;
            }
            case 2: {
              fillChar = '-';
              break;
            }
            case 3:
            case 4: {
              fillChar = '_';
              break;
            }
            case 5: {
              fillChar = 8729;
              break;
            }
            default: {
              fillChar = 0;
              break;
            }
          }

          if (fillChar != 0) {
            int width = item.getItem().getExtent2();
            int charWidth = item.getLayoutInfo().getAdvancePx(fillChar);
            int charCount = item.getItem().computeExtent(charWidth, 1);

            // When one fill character has zero extent, a substitute span of the same type is built
            // from a copy of the item's format and measured again.
            if (charCount == 0) {
              item.getItem().computeAdjustment();
              attrsItem =
                  SpanBuilder.createSpan(12803, null, 0, null);

              SvgStyle attrs = SvgStyle.copyStyle(item.getItem().getFormatRef());

              attrs.setOpacity((int) (IntegerFactors.scaleByFactor(charWidth,
                  item.getItem().getBaseSize()) * -0.75F));
              attrs.setFlag4096(false);
              attrsItem.applyNewFormat(SvgStyle.resolveStyle(attrs));
              attrsItem.setRef(item.getItem().getCellRef());
              attrsItem.getGridSpacing();
              charCount = attrsItem.computeExtent(charWidth, 1);
            }

            // Extents are in thousandths: a width of 10500 with a per-character extent of 1000
            // gives 10 characters, and the remainder of 500 moves the start by 0.5.
            int fillCount = width / charCount;
            float startX = width % charCount / 1000.0F;
            String value = Text2.repeatChar((char) fillChar, fillCount);
            SubtitleLine word = new FormattedWord(attrsItem, value);

            word.setPackedBounds(PointPacker.packFloats(
                Float.intBitsToFloat((int) item.getPackedBounds()) + startX,
                PointPacker.unpackY(item.getPackedBounds())));
            drawText(word);
          }
        } else if (ElementTypes.isLineMark(element.getItem().getType()) &&
            canvas.getContext().isUnderlined()) {
          int markType = element.getItem().getType();

          switch (markType) {
            case 9747: {
              drawGlyph(element, Symbols.degreeChar, element.getLayoutInfo());

              break;
            }
            case 10754: {
              drawGlyph(element, Symbols.bulletChar, element.getLayoutInfo());

              break;
            }
            case 10782: {
              drawGlyph(element, Symbols.combiningChar, element.getLayoutInfo());

              break;
            }
            case 10783: {
              drawGlyph(element, Symbols.squareChar, element.getLayoutInfo());

              break;
            }
            case 10768:
            case 10769:
            case 10770: {
              drawGlyph(element, Symbols.degreeChar, element.getLayoutInfo());

              break;
            }
            default: {
              drawText(element);

              break;
            }
          }
        } else {
          drawText(element);
        }

        // Undoes the shadow operation and pops the state pushed by applyState for this line; an
        // open group state stays pushed until endGroup.
        canvas.reset();
        canvas.popState();
        last = element.getFontFamily();
      }

      // Closes the group left open by the last line before the third pass.
      endGroup(groupState);
      canvas.push(snapshot.getStyle());

      // Third pass, under the snapshot style: underlines, border segments and fills, with shadows
      // applied.
      for (SubtitleLine element : elements) {
        finishElement(element, true);
      }

      canvas.popState();
      elements.clear();
    }
  }

  /**
   * The order matters: queued text, then borders, then deferred fields with the canvas offset
   * cleared because their positions already include it, then the page rectangle in the primary
   * color when it is not transparent.
   */
  public final void finish() throws Exception {
    flushElements();
    canvas.push(context.snapshot().getStyle());
    borderDrawer.flush();
    canvas.popState();
    canvas.setOffset(0L);

    for (CloneableContent item : pendingObjects) {
      canvas.append(item);
    }

    if (!canvas.getContext().getPrimaryColor().isTransparent()) {
      canvas.appendText(new Rect2(page.getX(), page.getY(), page.getRight(),
              page.getBottom()),
          canvas.getContext().getPrimaryColor());
    }

    // Clearing the page state means startPage must run again before more drawing.
    page = null;
    pendingObjects = null;
    elements = null;
  }

  /**
   * Draws the text queued so far before the table's own drawing starts.
   */
  public final void beginTable() throws Exception {
    flushElements();
  }

  /**
   * Draws the text queued inside the table before its end is reported.
   */
  public final void endTable(TimedSpan table) throws Exception {
    flushElements();
  }

  /**
   * A null state means no group is open. Otherwise it pops the group's state, resets the options
   * set with it and re-enables per-line links.
   */
  public final void endGroup(GraphicsState6 state) {
    if (state == null) {
      return;
    }

    canvas.popState();
    context.reset();

    linksEnabled = true;
  }

  /**
   * Draws nothing when the cursor color is transparent. A line with bounds also gets a second
   * rectangle from those bounds attached as the border's parent.
   */
  public final void drawBorder(SubtitleLine element) throws Exception {
    if (!element.getCursor().getColor().isTransparent()) {
      PathNode border = PathNode.ofRect(canvas.offsetPoint(element.getRect()));

      if (element.hasBounds()) {
        border.setParent(PathNode.ofRect(element.getBounds()));
      }

      border.setStyle(new ValueHolder4(element.getCursor().getColor()));
      canvas.append(border);
    }
  }

  /**
   * A line gets a link only when it has a font family and no group is open; the link covers the
   * line's offset rectangle.
   */
  public final TypedName createLinkAction(SubtitleLine element) throws Exception {
    return ((element.getFontFamily() != null) && linksEnabled)
        ? new TypedName(canvas.offsetPoint(element.getRect()),
        element.getFontFamily(),
        element.getFontStyle())
        : null;
  }

  /**
   * Appends a single space with default graphics at the line's position, carrying the line's link
   * brush.
   */
  public final void drawSpace(SubtitleLine element) throws Exception {
    TextItem object = new TextItem(element.getLayoutInfo(),
        GraphicsObject.createDefault(),
        canvas.addOffset(element.getPackedBounds()), " ");

    object.setBrush(createLinkAction(element));
    canvas.append(object);
  }

  /**
   * Picks colors from the highlight combined with the format stroke, shifts the position for
   * emboss (-0.8) or imprint (+0.8) on both axes, and adds a horizontal scale transform when the
   * character scale is not 100.
   */
  public final void drawText(SubtitleLine element) throws Exception {
    CharacterFormat2 character = element.getCursor();
    Color2 highlightColor = element.getCursor().getHighlightRef();

    highlightColor = canvas.concat(highlightColor, element.getItem().getFormatRef().getStroke());

    Color2 strokeColor = pickVisibleColor(element, highlightColor);
    Color2 fillColor = resolveFillColor(element, highlightColor);

    long location = canvas.addOffset(element.getPackedBounds());

    // Apply embossed/imprinted effect offsets
    float offset;

    if (character.isEmbossed()) {
      offset = -0.8F;
    } else if (character.isImprint()) {
      offset = 0.8F;
    } else {
      offset = 0.0F;
    }

    location = PointPacker.packFloats(Float.intBitsToFloat((int) location) +
            offset,
        PointPacker.unpackY(location) + offset);

    int scale = character.getCharacterScale();

    // Apply character scaling transform via affine matrix
    AffineTransform transform = null;

    // Scales below 1 are raised to 1. For x = 50 and scale 50 the ratio 0.5 gives translations of
    // -25 and 100 around a horizontal scale of 0.5, with the vertical scale left at 1.
    scale = Math.max(1, scale);
    if (scale != 100) {
      transform = new AffineTransform();

      float scaleRatio = scale / 100.0F;

      transform.translateWith(-Float.intBitsToFloat((int) location) * scaleRatio, 0.0F,
          0);
      transform.scaleWith(scaleRatio, 1.0F, 0);
      transform.translateWith(Float.intBitsToFloat((int) location) / scaleRatio, 0.0F,
          0);
    }

    // Split runs keep their own x but move by the same shift that was applied to the whole line,
    // and all take the line's adjusted y.
    if (element.hasVisibleText(canvas.getContext().isUnderlined())) {
      float shift =
          Float.intBitsToFloat((int) location) - Float.intBitsToFloat((int) element.getPackedBounds());
      ArrayList<SubtitleLine> runs = new TextRunBuilder(element).collectRuns();

      if (rightToLeft && element.isTransparent()) {
        Collections.reverse(runs);
      }

      for (SubtitleLine run : runs)
        drawTextRun(run, PointPacker.packFloats(Float.intBitsToFloat((int) run.getPackedBounds()) +
            shift, PointPacker.unpackY(location)), transform,
            fillColor, strokeColor
        );
    } else {
      drawTextRun(element, location, transform, fillColor, strokeColor);
    }
  }

  /**
   * Pushes the style built for the line; the caller pops it.
   */
  public final void applyState(SubtitleLine element) throws Exception {
    StyleSource builder = context.buildBlock(element);

    canvas.push(builder.getStyle());
  }

  /**
   * Queues the line for the next flushElements; startPage must have created the queue.
   */
  public final void addElement(SubtitleLine object) {
    ListUtils.addAndGetIndex(elements, object);
  }

  /**
   * Underlines are drawn only for lines that render and are not before the start. Small caps gives
   * one stroke at 0.23 times the scaled indent above the baseline, so an indent of 10 at y 100
   * lands at 97.7; underlined gives the two strokes from offsetFactors.
   */
  public final void finishElement(SubtitleLine line, boolean applyShadow)
      throws Exception {
    if (applyShadow) {
      canvas.applyOperation(line.getCursor().getShadow());
    }

    if (line.shouldRender() && !line.isBeforeStart()) {
      long position;

      if (line.getCursor().isSmallCaps()) {
        float offset = line.getCursor().getScaledRightIndent() * 0.23F;

        position = line.getPackedBounds();
        drawUnderline(line, PointPacker.unpackY(position) - offset);
      } else if (line.getCursor().isUnderlined()) {
        for (int i = 0; i < 2; i++) {
          float offset = line.getCursor().getScaledRightIndent() *
              offsetFactors[i];

          position = line.getPackedBounds();
          drawUnderline(line, PointPacker.unpackY(position) - offset);
        }
      }
    }

    // Every line reaches the border drawer, including lines that skipped the underline step.
    borderDrawer.addItem(line);

    BorderSpec2 border = line.getCursor().getBorder();

    if (border.hasStyle()) {
      if (page != null) {
        if (line.getItem().hasDisplayableContent()) {
          if (!transparencyGroup.hasNodes()) {
            transparencyGroup.advanceCursor();
          }

          Rect2 clipRect0 = line.getRect();
          // The clip keeps y at 0 or above and caps the height at the page bottom.
          Rect2 clipRect = new Rect2(clipRect0.getX(),
              Math.max(0.0F, clipRect0.getY()),
              clipRect0.getWidth(),
              Math.min(page.getBottom(),
                  clipRect0.getHeight()));

          // The first two border sides use the line's border only when the item has bit 4 or bit 8
          // set, and DEFAULT otherwise; bit 8 also makes the group build on the canvas.
          transparencyGroup.addSpanAndSegment(canvas.offsetPoint(clipRect),
              line.getItem().hasBit4()
                  ? border
                  : BorderSpec2.DEFAULT,
              line.getItem().hasBit8()
                  ? border
                  : BorderSpec2.DEFAULT,
              border,
              border);

          if (line.getItem().hasBit8()) {
            transparencyGroup.buildIfNeeded(canvas);
          }
        }
      }
    }

    // Undoes the shadow operation before the fill rectangle, which is skipped for BlockInput lines
    // and for transparent fill colors.
    canvas.reset();

    if (!canvas.getContext().getFillColor().isTransparent() && !(line instanceof BlockInput)) {
      canvas.appendText(canvas.offsetPoint(line.getRect()),
          canvas.getContext().getFillColor());
    }
  }

  /**
   * Draws a plain label in 8-point Arial with NO_COLOR fill and DEFAULT_COLOR stroke.
   */
  public final void drawLabel(long position, String text) throws Exception {
    Layout font = fontFactory.createLayoutFont("Arial", 8.0F, 0);

    drawTextAt(position, text, font, Color2.NO_COLOR, Color2.DEFAULT_COLOR, null);
  }

  /**
   * Flushes queued text first so the field lands after it, then draws the field under its own
   * inline style and either appends it or defers it to finish.
   */
  public final void drawField(BlockInput line) throws Exception {
    flushElements();

    TypedName typedName = createLinkAction(line);

    if (typedName != null) {
      context.setOptions(typedName);
    }

    StyleSource builder = context.buildInline(line);

    canvas.push(builder.getStyle());
    prepareElement(line, true);

    long loc = line.getPackedBounds();
    GraphicsState6 state = line.buildGraphics(canvas.getContext());
    CompositeNode2 root = state;

    if (line.needsBreak()) {
      state.setPath(PathNode.ofRect(line.getBounds()));
    }

    // The field's origin is its position plus its offset on x, and its position minus the baseline
    // plus the offset on y, before the canvas offset is added.
    loc = PointPacker.packFloats(Float.intBitsToFloat((int) loc) +
            Float.intBitsToFloat((int) line.getOffset()),
        PointPacker.unpackY(loc) - line.getBaseline() +
            PointPacker.unpackY(line.getOffset()));

    if (state.getTransform() == null) {
      state.setTransform(new AffineTransform());
    }

    loc = canvas.addOffset(loc);
    state.getTransform()
        .translateWith(Float.intBitsToFloat((int) loc), PointPacker.unpackY(loc),
            1);
    // The transform already places the field, so the link rectangle is moved to the origin and
    // keeps only its size.
    state.setPaint(typedName);

    if (state.getPaint() != null) {
      state.getPaint()
          .setType(new Rect2(PointPacker.packFloats(0.0F, 0.0F),
              state.getPaint().getType().getSizeBits()));
    }

    // Document node types 17 and 18 wrap the field in a ValueNode; any other type appends the
    // field state as is.
    switch (line.getOwnerDocument().getNodeType()) {
      case 17: {
        root = new ValueNode(64);

        root.addChild(state);
        break;
      }
      case 18: {
        CompositeNode2 pageBlock = new ValueNode(line.getBox().getShape()
            .isWrapText()
            ? 262144
            : 64);

        pageBlock.addChild(state);
        root = pageBlock;
        break;
      }
    }

    // Outside a page the field is appended now. On a page, a field with zero extent and an empty,
    // solid or hidden wrapper is appended now, and any other is wrapped in its style node and held
    // for finish.
    if (pendingObjects != null) {
      LayoutNode5 item = (LayoutNode5) line.getItem();
      boolean suppress = item.getExtent2() == 0 &&
          (item.getWrapper().isEmpty() ||
              item.getWrapper().isSolid() ||
              item.getWrapper().isHidden());

      if (suppress) {
        canvas.append(root);
      } else {
        CompositeNode2 node = builder.getStyle();

        node.addChild(root);
        ListUtils.addAndGetIndex(pendingObjects, node);
      }
    } else {
      canvas.append(root);
    }

    // The shadow was already applied by prepareElement with shouldRender set, so finishElement
    // does not apply it again.
    finishElement(line, false);
    canvas.popState();

    if (typedName != null) {
      context.reset();
    }
  }

  /**
   * Draws what goes beside a line before its text: an optional name label, an optional shadow item
   * and the border.
   */
  public final void prepareElement(SubtitleLine line,
                              boolean shouldRender)
      throws Exception {
    Span2 item = line.getItem();

    // ReferenceSpan items in a PageLayoutBase story and ParagraphSpan items with an active render
    // info look up a label; its title is placed at the line's x and y 0 plus the canvas offset.
    if ((item.getStory() != null) && item.getRenderInfo().isActive()) {
      boolean hasAnnotation = (item instanceof ReferenceSpan) &&
          (item.getStory() instanceof PageLayoutBase);

      if (hasAnnotation ||
          item instanceof ParagraphSpan) {
        NamedLabel label;

        if (hasAnnotation) {
          label = ComponentLocator.locate(
              ComponentLocator.locate(((ShapeStoryPart) item.getLayout()
                      .getTableParent()).getStoryPart(),
                  ParagraphSpan.class),
              NamedLabel.class);
        } else {
          label = ComponentLocator.locate(((ContainerNode4) item.getPrimaryLink()
                  .getLayout()
                  .getTableParent()
                  .getFirst()).getFirstBox()
                  .findContent(true, true),
              ReferenceSpan.class);
        }

        if (label != null) {
          String text = label.getTitle();
          long position = PointPacker.packFloats(Float.intBitsToFloat((int) line.getPackedBounds()),
              0.0F);

          NameFormatter wrapper =
              new NameFormatter(canvas.addOffset(position), text);

          canvas.append(wrapper);
        }
      }
    }

    if (shouldRender) {
      canvas.applyOperation(line.getCursor().getShadow());
    }

    // Items of type 25604 are tested on the shadow itself, others ask the canvas; pictures with a
    // frame never get the shadow item.
    if ((!(line.getItem().getType() == 25604)
        ? canvas.isApplicable(line.getCursor().getShadow())
        : line.getCursor().getShadow().isEffective()) &&
        !line.getItem().isPictureWithFrame()) {
      ChartItemFactory.emitItem(
          canvas.offsetPoint(line.getRect()),
          line.getCursor().getShadow(),
          canvas);
    }

    drawBorder(line);
  }

  /**
   * Resets per-page state and may queue one word holding the box's cached order as decimal text,
   * formatted from the table's layout span.
   */
  public final void startPage(TimedSegment newPage) throws Exception {
    this.page = newPage;
    this.elements = new ArrayList<>();
    canvas.setOffset(this.page.getPackedBounds());
    this.pendingObjects = new ArrayList<>();

    {
      LayoutBox box = (LayoutBox) page.element;

      if (!((ContainerNode4) box.getLayout()).getProperties().isTwoPass()) {
        if (box.getCachedOrder() > 0) {
          GridSection table =
              (GridSection) ((ContainerNode4) box.getLayout()).getTableParent();
          Span2 margings = table.getLayout();
          TextRun3 word = new TextRun3(Integer.toString(box.getCachedOrder()));

          word.applyNewFormat(SvgStyle.resolveStyle(margings.getFormatRef()));

          word.setParent(box);

          // Italic shading places the word right of the parent container by the max height;
          // otherwise it is placed left by the max height plus its own and the box's measured
          // offsets.
          if (((CellStyle2) table.getShading()).isItalic()) {
            word.setPreferredWidth(box.getParentContainer().measureOffset() +
                ((CellStyle2) table.getShading()).getMaxHeight());
          } else {
            word.setPreferredWidth(-((CellStyle2) table.getShading()).getMaxHeight() -
                word.measureOffset() -
                box.measureOffset());
          }

          word.setPreferredHeight(box.getIndex() - word.getTrailingSpace() +
              word.getTotalSpace());

          FormattedWord formatted = new FormattedWord(word);

          addElement(formatted);
        }
      }
    }

    // Checked after the page is set up, so an interruption leaves the new page state in place.
    InterruptCheck.checkInterrupted();
  }

  /**
   * Draws a horizontal stroke of width 0.72 across the rectangle at 58% of its height; top 10 and
   * height 20 give y 21.6.
   */
  public final void drawRule(VisitNode element) throws Exception {
    flushElements();

    Rect2 clip = element.getRect();
    float centerY = clip.getTop() + clip.getHeight() * 0.58F;
    long start = PointPacker.packFloats(clip.getX(), centerY);
    long end = PointPacker.packFloats(clip.getRight(), centerY);

    start = canvas.addOffset(start);
    end = canvas.addOffset(end);

    PathNode rect = PathNode.ofPoint(start, end);

    rect.setShape(new StrokeStyle(Color2.NO_COLOR, 0.72F));

    canvas.append(rect);
  }

  /**
   * Unflagged items only draw a space for kinds 0, 1, 3 and 4 in an empty context, and return
   * unless the canvas context is shadowed; flagged items skip straight to drawing the mark.
   */
  public final void drawEndOfLine(ElementKind token) throws Exception {
    if (!((BreakElement) token.getItem()).isFlaggedValue()) {
      if (this.context.isEmpty()) {
        switch (token.resolveKind()) {
          case 0:
          case 1:
          case 3:
          case 4: {
            flushElements();
            applyState(token);
            drawSpace(token);
            canvas.popState();

            break;
          }
        }
      }

      if (!canvas.getContext().isShadowed()) {
        return;
      }
    }

    flushElements();
    canvas.applyOperation(token.getCursor().getShadow());

    long location = token.getPackedBounds();

    // Each kind from 0 to 10 draws a glyph, a symbol mark or a text label; any other kind throws.
    switch (token.resolveKind()) {
      case 0: {
        String text =
            ((BreakElement) token.node).getFormatRef().getTextLength() == 0
                ? "\uf038"
                : "\uf02a";

        drawTextAt(location, text,
            fontFactory.createLayoutFont("Wingdings 3", 12.0F, 0),
            Color2.NO_COLOR, Color2.DEFAULT_COLOR, null);

        break;
      }
      case 1: {
        drawLabel(location, ".....Page Break.....");

        break;
      }
      case 2: {
        drawLabel(location, ".....Column Break.....");

        break;
      }
      case 3:
      case 10: {
        drawSymbolMark(token, "\u00b6");

        break;
      }
      case 4: {
        drawSymbolMark(token, "\u00a4");

        break;
      }
      case 5: {
        drawLabel(location,
            ":::::Section Break (Next Page):::::");

        break;
      }
      case 6: {
        drawLabel(location,
            ":::::Section Break (Continuous):::::");

        break;
      }
      case 7: {
        drawLabel(location,
            ":::::Section Break (Even Page):::::");

        break;
      }
      case 8: {
        drawLabel(location,
            ":::::Section Break (Odd Page):::::");

        break;
      }
      case 9: {
        drawLabel(location, ":::::End of Section:::::");

        break;
      }
      default: {
        throw new IllegalStateException("Unknown end of line type.");
      }
    }

    // Undoes the shadow operation applied before the switch.
    canvas.reset();
  }

  /**
   * Builds one form-control object from the box's offset value: 0 text field, 1 checkbox square, 2
   * option list, anything else throws.
   */
  public final void drawFormControl(LayoutBox3 box) throws Exception {
    drawBorder(box);

    long location = box.getPackedBounds();
    String name = box.getTitle();

    // The shadow operation is applied only while transforming the fill color and is reset before
    // drawing.
    canvas.applyOperation(box.getCursor().getShadow());

    Color2 fillColor = ((Span2) box.node).getFormatRef().getFill();

    fillColor = canvas.transform(fillColor);
    canvas.reset();

    Color2 borderColor = box.getCursor().getColor();
    StyledItem obj;

    switch (box.getOffsetValue()) {
      case 0: {
        // The field's top is the baseline minus the height held in the high float of the packed
        // size; a non-empty label text gives a LabelNode, otherwise a TextRun2.
        Rect2 rect = new Rect2(
            PointPacker.packFloats(Float.intBitsToFloat((int) location),
                PointPacker.unpackY(location) -
                    FloatBits.unpackHighFloat(box.getPackedSize())),
            box.getPackedSize());
        String value = box.getLabelText();

        if (StringUtils.hasText(value)) {
          obj = new LabelNode(name,
              rect,
              value,
              box.getFormula(),
              fillColor,
              box.getKind());
        } else {
          obj = new TextRun2(name,
              rect,
              box.getLayoutInfo(),
              FloatBits.unpackHighFloat(box.getPackedSize()),
              box.getDurationSeconds(),
              box.getFormula(),
              fillColor,
              box.getKind());
        }

        break;
      }
      case 1: {
        // A square whose side equals that height, with its top at the baseline minus the side.
        Rect2 rect = new Rect2(Float.intBitsToFloat((int) location),
            PointPacker.unpackY(location) -
                FloatBits.unpackHighFloat(box.getPackedSize()),
            FloatBits.unpackHighFloat(box.getPackedSize()), FloatBits.unpackHighFloat(box.getPackedSize()));
        VisitableNodeA chkBox =
            new VisitableNodeA(rect,
                name,
                fillColor,
                borderColor,
                PointPacker.packFloats(box.getX(), box.getY()));

        obj = chkBox;
        chkBox.setEnabled(((ConditionalNode) box.node).checkCondition());
        break;
      }
      case 2: {
        int count = box.getSize();
        ArrayList options = box.getNames();

        // An empty option list gets one space entry, and a selection outside the list falls back
        // to 0; selection 3 with 2 options becomes 0.
        if (options.size() <= 0) {
          ListUtils.addAndGetIndex(options, " ");
        }

        // Adjust selected value for options.
        if (count < 0 || count >= options.size()) {
          count = 0;
        }

        Rect2 rect = new Rect2(location, 0L);
        obj = new DisplayNode(rect,
            name,
            options,
            count,
            fillColor,
            borderColor,
            box.getLayoutInfo(),
            PointPacker.packFloats(box.getX(), box.getY()),
            box.getItem().hasSpecialMode());

        break;
      }
      default: {
        throw new IllegalStateException("Unknown form field type.");
      }
    }

    obj.setVisible(box.isVisible());
    canvas.append(obj);
  }

  /**
   * Draws a checkbox square inset by 1.1 on each side, so a width of 10 gives a side of 7.8, and
   * two diagonal strokes when the condition holds.
   */
  public final void drawCheckbox(DispatchNode drawable)
      throws Exception {
    applyState(drawable);
    drawBorder(drawable);

    float size = drawable.getRight();
    // The top is the item's offset plus total space in thousandths, minus the box size.
    long position = PointPacker.packFloats(drawable.getX(),
        (drawable.getItem()
            .computeOffset() +
            drawable.getItem()
                .getTotalSpace()) /
            1000.0F - size);

    position = canvas.addOffset(position);

    Rect2 rect =
        new Rect2(
            Float.intBitsToFloat((int) position) + 1.1F,
            PointPacker.unpackY(position) + 1.1F,
            drawable.getRight() - 2.2F, drawable.getRight() - 2.2F);

    canvas.applyOperation(drawable.getCursor().getShadow());

    Span2 item = (ConditionalNode) drawable.node;
    Color2 color = item.getFormatRef().getFill();

    color = canvas.transform(color);
    canvas.reset();

    PathNode border = PathNode.ofRectShaped(rect,
        new StrokeStyle(color, 0.7F));

    canvas.append(border);

    if (((ConditionalNode) drawable.node).checkCondition()) {
      StrokeStyle shape = new StrokeStyle(color, 0.5F);
      PathNode line =
          PathNode.ofPoint(rect.getPositionBits(), PointPacker.packFloats(rect.getRight(),
              rect.getBottom()));

      line.setShape(shape);
      canvas.append(line);
      line = PathNode.ofPoint(PointPacker.packFloats(rect.getRight(), rect.getTop()),
          PointPacker.packFloats(rect.getLeft(), rect.getBottom()));
      line.setShape(shape);
      canvas.append(line);
    }

    // Pops the state pushed by applyState at the start.
    canvas.popState();
  }

  /**
   * Flushes queued text, then appends the item's name only for root wrappers that pass the checks
   * below.
   */
  public final void drawPicture(SpanWrapper container) throws Exception {
    flushElements();

    DrawingState context = canvas.getContext();
    boolean rootWrapper = container.isRootWrapper();
    boolean drawName = false;

    // The name is not drawn when a preceding part with the same trailing kind is found.
    search:
    {
      // Draws when the story is not a container, or the paragraph properties are missing or at
      // level 2; level 0 draws nothing, and other levels search the following parts.
      if (rootWrapper) {
        if (container.getItem().getStory().isContainer()) {
          ParagraphProperties2 props =
              ComponentLocator.locate(context.getPropertyBag(), ParagraphProperties2.class);

          if ((props != null) &&
              (props.getLevel() != 2)) {
            if (props.getLevel() != 0) {
              props.getLevel();

              LabelPositioner positioner =
                  (LabelPositioner) container.getItem().getStory();
              int kind = positioner.getKind();
              Region4 owner = positioner.getOwnerRegion();
              GridSection table = (GridSection) owner.getLayout();

              positioner.getFrame();

              if (owner.getTail() != null) {
                ((DocumentPart) owner.getTail()).clearEdges();
              }

              Region4 firstBlock;

              if (table.getOwnerTable().getOrCreate(null, kind, false) == null) {
                firstBlock = null;
              } else {
                firstBlock = table.getFirstBlock();
              }

              // Walks from the owner through following parts, moving the current section along its
              // siblings; the walk stops at the first block or when the sibling chain runs out of
              // matching sections, and both of those draw the name.
              if (firstBlock != owner) {
                Region4 part = (Region4) owner.nextPart;
                GridSection current = table;

                while (true) {
                  advance:
                  {
                    if (part.getLayout() != current) {
                      do {
                        if (part.getLayout() == current.getNextSibling()) {
                          part.getLayout();
                          current = (GridSection) part.getLayout();

                          if ((firstBlock == null) &&
                              (current.getOwnerTable().getOrCreate(null, kind, false) != null)) {
                            firstBlock = current.getFirstBlock();
                          }

                          break advance;
                        }

                        current = (GridSection) current.getNextSibling();
                      } while (current.getOwnerTable().getOrCreate(null, kind, false) == null);

                      break;
                    }
                  }

                  Parent previous = part.getPrevious();

                  if ((previous != null) &&
                      (previous.getStory().getKind() == kind)) {
                    StoryTypeCache.findFactory((GridSection) part.getLayout(), kind, false);
                    StoryTypeCache.findFactory(table, kind, false);

                    break search;
                  }

                  if (part == firstBlock) {
                    break;
                  }

                  part = (Region4) part.nextPart;
                }

                drawName = true;
              } else {
                drawName = true;
              }
            }
          } else {
            drawName = true;
          }
        } else {
          drawName = true;
        }
      }
    }

    if (drawName) {
      NameFormatter wrapper =
          new NameFormatter(canvas.addOffset(container.getPackedBounds()),
              ((NamedItemNode) container.getItem()).getItemName());

      canvas.append(wrapper);
    }
  }

  /**
   * Builds a text object shifted by yOffset on both axes, sized by the line's right and bottom,
   * and appends it only when the line has positive width.
   */
  public final TextItem createTextObject(SubtitleLine line,
                                    Color2 fillColor,
                                    Color2 strokeColor,
                                    long position,
                                    float yOffset,
                                    String text,
                                    AffineTransform transform,
                                    TextRenderer2 renderer) throws Exception {

    TextItem object =
        new TextItem(line.getLayoutInfo(), fillColor, strokeColor,
            PointPacker.packFloats(Float.intBitsToFloat((int) position) + yOffset,
                PointPacker.unpackY(position) +
                    yOffset),
            text, FloatBits.packFloats(line.getRight(), line.getBottom()),
                line.getItem().computeAdjustment() / 1000.0F, line.getItem().hasSpecialMode()
        );

    CloneableContent node = object;

    object.setTransform(transform);

    if (line.getRight() > 0.0F) {
      if (renderer != null) {
        float fallOffset = Float.NaN;
        float shadowOffset = Float.NaN;

        // Vertical renderers get two offsets in thousandths: the extents of the chain of matching
        // inline marks after the item, and the same chain both ways plus the item's own extent.
        if (renderer.isVertical()) {
          int width = 0;
          Span2 item = line.getItem();

          while ((item = findFollowingItem(item)) != null) {
            width += item.getExtent2();
          }

          fallOffset = width / 1000.0F;
        }

        if (renderer.isVertical()) {
          Span2 node0 = line.getItem();
          Span2 item = node0;
          int width = item.getExtent2();

          item = findFollowingItem(item);

          while (item != null) {
            width += item.getExtent2();
            item = findFollowingItem(item);
          }

          item = node0;

          while ((item = findPrecedingItem(item)) != null) {
            width += item.getExtent2();
          }

          shadowOffset = width / 1000.0F;
        }

        node = renderer.applyTextEffects(object,
            fallOffset,
            shadowOffset);
        // The effect result may wrap the text; when it is not a TextItem, the last child is
        // followed down through composite nodes until a TextItem is found or the chain ends,
        // leaving null.
        object = ComponentLocator.locate(node, TextItem.class);

        if (object == null) {
          CompositeNode2 parent = (CompositeNode2) node;

          while (parent.childCount() != 0) {
            object =
                ComponentLocator.locate(parent.getChild(parent.childCount() - 1),
                    TextItem.class);

            if (object != null) {
              break;
            }

            parent =
                ComponentLocator.locate(parent.getChild(parent.childCount() - 1),
                    CompositeNode2.class);

            if (parent != null) {
              continue;
            }

            object = null;

            break;
          }
        }
      }

      // The effect result, not the bare text object, is what gets appended.
      canvas.append(node);
      node = object;
    }

    return object;
  }

  /**
   * Adds the canvas offset itself, so callers pass positions without it; a renderer wraps the
   * object in its default effects.
   */
  public final void drawTextAt(long position,
                          String text,
                          Layout font,
                          Color2 fillColor,
                          Color2 strokeColor,
                          TextRenderer2 renderer) throws Exception {
    long textSize = font.getStringSize(text);

    position = canvas.addOffset(position);

    TextItem object =
        new TextItem(font, fillColor, strokeColor, position, text, textSize, 0.0F);

    canvas.append(renderer != null ? renderer.applyDefaultEffects(object) : object);
  }

  /**
   * Draws a stroke from the line's x to x plus its width at the given y, with the canvas offset
   * added to both ends; width is 0.05 times the scaled indent, so an indent of 10 gives 0.5.
   */
  public final void drawUnderline(SubtitleLine line, float yOffset)
      throws Exception {
    long position = PointPacker.packFloats(Float.intBitsToFloat((int) line.getPackedBounds()),
        yOffset);
    long position2 = PointPacker.packFloats(
            Float.intBitsToFloat((int) line.getPackedBounds()) + line.getRight(),
        yOffset);
    float width = line.getCursor().getScaledRightIndent() * 0.05F;

    PathNode line0 = PathNode.ofPoint(canvas.addOffset(position),
        canvas.addOffset(position2));

    line0.setShape(new StrokeStyle(canvas.transform(line.getCursor().getHighlightRef()),
        width));

    CloneableContent obj = line0;

    // When the run has text effects, the stroke is passed through the cached layout's decorate
    // before appending.
    if (line.getItem().getFormatRef().getLineCap().hasAnyPart()) {
      obj = line.getItem().getCachedLayout().decorate(line0);
    }

    canvas.append(obj);
  }


}
