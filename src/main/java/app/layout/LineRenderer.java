/*
 * Collects copies of cubic curves into a Path2 that hangs under the top border. Every onCurve call
 * advances columnIndex, whether or not the curve is kept.
 */
package app.layout;

import app.core.CubicBezier;
import app.core.Path2;

public final class LineRenderer extends BorderSetHolder {
    public int columnIndex;

    public Path2 renderer = new Path2();

    public LineRenderer() {
        getTopBorder().addChild(renderer);
    }

    @Override
    public final void onCurve(int col, CubicBezier line, int colSpan) {
        // Kind 0 keeps only the first two calls and those from colSpan - 3 onward; with colSpan
        // 10, calls 0, 1 and 7 to 9 are kept. Kind 1 always inserts its copy at the middle of the
        // path.
        switch (col) {
        case 0:
            if (columnIndex < 2) {
                renderer.addChild(line.copy());
            } else if (columnIndex >= colSpan - 1 - 2) {
                renderer.addChild(line.copy());
            }
            break;
        case 1:
            renderer.insertChild(renderer.childCount() / 2, line.copy());
            break;
        }
        columnIndex++;
    }
}
