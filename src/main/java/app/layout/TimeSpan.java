/*
 * Holds a duration in milliseconds together with the value it was created with. Equality and
 * hashing use only millis, and the minute, radian and normalized views are derived from millis on
 * each call.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.ObjectUtils;
import app.core.UnitConverter2;

public class TimeSpan implements Cloneable
{
	public double millis;
	public double initialMillis;
	
	public final static TimeSpan fromMinutes(double minutes)
	{
		// Scales by 60000 ms per minute, so 1.5 minutes gives 90000.
		return new TimeSpan(minutes * 60000);
	}
	
	public TimeSpan()
	{
		this(0);
	}

	public TimeSpan(double millis)
	{
		this.millis = millis;
		this.initialMillis = millis;
	}
	
	public final double getNormalizedValue()
	{
		return UnitConverter2.emuToAngle(millis);
	}

	public final double getInitialMinutes()
	{
		return initialMillis / 60000;
	}
	
	public final double getMinutes()
	{
		return millis / 60000;
	}	
	
	public final double getMillis()
	{
		return millis;
	}

	public final double getRadians()
	{
		// Treats the minute count as degrees, so 180 minutes gives π.
		return Math.toRadians(getMinutes());
	}
	
	@Override
	public int hashCode()
	{
		return DoubleHash.hashOf(millis);		
	}
	
	public final boolean sameAs(TimeSpan value)
	{
		if (ObjectUtils.sameRef(null, value)) return false;
		if (ObjectUtils.sameRef(this, value)) return true;
		
		return value.millis == millis; 
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.sameRef(null, obj)) return false;
		if (ObjectUtils.sameRef(this, obj)) return true;				
		// Requires the exact class TimeSpan, so an instance of a subclass never equals one;
		// initialMillis takes no part in the comparison.
		if (obj.getClass() != TimeSpan.class) return false;
		return sameAs((TimeSpan)obj);		
	}

	public final Object copyObject()
	{		
		try 
		{
			return clone();
		} 
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}		
	}	
	
	public final TimeSpan copy()
	{
		return (TimeSpan)copyObject();
	}
	
	// Wraps the value into the range [0, 2.16E07).
	public static TimeSpan wrapToDay(double value)
	{
		// initialMillis keeps the unwrapped input. For example, 5.0E07 becomes 5.0E07 % 2.16E07 =
		// 6.8E06, while -6.0E06 is not reduced but is shifted up to 1.56E07.
		TimeSpan temp = new TimeSpan(value);
		
		if (Math.abs(temp.millis) > 2.16E07)
			temp.millis = temp.millis % 2.16E07;
		
		if (temp.millis < 0)
			temp.millis += 2.16E07;
		
		return temp;
	}
}
