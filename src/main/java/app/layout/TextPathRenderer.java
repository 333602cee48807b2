/*
 * Turns text items into coloured paths. createRendered stores the geometry stream and fill paint,
 * then runs applyTolerance, which visits the items. Each text item is laid out with GlyphLayout
 * and its paths are added to the result before the base class handles the item.
 */
package app.layout;

import app.core.FilterStream;
import app.core.GraphicsState6;
import app.core.Listener;
import app.core.PathNode;
import app.core.PathSimplifier;
import app.core.PointPacker;
import app.core.StrokeStyle;
import app.core.TextItem;
import app.core.ValueHolder4;

public final class TextPathRenderer extends PathSimplifier {

    public FilterStream geometry;

    public Listener fillPaint;

    public static GraphicsState6 createRendered(GraphicsState6 stream, FilterStream appendPaths, Listener initialFillPaint) throws Exception {
        TextPathRenderer renderer = new TextPathRenderer();
        renderer.geometry = appendPaths;
        renderer.fillPaint = initialFillPaint;
        return renderer.applyTolerance(stream, true);
    }

    @Override
    public final void visitTextItem(TextItem tm) throws Exception {
        GlyphLayout editor = new GlyphLayout(tm.getFont(), new StrokeStyle(tm.getColor()), new ValueHolder4(tm.getColor()), this.geometry, this.fillPaint);
        // The origin is a packed point; the baseline is the origin moved down by the font's ascent
        PathNode[] values = editor.layoutText(tm.getText(), PointPacker.packFloats(Float.intBitsToFloat((int) tm.getOrigin()), PointPacker.unpackY(tm.getOrigin()) + tm.getFont().getAscent()), 1.0F, 2, 0.0F, 0.0F, false, true, false);

        // Each laid-out path is deep-copied and given stroke and fill from the text colour, and
        // the item's transform is applied when present.
        for (int i = 0; i < values.length; ++i) {
            PathNode clonedPath = values[i].deepCopy();
            clonedPath.setShape(new StrokeStyle(tm.getColor()));
            clonedPath.setStyle(new ValueHolder4(tm.getColor()));

            if (tm.getTransform() != null) {
                clonedPath.applyMatrix(tm.getTransform());
            }

            this.getResult().add(clonedPath);
        }

        super.visitTextItem(tm);
    }

}
