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
    public final void onComment(String name)
    {
        delegate.addComment(name);
    }

    @Override
    public final void onTag(String nodeType)
    {
        delegate.addTag(nodeType);
    }

    @Override
    public final void onEndTag(String nodeType)
    {
        delegate.addEndTag(nodeType);
    }

    @Override
    public final void onReset()
    {
        delegate.popNode();
    }

    @Override
    public final void onOpen(String level)
    {
        delegate.pushNode(level, 0);
    }

    @Override
    public final void onText(String text)
    {
        delegate.appendText(text);
    }

    @Override
    public final void onOpenWithText(String nodeType)
    {
        delegate.pushNode(nodeType, 1);
        delegate.appendText(nodeType);
    }
}
