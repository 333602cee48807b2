package app.core;

/**
 * Represents a node in a structure tree.
 */
public final class StructureElement extends StructNode {

	/** The parent. */
	public StructNode parent;

	/** The struct type. */
	public String structType;

	/** The alt text. */
	public String altText;

	/**
	 * Creates new StructureElement object.
	 *
	 * @param parent the parent
	 * @param structureType the structType
	 * @param altText the alt text
	 */
	public StructureElement(FormFieldContext parent, String structureType,
			String altText) {
		// The constructor argument goes only to the superclass. The parent field used for /P stays
		// null until setParent is called, so it must be set before write.
		super(parent);
		this.structType = structureType;
		this.altText = altText;
	}

	/**
	 * Writes content to the writer.
	 *
	 * @param writer the PDF writer
	 * @throws Exception
	 */
	@Override
	public final void write(PdfWriter writer) throws Exception {
		writer.beginDictionary();
		writer.writeKeyValue("/Type", "/StructElem");
		writer.writeKeyValue("/S", structType);
		writer.writeKeyValue("/P", parent.getReference());
		// /Alt is written only when the alt text has content, and it is written hex-encoded.
		if (StringUtils.hasText(altText)) {
			writer.writeHexName("/Alt", altText);
		}
		writeKids(writer);
		writer.endDictionary();
	}

	/**
	 * Sets the parent structure.
	 *
	 * @param value the value
	 */
	public final void setParent(StructNode value) {
		parent = value;
	}
}
