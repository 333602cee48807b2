/*
 * Mutable holder for one node in a style tree. It keeps a type (2 unless changed), a style and a
 * parent style reference, a parent node, layout, border and shading, plus two string maps. The
 * maps are created on first access, so their getters never return null; the other getters return
 * null until set.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;

public final class StyledNode extends ExtendableElement {
    /**
     * The type stays 2 until setType is called.
     */
    public int type = 2;
    public StyleRef style;
    /**
     * Only the parent link is stored; the node does not track its children.
     */
    public StyledNode parent;
    public TextBodyProps2 layout;
    public StyleImportState border;
    public DocumentContext5 shading;
    public StyleRef parentStyle;
    public HashMap<String, String> propertyMap;
    public HashMap<String, String> attributeMap;

    public final void setType(int value) {
        this.type = value;
    }

    public final Map<String, String> getProperties() {
        if (this.propertyMap == null) {
            // Created once and then returned each time, so changes made by callers stay on this
            // node.
            this.propertyMap = new HashMap<>();
        }
        return this.propertyMap;
    }

    public final Map<String, String> getAttributes() {
        if (this.attributeMap == null) {
            // Same lazy creation as the property map; the two maps are separate.
            this.attributeMap = new HashMap<>();
        }
        return this.attributeMap;
    }

    public final StyledNode getParent() {
        return this.parent;
    }

    public final StyleImportState getBorder() {
        return this.border;
    }

    public final DocumentContext5 getShading() {
        return this.shading;
    }

    public final TextBodyProps2 getLayout() {
        return this.layout;
    }

    public final StyleRef getStyle() {
        return this.style;
    }

    public final StyleRef getParentStyle() {
        return this.parentStyle;
    }

    public final void setStyle(StyleRef value) {
        this.style = value;
    }

    public final void setParent(StyledNode value) {
        this.parent = value;
    }

    public final void setLayout(TextBodyProps2 value) {
        this.layout = value;
    }

    public final int getType() {
        return this.type;
    }

    public final void setShading(DocumentContext5 value) {
        this.shading = value;
    }

    public final void setBorder(StyleImportState value) {
        this.border = value;
    }

    public final void setParentStyle(StyleRef value) {
        this.parentStyle = value;
    }
}
