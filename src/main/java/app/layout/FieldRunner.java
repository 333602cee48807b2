/*
 * Builds a page for a drawing element inside its shape container's context. parse pushes the
 * container's box onto the frame bounds. If the container has a text body, parse also makes that
 * body the parent's current node. It then builds the page with a new LayoutContext4 and undoes
 * both changes in reverse order. getContext looks the container up again on each call instead of
 * caching it.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ComponentLocator;

public final class FieldRunner implements Parser
{
    public DrawingElement host;

    public FieldRunner(DrawingElement host)
    {
        this.host = host;
    }

    public final ShapeNode5 getContext()
    {
        return ComponentLocator.tryCast(
            this.host.getContainer(), ShapeNode5.class);
    }

    @Override
    public final CloneableContent parse(LayoutFrame frame)
        throws Exception
    {
        frame.getBounds().push(this.getContext().getOrCreateBox());

        boolean hasBody = this.getContext().getTextBody() != null;

        // The current node is saved before the swap so that it can be put back once the page is
        // built.
        TableLookup currentLookup = frame.getParent().getCurrentNode();
        if (hasBody)
        {
            frame.getParent().setCurrentNode(this.getContext().getTextBody());
        }

        LayoutContext4 settings = new LayoutContext4(this.getContext(), frame);
        CloneableContent page = PageLayout.buildPage(this.host, settings);

        // The node is restored and the bounds popped only when buildPage returns normally; if it
        // throws, both changes remain.
        if (hasBody)
        {
            frame.getParent().setCurrentNode(currentLookup);
        }

        frame.getBounds().pop();

        return page;
    }
}
