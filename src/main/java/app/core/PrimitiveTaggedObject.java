/*
 * Represents an application-class tagged ASN.1 value holding raw contents, with its own encoding,
 * encoded size, equality and hash.
 */
package app.core;

import java.io.IOException;

public abstract class PrimitiveTaggedObject extends Asn1Primitive
{
    final boolean constructed;
    final int      tagNo;
    final byte[]   contents;

    public PrimitiveTaggedObject(boolean constructed, int tagNo, byte[] contents)
    {
        this.constructed = constructed;
        this.tagNo = tagNo;
        this.contents = ByteArrays.cloneArray(contents);
    }

    @Override
    public int hashCode()
    {
        return ((this.constructed ? 1 : 0) ^ this.tagNo) ^ ByteArrays.arrayHash(this.contents);
    }

    @Override
    public final int encodedLength() throws IOException
    {
        // Counts the identifier, length and content bytes: tag 5 with 3 content bytes gives 1 + 1
        // + 3 = 5.
        return StreamUtils3.lengthOfInt(this.tagNo) + StreamUtils3.byteCount(this.contents.length) + this.contents.length;
    }

    @Override
    public final boolean isConstructed()
    {
        return this.constructed;
    }

    @Override
    public void encode(DerWriter writer) throws IOException
    {
        // 64 sets the application class bits of the identifier; 96 is the same with the
        // constructed bit 0x20 added.
        writer.writeTaggedBytes(this.constructed ? 96 : 64, this.tagNo, this.contents);
    }

    @Override
    public final boolean asn1Equals(Asn1Primitive o)
    {
        if (!(o instanceof PrimitiveTaggedObject))
        {
            return false;
        }
        PrimitiveTaggedObject other = (PrimitiveTaggedObject)o;

        // The values are equal only when the constructed flag, the tag number and the content
        // bytes all match, which agrees with the fields that hashCode mixes.
        return this.constructed == other.constructed 
        		&& this.tagNo == other.tagNo 
                && ByteArrays.arrayEquals(this.contents, other.contents);
    }
}
