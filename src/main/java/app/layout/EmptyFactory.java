/*
 * Supplies a style source whose style is always a ValueNode holding 0.
 */
package app.layout;

import app.core.*;

public final class EmptyFactory implements StyleSource {
    @Override // app.layout.StyleSource
    public final CompositeNode2 getStyle() {
        return new app.core.ValueNode(0);
    }
}
