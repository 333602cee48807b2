/*
 * Writes namespaced XML by keeping a current OutputElement that start elements descend into and
 * that namespace and attribute calls modify. New children come from a pool of freed elements when
 * one is available and are created fresh otherwise. Namespace declarations need an open start
 * element.
 */
package app.core;

public final class NamespaceXmlWriter extends NsXmlWriterBase {

	public NamespaceXmlWriter(AbstractTextWriter w, String cd, CssStyleBuilder rs) {
		super(w, cd, rs, false);
	}

	@Override
	public void setDefaultNamespace(String namespaceUri) throws ParseException {
		currentElement.setDefaultNamespace(namespaceUri);
	}

	@Override
	public void writeAttribute(String name, String val) throws ParseException {
		currentElement.addAttribute(name, val);
	}

	@Override
	public void writeStartElementNs(String prefix, String localName, String ns) throws ParseException {
		// Checks the name before notifying the validator and before creating the element, so a
		// rejected name never reaches either.
		checkStartElement(localName, prefix);
		ElementValidator i = validator;
		if (i != null)
			i.startElement(localName, ns, prefix);
		OutputElement e;
		// Pops the head of the free list: reuseAsChild returns the next free element, and
		// freeElementCount tracks the shrinking pool.
		if ((e = freeElement) != null) {
			freeElement = e.reuseAsChild(currentElement, prefix, localName, ns);
			freeElementCount--;
			currentElement = e;
		} else {
			currentElement = currentElement.createChild(prefix, localName, ns);
		}
		startElementWritten(prefix, localName);
	}

	@Override
	public void writeNamespace(String prefix, String ns) throws ParseException {
		// A null, empty or "xmlns" prefix declares the default namespace rather than a prefixed
		// binding.
		if (prefix == null || prefix.length() == 0 || prefix.equals("xmlns")) {
			writeDefaultNamespace(ns);
			return;
		}
		if (!inStartElement) {
			XmlWriterErrors.reportError("Trying to write a namespace declaration when there is no open start element.");
		}
		// An empty URI is reported here only when emptyNamespaceAllowed is false.
		if (false == emptyNamespaceAllowed && ns.length() == 0) {
			XmlWriterErrors.reportError(XmlErrorMessages.EMPTY_NAMESPACE_BINDING);
		}
		checkNamespaceBinding(prefix, ns);
		outputNamespaceDeclaration(prefix, ns);
	}

	@Override
	public void writeDefaultNamespace(String ns) throws ParseException {
		if (!inStartElement) {
			XmlWriterErrors.reportError("Trying to write a namespace declaration when there is no open start element.");
		}
		// Records the namespace on the current element before writing the declaration, so later
		// lookups on this element see it.
		setDefaultNamespace(ns);
		outputDefaultNamespace(ns);
	}

	@Override
	public void writeElement(String prefix, String localName, String ns, String value) throws ParseException {
		if (!inStartElement) {
			XmlWriterErrors.reportError(XmlErrorMessages.NO_OPEN_START_ELEMENT);
		}
		outputAttribute(ns, localName, prefix, value);
	}
}
