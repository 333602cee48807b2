package app.core;

/**
 * Visitable node holding a label, a text and a count.
 *
 */
public final class LabelNode extends StyledItem
{
    

    public String value;

    public String text;
    
    public int count;

    /**
     * Constructor for the LabelNode class
     */
    public LabelNode(String name, Rect2 rect, String value, String text, Color2 strokingColor, int count)
    {
        // The background colour is always Color2.DEFAULT, and the stroking colour becomes the
        // outline.
        super(rect, name, strokingColor, Color2.DEFAULT);
        
        // The field value is read back through getLabel3.
        this.value = value;
        
        this.text = text;

        this.count = count;
       
    }

    /**
     * Accepts visitor.
     * 
     * @param visitor The visitor.
     * 
     * @throws Exception if something goes wrong.
     */
    @Override
    public final void accept(DocumentVisitor2 visitor) throws Exception
    {
        // Double dispatch: the visitor receives this node through visitLabelNode.
        visitor.visitLabelNode(this);
    }
    
    public final int getCount()
    {
        return (this.count);
    }
    
    public final String getLabel3()
    {
        return (this.value);
    }

    /**
     * Gets the block text.
     * 
     * @return String representing the text of the node.
     */
    public final String getText()
    {
        return text;
    }
}
