/*
 * Parses an ASN.1 sequence into the fields of a certificate body, reading each field by its
 * position. An untagged first element means the version is absent, which shifts every later index
 * down by one and defaults the version to 0. Trailing elements must be tagged objects with tags 1
 * to 3. getType returns the original sequence.
 */
package app.core;

public final class TbsCertificate
    extends Asn1Object
{
    public AsnSequence sequence;

	public Asn1Integer version;
    public Asn1Integer serialNumber;
    public PairSequence signature;
    public AsnSequenceHolder issuer;
    public CertTime notBefore;
    public CertTime notAfter;
    public AsnSequenceHolder subjectKey;
    public AlgorithmPair extensions;
	public OrderedAttributes unused;
    public BitString subjectUid;
    public BitString issuerUid;

    /**
     * Returns an existing instance as it is, returns null for null, and converts any other object
     * through AsnSequence.getInstance.
     */
    public static TbsCertificate getInstance(
       Object  obj)
    {
        if (obj instanceof TbsCertificate)
        {
            return (TbsCertificate)obj;
        }
        else if (obj != null)
        {
            return new TbsCertificate(AsnSequence.getInstance(obj));
        }

        return null;
    }

    public TbsCertificate(
        AsnSequence seq)
    {
		this.sequence = seq;
        // The offset is added to each fixed position. It is 0 when the version is present and -1
        // when it is absent.
        int nextSendex = 0;

        if (seq.getObjectAt(0) instanceof TaggedObject)
        {
            this.version = Asn1Integer.fromTagged((TaggedObject)seq
				.getObjectAt(0), true);
        }
        else
        {
            nextSendex = -1;  // field 0 is missing!
            version = new Asn1Integer(0L);
        }

        // With the version present, the fields sit at these positions: serial number 1, signature
        // 2, issuer 3, dates 4, subjectKey 5 and extensions 6.
        this.serialNumber = Asn1Integer.getInstance(seq
			.getObjectAt(nextSendex + 1));

        this.signature = PairSequence.from(seq
			.getObjectAt(nextSendex + 2));
        this.issuer = AsnSequenceHolder.getInstance(seq
			.getObjectAt(nextSendex + 3));

        // Element 0 of the inner dates sequence goes to notBefore and element 1 to notAfter.
        AsnSequence  dates = (AsnSequence)seq
			.getObjectAt(nextSendex + 4);

        this.notBefore = CertTime.getInstance(dates.getObjectAt(0));
        this.notAfter = CertTime.getInstance(dates.getObjectAt(1));

        this.subjectKey = AsnSequenceHolder.getInstance(seq
			.getObjectAt(nextSendex + 5));

        this.extensions = AlgorithmPair.getInstance(seq
			.getObjectAt(nextSendex + 6));
        //
        // determine if we have optional tagged elements on the tree.
        //
        int index = seq.size() - nextSendex - 6;
        while (--index > 0)
        {
            TaggedObject extra = (TaggedObject)seq
				.getObjectAt(nextSendex + 6 + index);
			int tagNo = extra.getTagNo();
			// If a tag repeats, the element at the lower position is read last and its value is
			// kept. Any tag other than 1, 2 or 3 aborts parsing.
			switch (tagNo)
			{
			case 1:
                {
                    this.issuerUid = BitString.fromParsed(extra);
                    break;
                }
			case 2:
                {
                    this.subjectUid = BitString.fromParsed(extra);
                    break;
                }
			case 3:
                {
					// The tag 3 element is read as an explicitly tagged sequence and stored in the
					// field that getIssuerTag returns.
					this.unused = OrderedAttributes.from(
						AsnSequence.fromTagged(extra, true));
                    break;
                }
			default:
                throw new IllegalArgumentException("Unknown tag encountered in structure: " + extra.getTagNo());
			}
        }
    }

	public OrderedAttributes getIssuerTag()
    {
        return unused;
    }
	
	@Override
	public Asn1Primitive getType()
    {
        // Returns the sequence given at construction, not one rebuilt from the parsed fields.
        return sequence;
    }
}
