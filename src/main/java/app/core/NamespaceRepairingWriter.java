/*
 * Adapts an XmlWriter to the Handler2 interface and reads once, at construction, whether the
 * writer repairs namespaces. wrap reuses a writer that is already a Handler2. writeDocType
 * assembles a DOCTYPE declaration and emits it through writeRaw.
 */
package app.core;

public final class NamespaceRepairingWriter extends Node3 implements Handler2 {

	public final boolean repairNamespaces;

	public NamespaceRepairingWriter(XmlWriter writer) {
		super(writer);
		this.writer = writer;

		Object value = writer.getProperty("com.aspose.javax.xml.stream.isRepairingNamespaces");
		// An absent or non-Boolean property value leaves namespace repair off.
		repairNamespaces = value instanceof Boolean && (boolean) (Boolean) value;
	}

	/**
	 * Avoids wrapping twice: a writer that already implements Handler2 is returned as it is.
	 */
	public static Handler2 wrap(XmlWriter writer) {
		if (writer instanceof Handler2) {
			return (Handler2) writer;
		}
		return new NamespaceRepairingWriter(writer);
	}

	@Override
	public final void endDocument() throws ParseException {
		writer.writeText(new char[0], 0, 0);
		writer.endElement();
	}

	@Override
	public final void writeText(String text) throws ParseException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public final void writeDocType(String rootName, String systemId, String publicId, String internalSubset) throws ParseException {
		StringBuffer doctype = new StringBuffer();
		doctype.append("<!DOCTYPE ");
		doctype.append(rootName);
		// A public id is only written together with a system id; e.g. root html, public id P and
		// system id S give <!DOCTYPE html PUBLIC "P" "S">, while no system id gives <!DOCTYPE
		// html>.
		if (systemId != null) {
			if (publicId != null) {
				doctype.append(" PUBLIC \"");
				doctype.append(publicId);
				doctype.append("\" \"");
			} else {
				doctype.append(" SYSTEM \"");
			}
			doctype.append(systemId);
			doctype.append('\"');
		}

		// An empty internal subset is left out rather than written as empty brackets.
		if (internalSubset != null && internalSubset.length() > 0) {
			doctype
					.append(" [")
					.append(internalSubset)
					.append(']');
		}

		doctype.append('>');
		writeRaw(doctype.toString());
	}
}
