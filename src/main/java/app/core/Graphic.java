/*
 * Holds a fill style with a parent path, a handle, a result color and an array of operand colors.
 * copy gives the clone its own copy of the parent path. encode passes every operand and then the
 * result through a Decoder before the base class runs. isValid renders the parent path to check
 * the size of its bounds.
 */
package app.core;

// Class: Graphic
// Base class: FloatBlockHolder

public class Graphic extends FloatBlockHolder
{
	// Fields
	public Color2[] operands;
	public Color2 result;
	public long handle = 0L;
	public PathNode parent;

	// Constructors
	public Graphic(PathNode parent, long handle)
	{
		super(4);
		this.parent = parent;
		this.handle = handle;
		this.setWrapMode(4);
	}

	// Methods
	@Override
	public final GraphicsObject copy()
	{
		Graphic graphic = (Graphic) super.copy();
		// A null parent stays null in the copy. Otherwise the copy gets a recursive copy of the
		// parent path.
		graphic.parent = this.parent == null ? null : this.parent.copyRecursive();
		return graphic;
	}

	@Override
	public final void encode(Decoder decoder) throws Exception
	{
		// Each operand is replaced in place by its decoded value. setOperands must be called
		// first, because a null array throws when its length is read.
		int index = 0;
		while (true)
		{
			Color2[] operands = this.operands;
			if (index >= operands.length)
			{
				break;
			}
			operands[index] = decoder.decode(operands[index]);
			index++;
		}

		this.result = decoder.decode(this.result);
		super.encode(decoder);
	}

	public final void setHandle(long handle)
	{
		this.handle = handle;
	}

	public final void setResult(Color2 result)
	{
		this.result = result;
	}

	public final Color2[] getOperands()
	{
		return this.operands;
	}

	public final long getHandle()
	{
		return this.handle;
	}

	public final PathNode getParent()
	{
		return this.parent;
	}

	// A shape whose bounds have zero width or height is not valid
	public final boolean isValid() throws Exception
	{
		PathNode parent = this.parent;
		// A missing parent, or one with no children, counts as valid. Only a parent that has
		// children is rendered and measured.
		if (parent != null && parent.childCount() != 0)
		{
			Rect2 bounds = new ContentRenderer().renderContent(this.parent);
			return !MathUtil.isZero(bounds.getWidth()) && !MathUtil.isZero(bounds.getHeight());
		}

		return true;
	}

	public final Color2 getResult()
	{
		return this.result;
	}

	public final void setParent(PathNode parent)
	{
		this.parent = parent;
	}

	public final void setOperands(Color2[] operands)
	{
		this.operands = operands;
	}
}
