/*
 * Serves as the base for ASN.1 tagged values that hold a tag number, a declared flag and the
 * tagged value. The BER and DL conversions build new tagged objects from those three fields, while
 * the DER and loaded forms both return getType(). Equality compares the tag, the flags and the
 * primitive forms of the values.
 */
package app.core;

public abstract class TaggedObject extends Asn1Primitive implements StreamSource
{
    boolean explicit = false,
            declared = true;
    int tag;
    TypeProvider value = null;
    
    public TaggedObject(boolean explicitlyDeclared, int tagNo, TypeProvider obj) 
    {
		// A Marker2 value always counts as declared, whatever the argument says.
		if (obj instanceof Marker2)
	    { 
	    	this.declared = true; 
	    } 
	    else 
	    { 
	    	this.declared = explicitlyDeclared; 
	    }
	    
	    this.tag = tagNo;	    
	    if (this.declared)
	    {
	    	this.value = obj; 
	    }
	    else
	    {
	    	// the result is discarded
	    	obj.getType();
	    	this.value = obj;
	    }
	}    

    /**
     * A tagged object is held fully built, so it is its own loaded form.
     */
    @Override public final Asn1Primitive buildPrimitive()
    {
        return this.getType();
    }

    @Override public final Asn1Primitive toBer()
    {
        return new TaggedEncoding(this.declared, this.tag, this.value);
    }

    @Override public final Asn1Primitive toDer()
    {
        return this.getType();
    }

    @Override public final Asn1Primitive toDlBer()
    {
        return new DlTaggedObject(this.declared, this.tag, this.value);
    }
    
    @Override public final boolean asn1Equals(Asn1Primitive o)
    {
        if (!(o instanceof TaggedObject))
        {
            return false;
        }
        TaggedObject other = (TaggedObject)o;

        // The tag number and both flags must match before the values are compared.
        if (this.tag != other.tag || this.explicit != other.explicit || this.declared != other.declared)
        {
            return false;
        }

        // Two null values are equal; otherwise the values' primitive forms decide.
        if (this.value == null)
        {
            return other.value == null;
        }
        else
        {
        	if (!this.value.getType().equals(other.value.getType()))
        	{
        		return false;
        	}
        }

        return true;
    }
 
    @Override
    public int hashCode()
    {
        // The hash mixes only the tag and the value's hash, so objects that differ only in their
        // flags get the same hash.
        int code = this.tag;
        if (this.value != null)
        {
            code ^= this.value.hashCode();
        }

        return code;
    }
    
    public final Asn1Primitive getObject()
    {
        if (this.value != null)
        {
            return this.value.getType();
        }

        return null;
    }

    public final int getTagNo()
    {
        return this.tag;
    }

	@Override
	public String toString()
	{
		// Prints the tag in brackets followed by the value, e.g. "[3]null" for tag 3 with no
		// value.
		return "[" + this.tag + "]" + this.value;
	}
}
