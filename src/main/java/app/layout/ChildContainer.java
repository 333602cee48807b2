/*
 * A styled object whose info box is a fresh Rectangle, keeping an owner reference for callers. It
 * reports scaling when it or any child's container does.
 */
package app.layout;

import app.core.ComponentLocator;
import java.util.Iterator;

public abstract class ChildContainer extends StyledObject
{
	public StyleProps owner;

	/**
	 * The frame (the info box) is always a fresh Rectangle.
	 */
	@Override
	public final void initInfo()
	{
		this.info = new Rectangle();
	}

	/**
	 * Checks its own scaling first. It then checks the container of each child of the host,
	 * returning true at the first StyledObject that scales and skipping containers of other types.
	 */
	@Override
	public final boolean hasScaling() throws Exception
	{
		if (!super.hasScaling())
		{
			Iterator iterator = this.getHost().getChildIterator().iterator();
			while (iterator.hasNext())
			{
				DrawingElement drawingElement = (DrawingElement)iterator.next();
				StyledObject styledObject = ComponentLocator.tryCast(drawingElement.getContainer(), StyledObject.class);
				if (styledObject != null && styledObject.hasScaling())
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public final PositionedBox getFrame2()
	{
		return this.info;
	}

	public final void setOwner(StyleProps owner)
	{
		this.owner = owner;
	}

	public final StyleProps getOwner()
	{
		return this.owner;
	}
}
