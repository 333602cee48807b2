/*
 * Measures multi-line text against a layout's font metrics and gathers path nodes under one
 * graphics state.
 */
package app.layout;

import app.core.*;
import java.util.ArrayList;

public final class TextMeasure {
    public static long measureText(String str, app.core.Layout textRun, boolean z) {
        float maxWidth = 0.0f;
        float lineWidth = 0.0f;
        int lineCount = 1;
        for (int index = 0; index < str.length(); index++) {
            char charAt = str.charAt(index);
            if (charAt == '\n') {
                lineCount++;
                lineWidth = 0.0f;
            } else {
                // With z set, each character counts as one font size, so "ab\nc" at size 10 with
                // leading 2 gives width 20 and height 2 × 12 = 24; without z, only the leading
                // sets the height. Empty text gives width 0 and one line.
                lineWidth += z ? textRun.getFontSize() : textRun.getAdvance(charAt);
                if (maxWidth < lineWidth) {
                    maxWidth = lineWidth;
                }
            }
        }
        float p = textRun.getLeading();
        return FloatBits.packFloats(maxWidth, lineCount * (z ? textRun.getFontSize() + p : p));
    }

    public static GraphicsState6 mergeLines(ArrayList<PathNode[]> arrayList, StrokeStyle strokeStyle, GraphicsObject graphicsObject) {
        GraphicsState6 state = new GraphicsState6();
        // Nodes are added in list order, each after receiving the shared stroke and style.
        for (int i = 0; i < arrayList.size(); i++) {
            for (PathNode pathNode : arrayList.get(i)) {
                pathNode.setShape(strokeStyle);
                pathNode.setStyle(graphicsObject);
                state.add(pathNode);
            }
        }
        return state;
    }
}
