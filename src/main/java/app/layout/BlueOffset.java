/*
 * Shifts a colour's blue channel by the effect value scaled to the 0–255 range, and keeps alpha,
 * red and green as they are.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class BlueOffset extends ColorEffect
{

	@Override
	public final Color2 resolve(Color2 argb)
	{
		// For example, a value of 0.2 adds 51 to blue. Nothing here clamps the sum to 255.
		Color2 result = new Color2(argb.alpha(),
		// red
		argb.red(),
		// green
		argb.green(),
		// blue
		argb.blue() + MathUtil.round(getValue() * 255.0));

		return result;
	}

	@Override
	public final int depth()
	{
		return 5;
	}

	@Override
	public final void addPart(String namespace, DocumentPartWriter writer)
	{
		// The value is written as a double attribute named "blueOff".
		writeDoubleAttribute("blueOff", namespace, getValue(), writer);
	}

	@Override
	public final ColorEffect copyInstance()
	{
		return new BlueOffset();
	}

}
