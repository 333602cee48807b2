package app.layout;

/**
 * A read-only view of the style of one markup node. The style text is the node's first content
 * item.
 */
public final class StyleView {
    public MarkupElement owner;

    public StyleView(MarkupElement owner) {
        this.owner = owner;
    }

    public final MarkupElement getOwner() {
        return this.owner;
    }

    /**
     * The style text, or an empty string when the node has no content.
     */
    public final String getText() {
        MarkupElement.Content content = this.owner.getContent();
        return content.getCount() == 0 ? "" : content.getItem(0);
    }
}
