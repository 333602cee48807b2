/*
 * Line spec that clones itself through copyTo and stores its toModel() result as a StrokeStyle's
 * primary attribute.
 */
package app.layout;

import app.core.StrokeStyle;

public final class CopyableElement extends LineSpec {
    public final LineSpec copy() {
        CopyableElement dest = new CopyableElement();
        copyTo(dest);
        return dest;
    }

    public final void writeTo(StrokeStyle dst)
    {
        dst.getAttributes().setPrimary(toModel());
    }

}
