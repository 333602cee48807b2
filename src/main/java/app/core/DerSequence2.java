/*
 * Writes an ASN.1 SEQUENCE in indefinite-length form: tag 0x30 and length byte 0x80, then each
 * element's own encoding, then two zero end-of-contents bytes. encodedLength counts this same
 * layout, so the two methods must change together.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class DerSequence2
    extends AsnSequence
{
    public DerSequence2()
    {
    }
	
	public DerSequence2(ItemList3 v)
    {
        super(v);
    }
	
    /**
     * Create a sequence object with a single element.
     *
     * @param obj the element to be included in the sequence.
     */
    public DerSequence2(
        TypeProvider obj)
    {
        super(obj);
    }
	
	@Override
	public int encodedLength()
        throws IOException
    {
		int             length = 0;
        Enumeration e = getObjects();
	
		while (e.hasMoreElements())
		{
			length += ((TypeProvider)e.nextElement()).getType().encodedLength();
		}
	
        // Adds two header bytes and two terminator bytes; for example, elements of 3 and 5 bytes
        // give 12.
        return length + 2 + 2;
    }
	
	@Override
	public void encode(DerWriter out)
        throws IOException
    {
        out.writeByte(0x30);
        out.writeByte(0x80);
	
		Enumeration e = getObjects();
	
		while (e.hasMoreElements())
		{
			out.writeElement((TypeProvider)e.nextElement());
		}
	
        // These end-of-contents bytes close the indefinite length.
        out.writeByte(0x00);
        out.writeByte(0x00);
    }
}
