/*
 * Connects a PageListener to an AbstractDocumentBuilder. Opening a node makes a new MathNode
 * current on the builder, closing calls closeNode(33), and reading goes through the builder's
 * numbering reader. readControlProperties walks the children of ctrlPr: it hands rPr to handler,
 * passes over annotation and content, and offers any other tag to the subclass's handleControl.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;

/**
 * Base class for building a representation of a node.
 */
public abstract class StyledElementHandler implements PageListener
{
    public AbstractDocumentBuilder context;
    public ElementHandler2 handler;
    public NodeVisitor2 processor;

    public StyledElementHandler(AbstractDocumentBuilder context, ElementHandler2 handler, NodeVisitor2 
        processor)
    {
        this.context = context;
        this.handler = handler;
        this.processor = processor;
    }

    @Override
    public final void openNode(PropertyDefaults rawProperties)
    {
        // Unlike openNodeWithProperties, this switches in a MathNode built without text properties
        // and writes no markers.
        context.switchNode(new MathNode(context.getStyles(), rawProperties));
    }

    @Override
    public final XmlTokenReader getReader()
    {
        return context.getNumbering();
    }

    @Override
    public final void closeNode()
    {
        context.closeNode(33);
    }

    @Override
    public final void openNodeWithProperties(PropertyDefaults rawProperties, Countable properties)
    {
        // When properties yields no TextProperties2, no node is opened and no markers are written.
        TextProperties2 textProperties = ComponentLocator.find(properties, 
            TextProperties2.class);
        if (textProperties != null)
        {
            MathNode node = new MathNode(context.getStyles(), rawProperties, textProperties);
            context.switchNode(node);

            // The open range and move markers are attached to the node that was just made current.
            context.layoutEngine.writeMarkers(textProperties, node);
        }
    }

    @Override
    public final AbstractDocumentBuilder getBuilder()
    {
        return context;
    }

    /**
     * Returns true when the tag was consumed; false makes readControlProperties skip the element.
     */
    public abstract boolean handleControl(String tagName, Countable controlProperties) 
        throws Exception;

    @Override
    public final void readNonMathContent() throws Exception
    {
        processor.visitStart(context);
    }

    @Override
    public final Countable createProperties()
    {
        // The rPr case in readControlProperties casts properties to TextProperties2, which holds
        // for the objects made here.
        return new TextProperties2();
    }

    @Override
    public final void readControlProperties(Countable properties) throws Exception
    {
        // The loop runs while the reader reports another child inside ctrlPr, and getText() gives
        // that child's name.
        while (context.getNumbering().containsChild("ctrlPr"))
        {
            switch (TAG_NAMES.indexOf(context.getNumbering().getText()))
            {
                case 0:
                    handler.writeOptional(context, (TextProperties2)properties);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    if (!handleControl(context.getNumbering().getText(), properties))
                        context.getNumbering().skipElement();
                    break;
            }
        }
    }

    /**
     * readControlProperties switches on the index into this list, so its order matters.
     */
    public static final StringIndexMap TAG_NAMES = 
        new StringIndexMap(new String[]{"rPr", "annotation", "content"});
}
