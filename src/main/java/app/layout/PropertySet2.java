/*
 * A TypedValue3 with type code 0 that carries a ColorSpec; setOption and addEntry set its shade
 * and color. copy makes a shallow clone and then gives it the ColorSpec returned by duplicate(),
 * in place of the shared reference. equals and hashCode both combine the base class result with
 * the attributes.
 */
package app.layout;

import app.core.ObjectUtils;

public final class PropertySet2 extends TypedValue3 implements Cloneable
{
    public ColorSpec attributes = new ColorSpec();

    public PropertySet2()
    {
    }

    public final Object cloneObject()
    {
        try
        {
            // Object.clone copies fields shallowly. A CloneNotSupportedException is rethrown as
            // IllegalStateException.
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final int getTypeCode()
    {
        return 0;
    }

    @Override
    public final TypedValue3 copy()
    {
        PropertySet2 copy = (PropertySet2) this.cloneObject();
        // Without this line the copy and the original would share one ColorSpec, so setOption or
        // addEntry on either would change both.
        copy.attributes = (ColorSpec) this.attributes.duplicate();
        return copy;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (!super.equals(obj))
        {
            return false;
        }
        PropertySet2 other = (PropertySet2) obj;
        return ObjectUtils.equalsSafe(other.attributes, this.attributes);
    }

    public final void setOption(int e)
    {
        this.attributes.setShade(e);
    }

    public final void addEntry(Element2 element2)
    {
        this.attributes.setColor(element2);
    }

    public final ColorSpec getAttributes()
    {
        return this.attributes;
    }

    @Override
    public final int hashCode()
    {
        int hashCode = super.hashCode();

        // XOR with the attributes' hash keeps hashCode in step with equals, which also compares
        // the attributes.
        hashCode ^= this.attributes.hashCode();
        return hashCode;
    }
}
