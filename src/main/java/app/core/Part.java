/*
 * Represents one named package part. Its bytes live in a ByteBuffer2 document and its outgoing
 * links in Relationships. resolveTarget turns a relationship id into a usable target string.
 * copyPart builds an independent copy, holding the part's lock while the bytes are read.
 */
package app.core;

public final class Part implements Cloneable {

	public String name;
	public String uri;
	public Relationships relations;
	public OutputPosition document;
	public Object lock = new Object();

	public final String getUri() { return uri; }

	public final String getName() { return name; }

	public final Object cloneSafe() {
		try { return this.clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
	}

	public final void setUri(String value) { uri = value; }

	public final ByteBuffer2 getZipData() throws Exception {
		// If the document already carries a ByteBuffer2, that buffer is returned as is. Otherwise
		// its bytes are copied into a new buffer sized to the document's length.
		ByteBuffer2 existing = ComponentLocator.find(document, ByteBuffer2.class);
		if (existing != null) return existing;

		ByteBuffer2 copy = new ByteBuffer2((int) document.getLength());
		StreamUtils2.copyStream(document, copy);
		return copy;
	}

	public final String getPartName() throws Exception { return Text2.stripLeadingChar(FilePaths.getExtension(name), '.'); }

	public final Part copyPart() {
		try {
			Part copy = (Part) cloneSafe();
			// clone is shallow, so relations and document are replaced to keep the copy from
			// sharing them with this part.
			copy.relations = relations.deepCopy();
			synchronized (lock) {
				copy.document = new ByteBuffer2();
				document.writeLong(0L);
				StreamUtils2.copyStream(document, copy.document);
				// The cloned lock field still points to this part's lock object, so the copy needs
				// its own.
				copy.lock = new Object();
			}
			return copy;
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	public final Relationships getRelations() { return relations; }

	public final OutputPosition getDocument() { return document; }

	public final String getRelativeTarget(ResourceRef relationship) {
		if (relationship.isEnabled())
			throw new IllegalStateException("An internal target is expected here.");

		return PackageBase.resolveRelativeUri(name, relationship.getTarget());
	}

	public final String resolveTarget(String target) {
		// Both a blank target and an unknown id give an empty string rather than null.
		if (!StringUtils.hasText(target)) return "";

		ResourceRef relationship = relations.getById(target);
		if (relationship == null) return "";

		if (relationship.isEnabled()) {
			String targetUri = relationship.getTarget();
			// A file URI loses its prefix and is percent-decoded; any other target is returned
			// unchanged.
			return PathUtils.isFileUri(targetUri)
					? PathUtils.decodePercent(PathUtils.stripFilePrefix(targetUri))
					: targetUri;
		}

		if (PathUtils.isFragment(relationship.getTarget())) return relationship.getTarget();
		return getRelativeTarget(relationship);
	}

	public final void setDocument(OutputPosition value) { document = value; }

	public Part(String partName, String uri) throws Exception { this(partName, uri, 0); }

	public Part(String partName, String uri, int length) throws Exception {
		ArgChecks.checkNotEmpty(partName, "partName");
		name = partName;
		this.uri = uri;
		document = length > 0 ? new ByteBuffer2(length) : new ByteBuffer2();
		relations = new Relationships(partName);
	}
}
