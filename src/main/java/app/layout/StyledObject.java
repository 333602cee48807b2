/*
 * Shape element that owns a style element and an optional shadow map. The style is created lazily
 * as a DelegatingReader, and copyWith gives the copy duplicates of both. getContent, exposed
 * through Provider, returns the style, or for an InheritedStyle borrows the content of the nearest
 * enclosing DrawingElement's container.
 */
package app.layout;

import app.core.ComponentLocator;

public abstract class StyledObject extends ShapeElement implements Provider {
    public Element2 style;

    public ElementMap2 shadow;

    /**
     * Never returns null: the first call stores a new DelegatingReader, so even read-only callers
     * such as getContent change the object.
     */
    public final Element2 getStyle2() {
        if (this.style == null) {
            this.style = new DelegatingReader();
        }
        return this.style;
    }

    public final void setStyle(Element2 graphics) {
        this.style = graphics;
    }

    @Override
    public ShapeElement copyWith(boolean deep, PairVisitor2 mapper) {
        StyledObject k = (StyledObject) super.copyWith(deep, mapper);
        if (this.style != null) {
            k.style = this.style.duplicate();
        }
        if (this.shadow != null) {
            k.shadow = this.shadow.deepCopy();
        }
        return k;
    }

    public boolean hasScaling() throws Exception {
        // True when either dimension of the style is below 1.0, for example a width of 0.5.
        return getStyle2() != null && (getStyle2().getWidth() < 1.0d || getStyle2().getHeight() < 1.0d);
    }

    @Override
    public final Element2 getContent() {
        if (getStyle2() instanceof InheritedStyle) {
            // With no such ancestor, or a container that is not a Provider, the result is null.
            DrawingElement parent = ComponentLocator.findAncestor(getHostParent(), DrawingElement.class);
            if (parent != null && (parent.getContainer() instanceof Provider)) {
                return ((Provider) parent.getContainer()).getContent();
            }
            return null;
        }
        return getStyle2();
    }

    public ElementMap2 getShadow() {
        return this.shadow;
    }

    public void setShadow(ElementMap2 value) {
        this.shadow = value;
    }
}
