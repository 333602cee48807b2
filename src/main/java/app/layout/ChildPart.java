package app.layout;

import app.core.CloneableContent;
import app.core.Color2;
import app.core.GraphicsState6;

public class ChildPart extends LayoutNode6
{

	public int index;
	public LayoutNode5 parent2;
	public Color2 state = Color2.DEFAULT;
	
	public ChildPart(LayoutNode5 parent2)
	{
		this.parent2 = parent2;
	}
	
	/**
	 * Fixed kind code shared by every instance.
	 */
	@Override
	public final int getPartType()
	{
		return 2048;
	}

	/**
	 * The recursive flag is ignored: a text part left empty stays in its containers.
	 */
	@Override
	public final void removeChild(Parent cloneTo2, boolean recursive) throws Exception
	{
		super.removeChild(cloneTo2, false);
	}

	@Override
	public final int getPreferredWidth()
	{
		return 0;
	}

	/**
	 * Falls back to parent2 when this part has no match, so parent2 must not be null by then.
	 */
	@Override
	public final Parent findPartOfType(int index)
	{
		Parent p = super.findPartOfType(index);
		
		return p == null ? parent2.findPartOfType(index) : p;
	}

	public final int getIndex()
	{
		return index;
	}
	
	public final LayoutNode5 getParent()
	{
		return parent2;
	}
	
	public final Color2 getState()
	{
		return state;
	}
	
	public final void setState(Color2 state)
	{
		this.state = state;
	}
	
	public final void setIndex(int index)
	{
		this.index = index;
	}
	
	@Override
	public final int getPreferredHeight() 
	{
		return 0;
	}
	
	/**
	 * The part's drawing at its current size, built afresh each time (TextBoxLayout.createRenderer
	 * asks for it after a resize); getAps keeps the first one.
	 */
	public final GraphicsState6 buildState() throws Exception
	{
		return LayoutBuilder.buildShape(this, true);
	}

	/**
	 * The shape is built on the first call and stored, so later calls return that same content.
	 */
	@Override
	public final CloneableContent getAps() throws Exception
	{
		if (super.getAps() == null)
			super.setAps(LayoutBuilder.buildShape(this, true));
		
		return super.getAps();
	}

}
