/*
 * Builds the outline path for a text-effect shape. buildWordArt fills the builder's fields from a
 * ChartContext and creates the font, glyph layout and text layout. measureGlyphs turns each text
 * line into path nodes and allocates widths. measureLines fills widths and the union box, padding
 * for leading and trailing spaces. layoutLines fits each line into a rectangle through
 * PathSolverFactory, and TextMeasure.mergeLines joins the results. The calls must run in that
 * order, since each step reads fields the one before set.
 */
package app.layout;

import java.util.ArrayList;

import app.core.FloatBits;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ScriptChecks;
import app.core.StringUtils;
import app.core.Text2;
import app.core.StrokeStyle;
import app.core.Layout;

public final class WordArtBuilder {

    public CharacterProperties style;
    public GraphicsState6 path;
    public StrokeStyle bounds;
    public long offset = 0;
    public Layout font;
    public GraphicsObject transform;
    public Rect2 box = Rect2.EMPTY;
    public int weight;
    public boolean flatten;
    public ItemVisitor handler;
    public GlyphLayout layout;
    public TextLayout runLayout;
    public ArrayList<PathNode[]> words;
    public ArrayList<PathNode[]> lines;
    public int index;
    public float[] widths;

    public static GraphicsState6 buildWordArt(
            ChartContext pathBuilder) throws Exception {
        // A blank font family yields an empty GraphicsState6, whereas a non-positive high float of
        // the aspect ratio yields null; callers see two distinct results.
        if (Text2.isNullOrEmpty(Text2.stripWhitespace(
                pathBuilder.getModel().getFormFieldType().getFontFamily())))
            return new GraphicsState6();

        WordArtBuilder builder = new WordArtBuilder();

        if (FloatBits.unpackHighFloat(
                pathBuilder.getModel().getAspectRatio()) <= 0)
            return null;
        builder.style = pathBuilder.getModel().getFormFieldType();

        builder.path = pathBuilder.getGroup();

        builder.bounds = pathBuilder.getLineStyle();

        builder.transform = pathBuilder.getFill();
        builder.offset = pathBuilder.getModel().getAspectRatio();
        builder.handler = pathBuilder.getSettings();
        builder.weight = builder.style.getFontSize();
        long[] matrix = pathBuilder.getTransform().getIndexes();

        // flatten is set when the model has text content, the transform does not have four
        // entries, or an entry read as a low-bits float differs from PointPacker.unpackY of the
        // compared entry. It is passed twice to layoutText later.
        builder.flatten = pathBuilder.getModel().hasTextContent()
                || matrix.length != 4
                || Float.intBitsToFloat((int) matrix[0]) != PointPacker.unpackY(matrix[0])
                || Float.intBitsToFloat((int) matrix[3]) != PointPacker.unpackY(matrix[3])
                || Float.intBitsToFloat((int) matrix[1]) != PointPacker.unpackY(matrix[2]);

        String fontFaceName = builder.style.getFontName();
        // For this one face, a family string whose first character is a symbol switches the face
        // to the other name tested here.
        if ("Arial Black".equals(fontFaceName)) {
            String fontSymbolSet = builder.style.getFontFamily();
            if (StringUtils.hasText(fontSymbolSet)
                    && StringUtils.isSymbol(fontSymbolSet.charAt(0)))
                fontFaceName = "Arial";
        }
        // The same styleFlags value is passed for both style arguments.
        builder.font = pathBuilder.getModel().getDocument().getSettings()
                .createLayoutWithFlags(fontFaceName,
                        (float) builder.style.getScaleX(),
                        styleFlags(builder.style),
                        styleFlags(builder.style), false, false);

        builder.layout = new GlyphLayout(builder.font, builder.bounds,
                builder.transform, pathBuilder.getModel().getDocument()
                        .getSettings(), new ErrorForwarder(pathBuilder.getSettings()));

        builder.runLayout = new TextLayout(builder.weight,
                builder.style.getFontFamily(), builder.path, builder.offset, builder.font,
                builder.style.getDirection());

        builder.words = new ArrayList<PathNode[]>();
        // measureGlyphs has to come before measureLines because it allocates widths and fills
        // words, which measureLines reads.
        builder.measureGlyphs();

        builder.box = builder.measureLines(builder.words);
        boolean result = false;

        // Only multi-line, all-caps text takes the shaped path, with italic as the scaling flag
        // and the text count as the shape. Single-line or non-caps text gets a warning and the
        // fallback layout with scaling on and shape 2.
        if (!builder.runLayout.isSingleLine())
            if (builder.style.isAllCaps()) {
                builder.layoutLines(builder.words,
                        builder.style.isItalic(),
                        builder.runLayout.getTextCount());
                result = true;
            }

        if (!result) {
            ArrayList<PathNode[]> lines = builder.words;
            ItemVisitor handler = builder.handler;
            if (handler != null)
                handler.visitItem(new WarningInfo(
                        256,
                        4,
                        "WordArt unsupported rendering mode."));
            builder.layoutLines(lines, true, 2);
        }
        
        return TextMeasure.mergeLines(builder.lines,
                builder.bounds, builder.transform);
    }

    /**
     * Packs hidden as 1, italic as 2 and double strike as 4; italic with double strike gives 6.
     */
    public static int styleFlags(CharacterProperties props) {
        int result = 0;

        if (props.isHidden())
            result |= 1;
        if (props.isItalic())
            result |= 2;
        if (props.isStrikeDouble())
            result |= 4;

        return result;
    }

    public final Rect2 measureLines(ArrayList<PathNode[]> layout)
            throws Exception {
        Rect2 box2 = Rect2.EMPTY;

        for (int index2 = 0; index2 < layout.size(); index2++) {
            PathNode[] line = layout.get(index2);
            GraphicsState6 path2 = new GraphicsState6();
            path2.addAll(line);
            Rect2 textBounds = BoundsVisitor.measureBounds(path2);
            String text = runLayout.getText(index2);

            // Lines containing whitespace have their bounds widened by one space advance per
            // leading or trailing space. "  ab" with an advance of 5 gives a leading count of 2,
            // so the bounds grow 10 units to the left.
            if (text.length() - Text2.stripWhitespace(text).length() != 0) {
                int leadingCount;
                int trailingCount;
                float whitespaceLen = font.getAdvance(32);
                if (text.startsWith(" ")) {
                    leadingCount = text.length() - Text2.stripLeadingWhitespace(
                            text).length();
                    float offset = whitespaceLen * leadingCount;
                    textBounds = Rect2.union(
                            textBounds,
                            new Rect2(textBounds.getX() - offset, textBounds.getY(),
                                    offset, textBounds.getHeight()));
                }

                if (text.endsWith(" ")) {
                    trailingCount = text.length() - Text2.stripTrailingWhitespace(
                            text).length();
                    float offset = whitespaceLen * trailingCount;
                    textBounds = Rect2.union(
                            textBounds,
                            new Rect2(textBounds.getX()
                                    + textBounds.getWidth(), textBounds.getY(), offset,
                                    textBounds.getHeight()));
                }
            }

            // widths keeps each line's padded width for the zero-font-size case in layoutLines.
            widths[index2] = textBounds.getWidth();

            // The first line's bounds seed the box rather than being unioned with the empty
            // rectangle.
            if (Rect2.areEqual(box2, Rect2.EMPTY))
                box2 = textBounds;
            else
                box2 = Rect2.union(box2, textBounds);
        }

        return box2;
    }

    public final void measureGlyphs() throws Exception {
        int lineCount = runLayout.getLineCount();
        widths = new float[lineCount];

        for (int i = 0; i < lineCount; i++) {
            long glyphBounds = runLayout.getMetrics(i).getPositionBits();
            String lineText = runLayout.getText(i);

            PathNode[] line = layout.layoutText(lineText,
                    glyphBounds, (float) style.getScaleY(),
                    style.getFontSize(),
                    runLayout.getMetrics(i).getWidth(),
                    runLayout.getMaxLineWidth(),
                    flatten, flatten,
                    style.getDirection());

            // The returned index is ignored; words stays in line order, so index i matches
            // runLayout line i.
            ListUtils.addAndGetIndex(words, line);
        }
    }

    public final void layoutLines(ArrayList<PathNode[]> line_s, boolean wordScaling,
            int shape) throws Exception {
        // An empty list returns before lines is created, so buildWordArt then hands null lines to
        // mergeLines.
        if (line_s.size() == 0)
            return;

        lines = new ArrayList<PathNode[]>();

        Path2[] topBottom;

        // An even shape gets two guide paths, from the left and right tabs, and an odd one gets
        // only the left; shape 2 yields two.
        if (shape % 2 == 0)
            topBottom = new Path2[2];
        else
            topBottom = new Path2[1];


        for (int index2 = 0; index2 < line_s.size(); index2++) {
            PathNode[] line = line_s.get(index2);
            Rect2 bounds2d;

            topBottom[0] = runLayout.getLeftTab(index2);
            if (topBottom.length == 2)
                topBottom[1] = runLayout.getRightTab(index2);

            // Scaling fits the line into the overall box; otherwise the rectangle comes from the
            // layout extent, with width from its low 32 bits as a float and height from its high
            // float.
            if (wordScaling)
                bounds2d = box;
            else
                bounds2d = new Rect2(0, 0, Float.intBitsToFloat((int) runLayout
                        .getExtent()), FloatBits.unpackHighFloat(runLayout.getExtent()));

            // The field index advances with each pass and buildWordArt calls layoutLines once, so
            // widths[index] is the current line's measured width.
            if (style.getFontSize() == 0)
                bounds2d = new Rect2(bounds2d.getX(), bounds2d.getY(), widths[index],
                        bounds2d.getHeight());

            GraphicsState6 path2 = new GraphicsState6();
            path2.addAll(line);
            // The solved path nodes replace the line and are appended to lines in input order.
            line = PathSolverFactory.solve(path2, bounds2d, topBottom, true);

            ListUtils.addAndGetIndex(lines, line);
            index++;
        }
    }

}
