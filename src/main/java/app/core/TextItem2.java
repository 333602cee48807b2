/*
 * Tree node carrying a text string; a visitor sees it through enter/exit callbacks that bracket
 * its children.
 */
package app.core;

public final class TextItem2 extends CompositeNode
{
    public String text;

    public TextItem2(final String text) {
        this.text = text;
    }

    @Override
    public final void visit(final NodeVisitor nodeVisitor) {
        nodeVisitor.enterTextItem(this);
        super.visit(nodeVisitor);
        // exitTextItem receives no argument, so a visitor that needs the node must remember it
        // from enterTextItem.
        nodeVisitor.exitTextItem();
    }

    public final String getText() { return this.text; }
}
