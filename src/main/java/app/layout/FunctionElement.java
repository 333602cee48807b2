/*
 * A math box split into a name part and an argument part, created in that order. Children are
 * routed into one of the two parts by the kind of their style. After the base preparation, the
 * name part is widened by a margin taken from the font size.
 */
package app.layout;

import app.core.Rect2;

public final class FunctionElement extends MathBox 
{
	public MathBox nameSection,argumentSection;


	public FunctionElement(ContextHolder context, MathNode style)
	{
		super(context, style);

		this.nameSection = new MathBox( context, style);
		this.argumentSection = new MathBox( context, style);

		// super.addChild is used because this class's own addChild would route the two sections by
		// style kind rather than attach them directly.
		super.addChild(this.nameSection);
		super.addChild(this.argumentSection);
	}



	@Override 
	public final void layoutChildren() throws Exception
	{
		super.layoutChildren();
		
	}

	@Override
	public final void prepareChildren() throws Exception
	{
		super.prepareChildren();

		// The margin is a fifth of the font size. For example, a 20-point font gives 4, so a name
		// part 30 wide becomes 34.
		float margin = getFont().getFontSize() / 5.0f;
		
		// for name -- adjust its bounding to fit some margin.
		Rect2 rect = this.nameSection.bounds;
		this.nameSection.bounds = new Rect2(rect.getX(), rect.getY(), rect.getWidth() + margin, rect.getHeight());
	}
	@Override
	public final void addChild(MathBox child)
	{
		MathNode mathStyle = child.getNode();
		
		switch (mathStyle.getStyle().getKind())
		{
			// Kind 8 goes to the argument part and kind 14 to the name part. Any other kind is
			// rejected with an exception.
			case 8:
			this.argumentSection.addChild(child);		
			
			
			break;
			case 14:
			this.nameSection.addChild(child);
			
			break;
			
			default:
			throw new IllegalArgumentException( "Function element can have only function name and argument parts.");
		}

	}

}
