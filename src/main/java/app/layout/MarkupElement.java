package app.layout;

import java.util.ArrayList;

/**
 * Base of the markup nodes: the node's content is a list of text items, the first of which is
 * the node's text or value.
 */
public abstract class MarkupElement {
    public Content content = new Content();

    public final Content getContent() {
        return this.content;
    }

    public abstract int getTypeCode(String name);

    public StyleView getStyleView() {
        return new StyleView(this);
    }

    /**
     * The text items of a markup node.
     */
    public static final class Content {
        public ArrayList<String> items = new ArrayList<String>();

        public final String getItem(int index) {
            return this.items.get(index);
        }

        public final void addItem(String item) {
            app.core.ListUtils.addAndGetIndex(this.items, item);
        }

        public final int getCount() {
            return this.items.size();
        }
    }
}
