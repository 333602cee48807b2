/*
 * Base for copyable nodes: copy() first makes a field-by-field clone through cloneObject, then
 * gives the clone the results of duplicate() and copyElement() in place of the styleInfo and props
 * references it would otherwise share with this node.
 */
package app.layout;

public abstract class CopyableNode implements Cloneable
{
    public FormatInfo styleInfo;
    public StyledElement props;


// Abstract Properties

    public abstract int getChildCount();


// Public Methods

    public final CopyableNode copy()
    {
        // With Object's clone, result still points at the same styleInfo and props as this node at
        // this point.
        CopyableNode result = (CopyableNode)cloneObject();

        // A null field stays null in the copy; only non-null ones are replaced.
        if (styleInfo != null)
            result.styleInfo = styleInfo.duplicate();
        if (props != null)
            result.props = props.copyElement();

        return result;
    }


    public final Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does; wrapping it keeps the checked exception out of the signature.
            throw new IllegalStateException(ex);
        }
    }


    public final FormatInfo getStyleInfo()
    {
        return styleInfo;
    }

    public final void setStyleInfo(FormatInfo value)
    {
        styleInfo = value;
    }


    public final StyledElement getProps()
    {
        return props;
    }

    public final void setProps(StyledElement value)
    {
        props = value;
    }


}
