/*
 * Declares a color transform that maps single colors, applies itself to shapes or encoded output,
 * and reports an order.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.Color2;
import app.core.PathNode;

public interface ColorFilter {

    Color2 filterColor(Color2 inputColor);

    void applyToShape(PathNode node, final RenderContext4 displayItem);

    void applyFilter(ByteEncoder byteWriter, int opacity, RenderContext4 renderer);

    int getOrder();

}
