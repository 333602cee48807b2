/*
 * Pairs a type sequence with a copy of the data bytes, and getType encodes them as a two-element
 * DerSequence, type first and the bytes second.
 */
package app.core;

public final class DataContentInfo extends Asn1Object {
	public byte[] data;
	public PairSequence type;

	public DataContentInfo(PairSequence mime, byte[] data) {
		this.data = ByteArrays.copyOf(data);
		type = mime;
	}

	@Override
	public Asn1Primitive getType() {
		ItemList3 v = new ItemList3();
		v.add(type);
		v.add(new ByteStringObject(data));
		return new DerSequence(v);
	}
}
