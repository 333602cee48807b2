/*
 * Holds a paragraph's shape-related sub-objects and an int mode, exposed through the
 * ShapeLayoutSource and ContentSource2 getters and setters. Several accessors use names that
 * differ from their fields: setSpacing(Element2) and getSpacing work on numbering, setBorderStyle
 * and getShading on shading, and setMode and getIndex on opacity. copyState makes a copy by
 * cloning the object shallowly and then replacing each non-null field with the result of that
 * field's own copy method.
 */
package app.layout;

import app.core.StringKeyMap;

public final class ParagraphState
	implements ShapeLayoutSource, ContentSource2, Cloneable
{
	public StringKeyMap<ObjectState> items;
	public PositionedBox position;
    public ShapeDef shading;
	public Element2 numbering;
    public DrawingShape2 layout2;
    public StyleSet2 style2;
	public ElementMap2 style;
    public StyleProps layout3;
	public ShapeFormat spacing3;
    /**
     * Starts at 0xff (255) until setMode replaces it; getIndex returns this value.
     */
    public int opacity = 0xff;
    
    public final Object cloneState()
    {
    	try
    	{
    		// The class implements Cloneable, so Object.clone does not throw here; the catch only
    		// rewraps the checked exception as IllegalStateException.
    		return clone();
    	}
    	catch (CloneNotSupportedException e)
    	{
    		throw new IllegalStateException(e);
    	}
    }
    
    public final ParagraphState copyState()
    {
    	// The shallow clone already carries opacity and every reference. The steps below swap each
    	// non-null reference for its copy, while null fields stay null in the result.
    	ParagraphState state2 = (ParagraphState)cloneState();
    	
    	if (position != null)
    		state2.position = position.copy();
    	
    	if (shading != null)
    		state2.shading = shading.deepCopy();
    	
    	if (numbering != null)
    		state2.numbering = numbering.duplicate();
    	
    	if (layout2 != null)
    		state2.layout2 = layout2.copy();
    	
    	if (style2 != null)
    		state2.style2 = style2.copy();
    	
    	if (style != null)
    		state2.style = style.deepCopy();
    	
    	if (layout3 != null)
    		state2.layout3 = layout3.copy();
    	
    	if (spacing3 != null)
    		state2.spacing3 = spacing3.deepCopy();
    	
    	if (items != null)
    		state2.items = ExtendableElement.copyMap(items);
    	
    	return state2;
    }

    @Override
    public final void setStyle(ElementMap2 value)
    {
    	style = value;
    }
    
    @Override
    public final void setPosition(PositionedBox value)
    {
    	position = value;
    }
    
    @Override
    public final void setStyle(StyleSet2 value)
    {
    	style2 = value;
    }
    
    @Override
    public final void setLayout(DrawingShape2 value)
    {
    	layout2 = value;
    }

    @Override
    public final void setBorderStyle(ShapeDef value)
    {
    	shading = value;
    }

    @Override
    public final void setSpacing(ShapeFormat value)
    {
    	spacing3 = value;
    }

    @Override
    public final void setSpacing(Element2 value)
    {
    	// Despite the setter's name, this sets the numbering field, which getSpacing returns.
    	numbering = value;
    }
    
    @Override
    public final void setLayout(StyleProps value)
    {
    	layout3 = value;
    }

    @Override
    public final void setMode(int value)
    {
    	// The mode value is stored in opacity.
    	opacity = value;
    }

    @Override
    public final void setItems(StringKeyMap<ObjectState> value)
    {
    	items = value;
    }

    @Override
    public final ElementMap2 getStyle()
    {
    	return style;
    }
    
    @Override
    public final PositionedBox getPosition()
    {
    	return position;
    }
    
    @Override
    public final StyleSet2 getStyle6()
    {
    	return style2;
    }
    
    @Override
    public final DrawingShape2 getLayout()
    {
    	return layout2;
    }

    @Override
    public final ShapeDef getShading()
    {
    	return shading;
    }

    @Override
    public final ShapeFormat getSpacing3()
    {
    	return spacing3;
    }

    @Override
    public final Element2 getSpacing()
    {
    	return numbering;
    }

    @Override
    public final StyleProps getLayout3()
    {
    	return layout3;
    }

    @Override
    public final int getIndex()
    {
    	return opacity;
    }

    @Override
    public final StringKeyMap<ObjectState> getItems()
    {
    	return items;
    }
}
