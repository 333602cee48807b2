/*
 * Draws text items onto an Android canvas. drawBox applies a synthetic-oblique transform when the
 * font asks for one and builds a paint from the item's font. It then calls drawRun once as a fill
 * and once as a 1.0-wide stroke, each only when its color differs from Color2.NONE. drawRun skips
 * text without content. Runs in an external, uninstalled font, or in a math font whose glyphs the
 * paint lacks, go to a lazily created GlyphRenderer. If that renderer throws, the run is drawn as
 * plain canvas text instead.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Closeable;
import java.util.HashSet;
import java.util.Set;

public final class CanvasRenderer
  implements Closeable
{
  public CanvasRenderer(FilterStream t,
                        DocumentVisitor2 options)
  {
    ready = true;
    resources = t;
    this.options = options;
  }

  @Override
  public final void close()
  {
    // Nothing to release
  }

  public final void drawBox(Canvas canvas,
                            TextItem param,
                            TypefaceLoader metrics)
  {
    if (param.getFont().isSyntheticOblique())
    {
      // The transform is concatenated onto the canvas matrix and is not restored here, so it stays
      // in effect for the rest of the canvas's current state.
      canvas.concat(MatrixUtils.toMatrix(param.createTransform()));
    }

    Paint paint = FontPaints.createPaint(param.getFont(),
      metrics);

    // X is read from the low 32 bits of the packed position as float bits and Y through
    // PointPacker. They are packed again and split back into the two floats that both the fill and
    // the stroke draws use.
    long decoded = PointPacker.packFloats(Float.intBitsToFloat((int) param.getPosition()), PointPacker.unpackY(param.getPosition()));
    float positionX = Float.intBitsToFloat((int) decoded);
    float positionY = PointPacker.unpackY(decoded);

    if (!Color2.sameColor(param.getColor(), Color2.NONE))
    {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(ColorConverter2.toArgb(param.getColor()));

      drawRun(canvas,
        paint,
        param,
        positionX,
        positionY);
    }

    if (!Color2.sameColor(param.getOutlineColor(), Color2.NONE))
    {
      // The same paint object is switched from fill to stroke, so the outline pass draws with the
      // font settings of the fill pass and only a new style, width and color.
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1.0f);
      paint.setColor(ColorConverter2.toArgb(param.getOutlineColor()));

      drawRun(canvas,
        paint,
        param,
        positionX,
        positionY);
    }
  }

  public final void drawRun(Canvas canvas,
                            Paint paint,
                            TextItem param,
                            float x,
                            float y)
  {
    if (!StringUtils.hasText(param.getDisplayText()))
    {
      return;
    }

    boolean isNormalText = !param.isShapeText();

    // Substitution applies only to non-shape text, when the font is external and not installed, or
    // when it is in MATH_FONTS and the paint cannot draw every character.
    boolean substituteFont = isNormalText &&
      (param.getFont().getFont().isExternal() &&
        !param.getFont().getFont().isInstalled() ||
        MATH_FONTS.contains(param.getFont().getFontName()) &&
          !Surface.hasGlyphs(paint,
            param.getDisplayText()));

    if (substituteFont)
    {
      try
      {
        if (fallbackRenderer == null)
        {
          // Created on the first substituted run and reused for later runs.
          fallbackRenderer = new GlyphRenderer();
        }

        fallbackRenderer.renderRun(param, options);

        return;
      }

      catch (Exception ignored)
      {
      }
    }

    Surface.drawText(canvas, paint, param, x, y);
  }


  public final static String[] FALLBACK_FONTS =
    {
      "Arial Unicode MS",
      "Trebuchet MS",
      "Malgun Gothic",
      "Microsoft JhengHei",
      "Meiryo UI"
    };

  /**
   * Font names whose runs go to the fallback renderer when the paint has no glyphs for the text.
   */
  public final static Set<String> MATH_FONTS = new HashSet<String>()
  {{
    add("Cambria Math");
  }};


  //////////////////////////////////////////////////////////////////////////////
  //  Instance data
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Rendering options
   */
  public final DocumentVisitor2 options;

  /**
   * Stays null until a run needs substitution.
   */
  public GlyphRenderer fallbackRenderer;

  public FilterStream resources;

  public final boolean ready;
}
