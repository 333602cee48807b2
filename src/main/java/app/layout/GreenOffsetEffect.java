package app.layout;

import app.core.Color2;
import app.core.MathUtil;

/**
 * Offsets the green part of a color by the effect's value.
 * 
 */
public final class GreenOffsetEffect extends ColorEffect
{
	/**
	 * Offsets the green value of the color by the value scaled to 0..255.
	 */
	@Override
	public Color2 resolve(Color2 p_c)
	{
		// The value is scaled by 255 and rounded, e.g. 0.2 adds 51. The sum goes to Color2 without
		// being clamped here.
		return new Color2(
			p_c.alpha(),
			p_c.red(),
			p_c.green() + MathUtil.roundToInt(getValue() * 255.0),
			p_c.blue());
	}

	/**
	 * Get the depth of the transform effect.
	 */
	@Override
	public int depth()
	{
		return 11;
	}
	
	@Override
	public ColorEffect copyInstance()
	{
		// Returns a new instance; the value is not copied.
		return new GreenOffsetEffect();
	}
	
	/**
	 * append dml to markup stream.
	 * @param p_writer Destination
	 */
	@Override
	public void addPart(String p_f_ms, DocumentPartWriter p_writer)
	{
		writeDoubleAttribute("greenOff", p_f_ms, getValue(), p_writer);
	}
}
