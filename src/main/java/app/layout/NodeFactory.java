/*
 * Builds field nodes and inserts them into a parent. createLayout chains a start node, a run
 * holding the field code, an optional separator with a result run, and an end node. Each is
 * inserted after the one before it through attach, and ElementFactory4.createElement then combines
 * them. Every node gets its own cloneDetached() result from the reference properties.
 */
package app.layout;

public final class NodeFactory
{
    public static TextRun6 createShape(String text, TextProperties2 reference, Node5 template,
        ParentNode context, Node5 insertTemplate)
    {
        TextRun6 _return = new TextRun6(context.getDocument2(), text, 
            (TextProperties2)reference.cloneDetached());
        attach(_return, template, context, insertTemplate, true);
        return _return;
    }

    public static ContentNode2 createAndUpdate(String fieldCode, TextProperties2 reference, Node5 template,
        ParentNode context, Node5 insertTemplate, boolean after) throws Exception
    {
        // No field value is passed, so no result run is made; update() runs on the combined node
        // before it is returned.
        ContentNode2 _return = createLayout(fieldCode, null, reference, template, context, insertTemplate, 
            after);
        _return.update();
        return _return;
    }

    public static ContentNode2 createLayout(String fieldCode, String fieldValue, TextProperties2 reference,
        Node5 template, ParentNode context, Node5 insertTemplate, boolean createNewTitle)
    {
        int fieldType = BidiUtil.fieldTypeOf(fieldCode);

        // hook.execute() sits in the finally block, so it runs even when creating a node throws.
        LifecycleHook hook = new LifecycleHook(context.getDocument2());
        
        DataRecord2 nodeStart;
        HandleNode nodeGroup;
        SegmentNode nodeEnd;

        try
        {
            // Only the start node uses the caller's createNewTitle as the insert-after flag; every
            // later node is inserted after its predecessor.
            nodeStart = createPart(fieldType, reference, template, context, insertTemplate,
                createNewTitle);

            TextRun6 codeText = createText(fieldCode, reference, template, context, nodeStart);

            // A separator type of 2 adds a HandleNode after the code text. The end node then
            // follows the value run when fieldValue is given, and otherwise follows the separator.
            // For any other type, the end node follows the code text and nodeGroup stays null.
            if (FieldTypeNames.getSeparatorType(fieldType) == 2)
            {
                nodeGroup = createGroup(fieldType, reference, template, context, codeText);

                nodeEnd = createContainer(fieldType, true, reference, template, context,
                    (fieldValue != null)
                        ? createShape(fieldValue, reference, template, context, nodeGroup)
                        : nodeGroup);
            }
            else
            {
                nodeGroup = null;
                nodeEnd = createContainer(fieldType, false, reference, template, context, codeText);
            }
        }
        finally
        {
            hook.execute();
        }

        return ElementFactory4.createElement(nodeStart, nodeGroup, nodeEnd);
    }

    public static SegmentNode createContainer(int fieldType, boolean withSeparator, 
        TextProperties2 reference, Node5 template, ParentNode context, Node5 insertTemplate)
    {
        SegmentNode _return = new SegmentNode(context.getDocument2(), 
            (TextProperties2)reference.cloneDetached(), fieldType, withSeparator);
        attach(_return, template, context, insertTemplate, true);
        return _return;
    }

    public static HandleNode createGroup(int fieldType, TextProperties2 reference, Node5 template, 
        ParentNode context, Node5 insertTemplate)
    {
        HandleNode _return = new HandleNode(context.getDocument2(), 
            (TextProperties2)reference.cloneDetached(), fieldType);
        attach(_return, template, context, insertTemplate, true);
        return _return;
    }

    public static DataRecord2 createPart(int fieldType, TextProperties2 reference, Node5 template,
        ParentNode context, Node5 insertTemplate, boolean createNewTitle)
    {
        DataRecord2 _return = new DataRecord2(context.getDocument2(), 
            (TextProperties2)reference.cloneDetached(), fieldType);
        attach(_return, template, context, insertTemplate, createNewTitle);
        return _return;
    }

    public static TextRun6 createText(String text, TextProperties2 reference, Node5 template,
        ParentNode context, Node5 insertTemplate)
    {
        return createShape(text, reference, template, context, insertTemplate);
    }

    /**
     * A laid-out text box for a piece of text (span type 9217, plain text) in the parent's context,
     * with the given run properties or, when none are given, the parent's. Other types are not
     * text and are refused.
     */
    public static TextRun create(int type, String text, MathBox parent, TextProperties2 properties)
    {
        if (type != 9217)
            throw new IllegalArgumentException("Unexpected run type.");
        return new TextRun(parent.getContext(), text, properties != null ? properties : parent.getElement());
    }

    /**
     * With no template, or a template of node type 8, the node is placed relative to insertNode in
     * context. With insertAfter set, it goes after insertNode, or is appended when insertNode is
     * null. With insertAfter clear, it goes before insertNode, or before the last child of
     * context. Any other template puts the node just before the template in the template's own
     * parent, ignoring context, insertNode and insertAfter. Both ways keep successive calls in
     * creation order, which createLayout relies on.
     */
    public static void attach(Node5 newNode, Node5 oldNode, ParentNode context,
        Node5 insertNode, boolean insertAfter)
    {
        if ((oldNode == null) || (oldNode.getNodeType() == 8))
        {
            if (insertAfter)
            {
                if (insertNode == null)
                {
                    context.appendChild(newNode);
                }
                else
                {
                    context.insertAfter(newNode, insertNode);
                }
            }
            else
            {
                if (insertNode == null)
                {
                    context.insertBefore(newNode, context.getLastChild());
                }
                else
                {
                    context.insertBefore(newNode, insertNode);
                }
            }
        }
        else
        {
            oldNode.getParent().insertBefore(newNode, oldNode);
        }
    }
}
