/*
 * Decodes an ASN.1 sequence of attribute entries into a key-to-entry Hashtable and a Vector that
 * keeps the read order. Lookups go through the map, while encoding back to DER walks the Vector,
 * so the output follows input order.
 */
package app.core;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class OrderedAttributes extends Asn1Object
{
	public Hashtable entries;

	public Vector order;

	/**
	 * Returns an existing instance unchanged, returns null for null, and parses any other object
	 * as a sequence through AsnSequence.getInstance.
	 */
	public static OrderedAttributes from(final Object o) {
		if (o instanceof OrderedAttributes) {
			return (OrderedAttributes)o;
		}
		if (o != null) {
			return new OrderedAttributes(AsnSequence.getInstance(o));
		}
		return null;
	}

	public OrderedAttributes(final AsnSequence asnSequence) {
		this.entries = new Hashtable();
		this.order = new Vector();
		final Enumeration objects = asnSequence.getObjects();
		while (objects.hasMoreElements()) {
			final AttributeEntry entry = AttributeEntry.from(objects.nextElement());
			// With a duplicate key the later entry replaces the map value, but order keeps every
			// entry as read.
			this.entries.put(entry.getKey(), entry);
			this.order.addElement(entry);
		}
	}

	@Override
	public final Asn1Primitive getType() {
		// The encoding is built from order rather than entries, so every entry read, including a
		// duplicate key, is written back in its original position.
		final ItemList3 list = new ItemList3();
		final Enumeration elements = this.order.elements();
		while (elements.hasMoreElements()) {
			list.add((AttributeEntry)elements.nextElement());
		}
		return new DerSequence(list);
	}
}
