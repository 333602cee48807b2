package app.layout;

public abstract class NodeVisitor2
{
    public abstract void visitStart(final XmlContext context) throws Exception;

    public abstract void visitEnd(final XmlContext context) throws Exception;
}
