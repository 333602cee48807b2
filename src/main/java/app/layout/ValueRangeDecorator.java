/*
 * A shape transform, with order 2, that works from two colors resolved from the style source. The
 * start color comes from the primary side and is rebuilt with 255 unless the style is flipped. The
 * end color comes from the secondary side. Filters and point transforms both map start to end.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.ColorPair;
import app.core.ColorRange;
import app.core.Color2;
import app.core.ValueHolder4;

public final class ValueRangeDecorator extends BaseShapeTransform
{
	
	public DualOperatorProperties styleSource;
	
	public ValueRangeDecorator(DualOperatorProperties style,TableLookup formatter)
	{
		super(formatter);
		this.styleSource = style;
	}

	@Override
	public final void applyFilter(ByteEncoder queryParser, int dim,RenderContext4 resolveContext)
	{

		// colors for range mode are implied by the style settings.
		Color2 singleColor = startValue(resolveContext);
		Color2 defourmationTensor = endValue(resolveContext);
		

		// Dimension 5 gets a ColorRange parent built from the start color and 10, plus the end
		// color as the filter color. Other dimensions get a single start-to-end color pair.
		if (dim == 5)
		{
			queryParser.colorFilter().setParent(new ColorRange(singleColor, 10));
			queryParser.setColor(defourmationTensor);
			
			return;
		}

		

		ColorPair[] entry = new ColorPair[] {new ColorPair(singleColor, defourmationTensor)};

		queryParser.colorFilter().setColorPairs(entry);
		
	}
	@Override
	public final int getOrder()
	{
		return 2;
	}
	@Override
	public final ValueHolder4 transform(ValueHolder4 point,RenderContext4 context)
	{
		Color2 col =  point.getValue7();

		// Only a point whose color matches the start color takes the end color. For example, a
		// point already in a third color passes through unchanged.
		Color2 result =  Color2.sameColor(col, startValue(context)) ? endValue(context) : col;

		return new ValueHolder4(result);
	}

	public final Color2 endValue(RenderContext4 context)
	{

		// The color is resolved against owner and the given context on every call, with nothing
		// cached between calls.
		Color2 secondaryStyle = this.styleSource.getSecondary().resolve(owner, context);

		return secondaryStyle;

	}

	public final Color2 startValue(RenderContext4 context)
	{

		Color2 primaryStyle = this.styleSource.getPrimary().resolve(owner, context);

		if (!this.styleSource.isFlipped())
		{
			primaryStyle = new Color2(255, primaryStyle);
		}

		return primaryStyle;
	}
	
}
