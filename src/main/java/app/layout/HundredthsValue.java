package app.layout;

import java.math.BigDecimal;

import app.core.ObjectUtils;
import app.core.UnitConverter2;

public class HundredthsValue implements Cloneable
{
    public int hundredths;

    public HundredthsValue()
    {
    }

    public static HundredthsValue fromDouble(double value)
    {
        // The conversion truncates toward zero, so 1.239 becomes 123 and -1.239 becomes -123. The
        // decimal form of the value is scaled, so 0.29 becomes 29 rather than 28.
        int hundredths = BigDecimal.valueOf(value).movePointRight(2).intValue();
        HundredthsValue result = new HundredthsValue(hundredths);

        return result;
    }

    public final int getHundredths()
    {
        return hundredths;
    }

    public final Object cloneObject()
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

    public final double getRoundedValue()
    {
        return UnitConverter2.toEmu(this.toDouble());
    }

    public final double toDouble()
    {
        // The division restores two decimal places, so 123 gives 1.23; any digits fromDouble
        // dropped are not recovered.
        return this.hundredths / 100.0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.sameRef(null, obj)) return false;
        if (ObjectUtils.sameRef(this, obj))
            return true;

        Class t = HundredthsValue.class;
        // An exact class match is required, so an instance of a subclass never equals a
        // HundredthsValue.
        if (obj.getClass() != t)
            return false;

        HundredthsValue casted = (HundredthsValue)obj;

        if (!ObjectUtils.sameRef(null, casted))
        {
            if (ObjectUtils.sameRef(this, casted))
                return true;

            if (casted.hundredths == this.hundredths)
                return true;
        }

        return false;
    }

    public final HundredthsValue copy()
    {
        // Object.clone copies the int field, so changing the copy's hundredths leaves this
        // instance unchanged.
        return (HundredthsValue)cloneObject();
    }

    @Override
    public int hashCode()
    {
        return hundredths;
    }

    public HundredthsValue(int hundredths)
    {
        this.hundredths = hundredths;
    }
}
