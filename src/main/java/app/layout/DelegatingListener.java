/*
 * Forwards each parse event from the sink interface to a NodeBuilder with one call per event, so
 * the builder holds all of the tree state. Pairs become attributes, the two push events open nodes
 * with flag 0 or 1, and both end and reset pop the current node.
 */
package app.layout;

public final class DelegatingListener implements RtfSinkHandler
{
    public NodeBuilder delegate;

    public DelegatingListener(NodeBuilder delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final void onPair(String name, String value)
    {
        delegate.addAttribute(name, value);
    }

    @Override
    public final void onEnd()
    {
        delegate.popNode();
    }

    @Override
    public final void onTextA(String name)
    {
        delegate.addComment(name);
    }

    @Override
    public final void onTextB(String nodeType)
    {
        delegate.addTag(nodeType);
    }

    @Override
    public final void onTextC(String nodeType)
    {
        delegate.addEndTag(nodeType);
    }

    @Override
    public final void onReset()
    {
        delegate.popNode();
    }

    @Override
    public final void onTextD(String level)
    {
        delegate.pushNode(level, 0);
    }

    @Override
    public final void onTextE(String text)
    {
        delegate.appendText(text);
    }

    @Override
    public final void onTextF(String nodeType)
    {
        delegate.pushNode(nodeType, 1);
        delegate.appendText(nodeType);
    }
}
