package app.core;

import java.util.Iterator;

/**
 * Tracks whether a BT/ET text object and a TJ array are open. Every state-changing operator closes
 * the array first, because only strings and numbers may appear inside TJ.
 */
public final class TextObjectWriter {
  private static final float X_OBLIQUE = 0.34906584f;
  public PageResources fontMapper;
  public FormFieldContext context;
  public boolean inText, inArray, fontRegistered;
  public PdfStreamObject out;
  public AffineTransform textMatrix;

  public TextObjectWriter(FormFieldContext context, PdfStreamObject out, PageResources fontMapper) {
    this.context = context;
    this.out = out;
    this.fontMapper = fontMapper;
  }

  /**
   * Closes the glyph string opened in the current font's encoding, if one is open.
   */
  public final void flushFontRef() throws Exception {
    if (!fontRegistered) {
      return;
    }
    context
        .getBuffer()
        .getState()
        .font
        .getEncoding()
        .writeHeader(out.getWriter());
    fontRegistered = false;
  }

  public final void endTextArray() throws Exception {
    if (!inArray) return;
    flushFontRef();
    out.writeName("] TJ");
    inArray = false;
  }

  public final void endText() throws Exception {
    if (!inText) return;
    endTextArray();
    out.writeName("ET");
    inText = false;
  }

  public final void setTextMatrix(AffineTransform transform) throws Exception {
    endTextArray();
    out.writeEntry(transform, "Tm");
    textMatrix = transform;
  }

  public final void showGlyphs(TextItem chunk) throws Exception {
    if (!inText) {
      out.writeName("BT");
      inText = true;
      textMatrix = new AffineTransform();
    }

    // Register font
    SubsetFont pdfFont = fontMapper.addFont(chunk.getFont(), chunk.getText());
    float fontSize = chunk.getFont().getFontSize();

    if (!context.getBuffer().isFontRegistered(pdfFont, fontSize)) {
      endTextArray();
      context.getBuffer().registerFont(pdfFont, fontSize, out);
    }

    Layout font = chunk.getFont();

    // The text matrix is set anew only when the glyph position can't be
    // reached through an adjustment inside the TJ array.

    AffineTransform defaultCTM = new AffineTransform(1, 0,
        font.isSyntheticBold() ? X_OBLIQUE : 0, -1,
        Float.intBitsToFloat((int) chunk.getPosition()),
        PointPacker.unpackY(chunk.getPosition()));

    // Same linear part and a translation within 0.001 means the current Tm is still valid and no
    // adjustment is needed.
    boolean matrixSame = sameMatrix(defaultCTM, textMatrix)
        && nearlyEqual(defaultCTM.getTranslateX(), textMatrix.getTranslateX())
        && nearlyEqual(defaultCTM.getTranslateY(), textMatrix.getTranslateY());

    if (
    // Matrices need to be set to move the text cursor somewhere else
    !matrixSame) {

      if (!sameMatrix(defaultCTM, textMatrix)) {
        // When TRm matrices are different, set collected character adjustments
        setTextMatrix(defaultCTM);

      } else if (!nearlyEqual(defaultCTM.getTranslateY(), textMatrix.getTranslateY())) {
        // When text has to be moved vertically, set collected character
        // adjustments
        setTextMatrix(defaultCTM);

      } else if (Math.abs(toThousandths(defaultCTM.getTranslateX() - textMatrix.getTranslateX(),
          font.getFontSize())) > 30000f) {
        // When horizontal text translations no longer fit into the TJ array,
        // set the new Tm matrix
        setTextMatrix(defaultCTM);
      }
    }

    // Set the text rendering mode and the paints
    boolean isShapeVisible = !chunk.getColor().isTransparent();
    // Synthetic oblique always takes the outline path, with a line width of fontSize / 35 (14 pt
    // gives 0.4).
    boolean isOutlineVisible = !chunk.getOutlineColor().isTransparent() || font.isSyntheticOblique();

    if (!isOutlineVisible) {
      setRenderMode(0);
      setPaint(chunk.getColor(), false);
    } else {
      float shapeWidth = (float) 0.5;
      Color2 shapePaint = chunk.getOutlineColor();

      if (font.isSyntheticOblique()) {
        shapeWidth = font.getFontSize() / 35f;
        shapePaint = !chunk.getColor().isTransparent() ? chunk.getColor() : chunk.getOutlineColor();
      }
      if (isShapeVisible) {
        // PDF text render modes: 0 fills, 1 strokes, 2 fills and strokes.
        setRenderMode(2);
        setPaint(chunk.getColor(), false);
      } else {
        setRenderMode(1);
      }

      if (!context.getBuffer().isLineWidthSet(shapeWidth)) {
        endTextArray();
        context.getBuffer().registerLineWidth(shapeWidth, out);
      }

      setPaint(shapePaint, true);
    }

    if (!inArray) {
      out.writeString("[");
      inArray = true;
    }
    TextSegment3 placed = font.layoutText(chunk.getText(), chunk.getSpacing());
    Iterator<RenderOptions> gi = placed.getElements().iterator();
    float toCursor = Float.intBitsToFloat((int) chunk.getPosition());

    while (gi.hasNext()) {
      RenderOptions g = gi.next();

      // TJ numbers move the cursor left when positive, so the offset is written negated.
      float cursorDelta = toCursor - textMatrix.getTranslateX();
      float spaceFontSize = font.getFontSize();
      int kerningValue = toThousandths(cursorDelta, spaceFontSize);
      if (kerningValue != 0 || context.getOwner().getCompressStreams()) {
        // Add some text adjustment instruction to TJ array
        flushFontRef();
        out.getWriter().writeFloatValue(-kerningValue);
        applyKerning(kerningValue, spaceFontSize);
      }

      // The first glyph after a number opens a string in the font's encoding.
      if (!fontRegistered) {
        context.getBuffer().getState().font.getEncoding().writeBody(out.getWriter());
        fontRegistered = true;
      }
      // Advance the text matrix by the glyph's width.
      float fontSize4 = font.getFontSize();
      pdfFont.writeGlyph(g.getStart(), out.getWriter());
      // The glyph advance is converted to thousandths of text space and then applied like a
      // kerning step.
      kerningValue = pdfFont.toGlyphSpace(g.getCount());
      applyKerning(kerningValue, fontSize4);
      toCursor += g.getRatio();
    }
  }

  public final void setRenderMode(int val) throws Exception {
    if (context.getBuffer().isRenderModeSet(val)) {
      return;
    }
    endTextArray();
    context.getBuffer().registerRenderMode(val, out);
  }

  public static boolean nearlyEqual(float b, float c) {
    return MathUtil.isClose(b, c, 0.001f);
  }

  public static boolean sameMatrix(AffineTransform m1, AffineTransform m2) {
    return MathUtil.isEqual(m1.getScaleX(), m2.getScaleX())
        && MathUtil.isEqual(m1.getShearY(), m2.getShearY())
        && MathUtil.isEqual(m1.getShearX(), m2.getShearX())
        && MathUtil.isEqual(m1.getScaleY(), m2.getScaleY());
  }

  /**
   * Example: delta 3 at font size 12 gives round(250.0) = 250.
   */
  public static int toThousandths(float delta, float fontSize) {
    return MathUtil.round(1000f * delta / fontSize);
  }

  public final void applyKerning(int kerningValue, float spaceFontSize) {
    // Replaces textMatrix with a pure translation of kerningValue / 1000 × size, e.g. 500 at size
    // 12 gives 6.
    textMatrix.copyFrom(new AffineTransform(1, 0, 0, 1, kerningValue / 1000f * spaceFontSize, 0));
  }

  public final void setPaint(Color2 fillPaint, boolean stroke) throws Exception {
    if (context.getBuffer().isPaintSet(fillPaint, stroke)) {
      return;
    }
    endTextArray();
    context.getBuffer().registerPaint(fillPaint, stroke, out, fontMapper);
  }
}
