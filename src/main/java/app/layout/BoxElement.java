/*
 * Base for nodes that accept only span-like children and carry a depth plus three helper fields.
 * StyleList and FrameCollection are built lazily on first access, with this node passed as owner.
 * Cloning drops all three helpers. createNamedChild appends a DocumentElement that optionally
 * holds a TextRun6 with the given name.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public abstract class BoxElement extends ParentNode<Node5> {
    public int depth;
    public StyleList styleHelper;
    public FrameCollection layoutHelper;
    public ElementList8 spanInfo;

    public BoxElement(Document3 document, int depth) {
        super(document);
        this.depth = depth;
    }

    @Override
    public final boolean canContain(Node5 node) {
        return NodeUtils2.isSpanLike(node);
    }

    @Override
    public final Node5 cloneNodeWithCallback(boolean shallow, PairVisitor2 visitor) {
        BoxElement cloned = (BoxElement) super.cloneNodeWithCallback(shallow, visitor);
        // Both lazy helpers were constructed around the original node, so the clone must not share
        // them. Nulling styleHelper and layoutHelper makes their getters rebuild them for the
        // clone on demand, and spanInfo simply starts out null.
        cloned.styleHelper = null;
        cloned.spanInfo = null;
        cloned.layoutHelper = null;
        return cloned;
    }

    public DocumentElement createNamedChild(String name) {
        DocumentElement child = new DocumentElement(getDocument2());
        // The child is attached to this node before its text run is added. A name that hasText
        // rejects leaves the new child without a text run instead of failing.
        appendChild(child);
        if (StringUtils.hasText(name)) {
            child.appendChild(new TextRun6(getDocument2(), name));
        }
        return child;
    }

    public DocumentElement getFirstChild2() {
        // Uses the same arguments as getLastChild2 except index 0 instead of -1. The result is
        // cast, so whatever the lookup returns must be a DocumentElement or null.
        return (DocumentElement) getChildAt(8, 0, false);
    }

    public DocumentElement getLastChild2() {
        return (DocumentElement) getChildAt(8, -1, false);
    }

    public StyleList getStyleHelper() {
        // Built on the first call with this node as owner, then reused until cloneNodeWithCallback
        // resets the field on a copy.
        if (styleHelper == null) {
            styleHelper = new StyleList(this);
        }
        return styleHelper;
    }

    public int getDepth() {
        return depth;
    }

    public final boolean isSpecialElement() {
        // True only when the node has exactly one child and that child's text matches
        // ControlChars.CHAR_PAGE_BREAK under Text2.equalsNullSafe.
        return isSingleChild() && Text2.equalsNullSafe(getLastChild().getText(), ControlChars.CHAR_PAGE_BREAK);
    }

    public final FrameCollection getLayoutHelper() {
        if (layoutHelper == null) {
            layoutHelper = new FrameCollection(this);
        }
        return layoutHelper;
    }
}
