/*
 * Base for shape transforms that render a ShapeHandle's graphics to image bytes through
 * ImageExporter, always passing the handle's scale. It lazily creates one ContentRenderer and
 * converts point values to pixels using the handle's inverse scale.
 */
package app.layout;

import app.core.Color2;
import app.core.ContentRenderer;
import app.core.GraphicsRenderer;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.UnitConverter2;

public abstract class ImageExporter2 implements ShapeTransform
{
	public ContentRenderer cachedImage;

	public ShapeHandle imageSource;

	public ImageExporter2(ShapeHandle source)
	{
		this.imageSource = source;
	}

	@Override
	public GraphicsState6 transform(GraphicsState6 graphics)
		throws Exception
	{
		return null;
	}

	public final boolean hasNoData()
	{
		return this.imageSource.getShapeCount() == 0;
	}

	public final ShapeHandle getSource()
	{
		return this.imageSource;
	}

	/**
	 * Created on the first request and reused afterwards; nothing in this class resets it.
	 */
	public final ContentRenderer getOrCreateCache()
	{
		if (this.cachedImage == null)
		{
			this.cachedImage = new ContentRenderer();
		}
		return this.cachedImage;
	}

	public final byte[] renderDefault(GraphicsState6 graphics)
		throws Exception
	{
		return this.renderWith(graphics, 96.0f, Color2.DEFAULT);
	}

	public final int scaleToPixels(double value)
	{
		// Multiplies by the inverse scale before the point-to-pixel conversion and rounding, so 72
		// with an inverse scale of 0.5 converts 36 points.
		return MathUtil.roundToInt(UnitConverter2.pointsToPixels(value * this.imageSource.getInverseScale()));
	}

	public final byte[] renderWithFilter(GraphicsState6 graphics, GraphicsRenderer renderer)
		throws Exception
	{
		// Unlike renderWith, this passes the caller's GraphicsRenderer in place of the handle's
		// first-part settings, at 96 with the default color.
		return ImageExporter.renderImage(graphics, 96.0f, Color2.DEFAULT, this.imageSource.getScale(),
			renderer);
	}

	public final byte[] renderWith(GraphicsState6 graphics, float resolution, Color2 color)
		throws Exception
	{
		return ImageExporter.renderToBytes(graphics, resolution, color, this.imageSource.getScale(),
			this.imageSource.getFirstPartSettings());
	}
}
