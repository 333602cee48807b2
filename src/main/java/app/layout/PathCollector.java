/*
 * Copies curves, and the second visited subpath, into a path attached to the top border.
 */
package app.layout;

import app.core.CubicBezier;
import app.core.Path2;
import app.core.Subpath;

public final class PathCollector extends BorderSetHolder
{
	public int visitCount;

	public Path2 results = new Path2();

	@Override
	public void onSubpath(int index, Subpath path)
	{
		// visitCount counts curves too, so a subpath is copied only when exactly one callback
		// preceded it.
		if (visitCount == 1)
			results.addChild(path.copy());

		visitCount++;
	}

	@Override
	public void onCurve(int index, CubicBezier curve, int flags)
	{
		results.addChild(curve.copy());

		visitCount++;
	}

	public PathCollector()
	{
		getTopBorder().addChild(results);
	}
}
