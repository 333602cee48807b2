/*
 * Splits incoming subpaths into two point chains. The constructor wraps each chain in its own
 * Path2, one under the top border and one under the bottom border, and onSubpath appends points to
 * them by subpath type.
 */
package app.layout;

import app.core.Path2;
import app.core.CompositeNode2;
import app.core.Subpath;

public final class ShapeGroupHandler extends BorderSetHolder
{
	public Subpath primary;
	public Subpath secondary;
	
	public ShapeGroupHandler()
	{
		this.primary = new Subpath();
		CompositeNode2 children = new Path2();
		children.addChild(this.primary);
		getTopBorder().addChild(children);
		this.secondary = new Subpath();
		CompositeNode2 left = new Path2();
		left.addChild(this.secondary);
		getBottomBorder().addChild(left);
	}
	
	@Override
	public final void onSubpath(int type, Subpath chain)
	{
		switch (type)
		{
			// Type 0 needs at least six points: points 5, 0 and 1 extend the bottom chain, and 3,
			// 4 and 5 extend the top chain, so point 5 goes into both.
			case 0:
				this.secondary.getPoints().add(chain.getPoints().get(5));
				this.secondary.getPoints().add(chain.getPoints().get(0));
				this.secondary.getPoints().add(chain.getPoints().get(1));
				this.primary.getPoints().add(chain.getPoints().get(3));
				this.primary.getPoints().add(chain.getPoints().get(4));
				this.primary.getPoints().add(chain.getPoints().get(5));
				break;
			case 1:
				// Type 1 adds its point 1 to both chains; all other types are ignored.
				this.secondary.getPoints().add(chain.getPoints().get(1));
				this.primary.getPoints().add(chain.getPoints().get(1));
				break;
			default:
				break;
		}
	}
}
