/*
 * Style element of type code 2 with no state of its own that forwards drawing and colour requests
 * to the content held by the render context. With no content, process returns the default graphics
 * object and executeWith returns a transparent colour.
 */
package app.layout;

import app.core.Color2;
import app.core.GraphicsObject;

public final class InheritedStyle extends Element2 {
    @Override
    public final int getTypeCode() {
        return 2;
    }

    @Override
    public final GraphicsObject process(RenderState g) throws Exception {
        Element2 container = g.getContext().getContent();
        if (container == null) {
            return GraphicsObject.createDefault();
        }
        return container.process(g);
    }

    @Override
    public final Element2 duplicate() {
        // A new instance serves as the copy because the class declares no fields.
        return new InheritedStyle();
    }

    @Override
    public final Color2 executeWith(RenderState g) throws Exception {
        Element2 container = g.getContext().getContent();
        if (container == null) {
            return Color2.TRANSPARENT;
        }
        return container.executeWith(g);
    }
}
