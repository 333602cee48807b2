package app.layout;

import app.core.Part;
import java.util.HashMap;

/**
 * A content part shape (w14:contentPart, shape kind 11): a reference to a part of its own, such
 * as ink, kept as read. The writer copies the part and the parts its internal relationships point
 * at (relationships, by relationship id) into the saved package; the transform is the positioned
 * box and the extensions are the shape's own.
 */
public final class ElementNode5 extends ShapeElement {
    /**
     * The black-and-white mode (bwMode); 255 until set, as for DmlNode.
     */
    public int blackWhiteMode = 255;
    public Part contentPart;
    public HashMap<String, Part> relationships = new HashMap<String, Part>();

    @Override
    public int getKind() {
        return 11;
    }

    public final int getBlackWhiteMode() {
        return this.blackWhiteMode;
    }

    public final Part getContentPart() {
        return this.contentPart;
    }

    public final HashMap<String, Part> getRelationships() {
        return this.relationships;
    }

    /**
     * The w14:xfrm; null when the element had none, and then nothing is written.
     */
    public final PositionedBox getTransform() {
        return this.info;
    }
}
