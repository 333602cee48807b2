/*
 * Base for drawing style elements whose behaviour switches on getTypeCode(): code 0 is treated as
 * a PictureElement, 1 as a GradientFill, 4 as a ColorPair with primary and secondary paints, and 5
 * as a DrawingTransform, while 6 reads and writes through the ContentSource2 container of host.
 * Opacity is kept as a depth-0 filter on a paint and is cast to AlphaOpacity; getWidth and
 * setMarginLeft use the content paint, and getHeight uses the primary paint. Methods that touch
 * the container or the document need host to be set first, through setStyle.
 */
package app.layout;

import app.core.Color2;
import app.core.GraphicsObject;
import app.core.ListUtils;
import app.core.ComponentLocator;
import app.core.ArgChecks;

public abstract class Element2 implements PictureProperties
{
	//region Fields
	public DrawingElement host;
	//endregion

	//region Rendering
	public GraphicsObject process(RenderState b) throws Exception
	{
		return GraphicsObject.createDefault();
	}
	//endregion

	//region Public Methods
	@Override
	public final byte[] getBytes() throws Exception
	{
		// Only type code 0 has picture bytes; every other code yields null.
		if (getTypeCode() == 0)
		{
			return ((PictureElement)this).getShape().resolveBytes();
		}
		else
			return null;
	}

	@Override
	public final void setBytes(byte[] value)
	{
		if (getTypeCode() == 0)
		{
			((PictureElement)this).getShape().setData(value);
		}
	}

	@Override
	public double getWidth()
	{
		// Returns the value of the first depth-0 filter on the content paint, or 1 when there is
		// no content or no such filter.
		if (getContent() != null)
		{
			for (RenderContext4 f : getContent().getFilters())
			{
				if (f.depth() == 0)
				{
					return ((AlphaOpacity)f).getValue();
				}
			}
		}
		return 1;
	}

	@Override
	public final double getCropTop()
	{
		return 0;
	}

	@Override
	public final double getCropBottom()
	{
		return 0;
	}

	@Override
	public boolean isVisible()
	{
		// Needs host to be set and its container to be a ContentSource2.
		ContentSource2 ct = (ContentSource2)host.getContainer();

		// With type-6 spacing, visibility means a style6 is present; any other spacing counts as
		// visible.
		if(ct.getSpacing().getTypeCode() == 6)
		{
			return ct.getStyle6() != null;
		}
		else
			return true;
	}

	@Override
	public final void setVisibleFlag(boolean value)
	{
		ContentSource2 ct = (ContentSource2)host.getContainer();
		if (value)
		{
			if (isVisible())
				return;

			// Turning on with spacing that is not type 6 first swaps in a DelegatingReader bound
			// to the same host, then adds a fresh style.
			if(ct.getSpacing().getTypeCode() != 6)
			{
				ct.setSpacing(new DelegatingReader());
				ct.getSpacing().host = host;
			}
			ct.setStyle(new StyleSet2());
		}
		else
		{
			if (!isVisible())
				return;

			// Turning off clears the style for type-6 spacing; otherwise the spacing becomes a
			// PlainElement on the same host.
			if(ct.getSpacing().getTypeCode() == 6)
			{
				ct.setStyle(null);
			}
			else
			{
				ct.setSpacing(new PlainElement());
				ct.getSpacing().host = host;
			}
		}
	}

	@Override
	public final boolean isLocked()
	{
		return false;
	}

	@Override
	public final int getPointCount()
	{
		return 0;
	}

	@Override
	public final void setMode(int value)
	{
	}

	@Override
	public final int getFlags()
	{
		switch (getTypeCode())
		{
			case 0:
				return 3;

			// For gradients, a PathGradientFill shader gives its own fill code, a LineStyle gives
			// 7 when scaled and 10 otherwise, and any other shader gives 4.
			case 1:
				GradientFill brush = (GradientFill)this;

				PathGradientFill pb = ComponentLocator.tryCast(brush.getShader(), PathGradientFill.class);
				if (pb != null)
					return pb.getFillTypeCode();

				LineStyle lb = ComponentLocator.tryCast(brush.getShader(), LineStyle.class);
				if(lb != null)
				{
					if (lb.isScaled())
						return 7;
					else
						return 10;
				}

				return 4;

			case 4:
				return 1;

			default:
				return 0;
		}
	}

	@Override
	public final Color2 getFillColor()
	{
		// Resolves against the document's content node, and gives Color2.EMPTY when the type is
		// not 4 or there is no primary paint.
		if(getPrimary() != null)
		{
			return getPrimary().resolve(host.getDocument().getContentNode(), null);
		}
		return Color2.EMPTY;
	}

	@Override
	public final Color2 getLineColor()
	{
		if (getContent() != null)
			return getContent().resolve(host.getDocument().getContentNode(), null);

		return Color2.EMPTY;
	}

	@Override
	public final void setLineColor(Color2 value)
	{
		// Goes through setContent, so the value is stored wherever the type code keeps its
		// content.
		setContent(TextValue3.fromColor2(value));
	}

	@Override
	public final ColorOpacity[] getPoints()
	{
		if(getTypeCode() == 1)
		{
			return PresetShapes.buildGradientStops(((GradientFill)this).getStops(), host.getDocument().getContentNode());
		}
		return null;
	}

	public final Paint2 getPrimary()
	{
		int ver = getTypeCode();
		if(ver != 4)
			return null;

		return ((ColorPair) this).getPrimary2();
	}
	public final Paint2 getContent()
	{
		switch (getTypeCode())
		{
			case 4:
				return ((ColorPair)this).getSecondary();

			case 5:
				return ((DrawingTransform)this).getTarget();

			// Type 6 reads the border of the container's style6 paragraph properties, and gives
			// null without a host or a style6.
			case 6:
				if(host != null)
				{
					ContentSource2 ct = (ContentSource2)host.getContainer();

					if (ct.getStyle6() != null)
						return ct.getStyle6().getParaProps().getBorder();
				}
				break;

			default:
				break;
		}

		return null;
	}
	public final void replaceContent(Paint2 value)
	{
		// Leaves this object unchanged and installs a new DrawingTransform as the container's
		// spacing; with no host, the new element is dropped.
		Element2 dt = new DrawingTransform(value);
		dt.host = host;
		if(host != null)
		{
			((ContentSource2)host.getContainer()).setSpacing(dt);
		}
	}

	public final void setContent(Paint2 value)
	{
		switch (getTypeCode())
		{
			case 4:
				((ColorPair)this).setSecondary(value);
				return;

			case 5:
				((DrawingTransform)this).setTarget(value);
				return;

			case 6:
				replaceContent(value);
				return;

			default:
				return;
		}
	}

	public abstract Color2 executeWith(RenderState b) throws Exception;

	public abstract Element2 duplicate();
	public void onContentChanged(Paint2 value)
	{}
	//region Is
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (!ArgChecks.haveSameClass(this, obj))
			return false;

		// Objects are equal only when they share a class and a type code, and hashCode returns
		// that code, so equal objects hash alike.
		return ((Element2)obj).getTypeCode() == getTypeCode();
	}

	@Override
	public int hashCode() {
		return getTypeCode();
	}
	//endregion
	public final DrawingElement getHost()
	{
		return host;
	}
	@Override
	public final void setStyle(DrawingElement host)
	{
		this.host = host;
	}

	public abstract int getTypeCode();

	@Override
	public double getMarginLeft() {
		return 0;
	}

	@Override
	public void setMarginLeft(double size) {
		if(getContent() != null)
		{
			boolean found = false;
			for (RenderContext4 f : getContent().getFilters())
			{
				if (f.depth() == 0)
				{
					((AlphaOpacity)f).setValue(size);
					found = true;
					break;
				}
			}
			// Example: content with no depth-0 filter and a size of 0.5 gets a new AlphaOpacity of
			// 0.5, so getWidth then returns 0.5.
			if (found == false)
			{
				ColorEffect effect = new AlphaOpacity();
				effect.setValue(size);
				ListUtils.addAndGetIndex(getContent().getFilters(), effect);
			}
		}
		// For type 6, the border paint is rewrapped by replaceContent into a new DrawingTransform
		// on the container.
		if(getTypeCode() == 6)
			replaceContent(getContent());
	}

	@Override
	public final double getHeight()
	{
		if(getPrimary() != null)
		{
			for (RenderContext4 f : getPrimary().getFilters())
			{
				if (f.depth() == 0)
				{
					return ((AlphaOpacity)f).getValue();
				}
			}
		}
		return 1;
	}
	//endregion
}
