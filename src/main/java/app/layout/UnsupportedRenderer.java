/*
 * Parses nothing: it reports an event with codes 0 and 2 and a message naming the element's kind,
 * then returns a new GraphicsState6.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.GraphicsState6;

public final class UnsupportedRenderer implements Parser {
    public ShapeElement element;

    public UnsupportedRenderer(ShapeElement element) {
        this.element = element;
    }

    @Override
    public CloneableContent parse(LayoutFrame ctx) {
        ctx.getParent().getProps().onEventWithData(0, 2, "Rendering of {0} is not supported", this.element.getKind());
        return new GraphicsState6();
    }
}
