/*
 * Searches a node tree for either the element node whose index equals a given number or the level
 * style whose level equals it, as chosen by searchElements at construction. The visitor records a
 * match and returns 2 for it and 0 for every other node.
 */
package app.layout;

public final class ElementFinder extends DocumentVisitor {
    public ElementNode foundElement;
    public LevelStyle foundLevel;
    public int index;
    // true: look for an element node, false: look for a level style
    public boolean searchElements;

    public ElementFinder(int index, boolean searchElements) {
        this.index = index;
        this.searchElements = searchElements;
    }

    /**
     * Returns null when no element node in the tree has index i.
     */
    public static ElementNode findElement(Node5 node, int i) throws Exception {
        ElementFinder finder = new ElementFinder(i, true);
        node.accept(finder);
        return finder.foundElement;
    }

    @Override // app.layout.DocumentVisitor
    public final int visitLevelStyle(LevelStyle level) {
        if (this.searchElements || this.index != level.getLevel()) {
            return 0;
        }
        this.foundLevel = level;
        return 2;
    }

    @Override // app.layout.DocumentVisitor
    public final int visitElementNode(ElementNode element) {
        if (this.searchElements && this.index == element.getIndex()) {
            this.foundElement = element;
            return 2;
        }
        return 0;
    }
}
