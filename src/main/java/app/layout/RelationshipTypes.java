/*
 * Table of Office Open XML package relationship type URIs, held in two parallel arrays for the
 * strict and the transitional variant that share the same 54 slot indexes. An instance fixes the
 * variant at construction, and each named accessor returns its slot for that variant through
 * uriAt. The static initializer fills both arrays before any lookup can run, so the index
 * position, not the order of assignment, ties a name to a URI. Several slots hold the same URI in
 * both arrays, while others differ in namespace and sometimes in their final name.
 */
package app.layout;

public final class RelationshipTypes {
	/**
	 * Indexed by slot number. A new relationship type needs a slot in both arrays, and the two
	 * array sizes must stay equal.
	 */
	public static String[] strictUris =
			new String[54];
	/**
	 * This array has the same length and slot layout as strictUris, so uriOf can swap one array
	 * for the other with the same index.
	 */
	public static String[] transitionalUris =
			new String[54];

	/**
	 * Chooses which array uriAt reads. The field is public, so changing it switches the result of
	 * every later accessor call.
	 */
	public boolean strict;

	static {
		// Every slot from 0 to 53 is assigned in each array, though 50 to 53 appear out of order.
		// A slot left unassigned would make its accessor return null.
		strictUris[0] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
		strictUris[1] =
				"http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
		strictUris[2] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
		strictUris[3] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
		strictUris[4] =
				"http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
		strictUris[5] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/fontTable";
		strictUris[6] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
		strictUris[7] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/numbering";
		strictUris[8] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/settings";
		strictUris[9] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/webSettings";
		strictUris[10] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
		strictUris[11] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride";
		strictUris[12] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/header";
		strictUris[13] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/footer";
		strictUris[14] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
		strictUris[15] =
				"http://schemas.microsoft.com/office/2011/relationships/commentsExtended";
		strictUris[16] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/footnotes";
		strictUris[17] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/endnotes";
		strictUris[18] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/glossaryDocument";
		strictUris[19] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
		strictUris[20] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/aFChunk";
		strictUris[21] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
		strictUris[22] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/diagramColors";
		strictUris[23] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/diagramData";
		strictUris[24] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/diagramLayout";
		strictUris[25] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/diagramQuickStyle";
		strictUris[26] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/printerSettings";
		strictUris[27] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/subDocument";
		strictUris[28] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/image";
		strictUris[29] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/video";
		strictUris[30] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
		strictUris[31] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/control";
		strictUris[32] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/package";
		strictUris[33] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
		strictUris[34] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/attachedTemplate";
		// Slot 53 is set here, between 34 and 35; its place in the listing has no effect on
		// lookups.
		strictUris[53] =
				"http://schemas.microsoft.com/office/2014/relationships/chartEx";
		strictUris[35] =
				"http://schemas.microsoft.com/office/2006/relationships/vbaProject";
		strictUris[36] =
				"http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
		strictUris[52] =
				"http://schemas.microsoft.com/office/2011/relationships/people";
		strictUris[37] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
		strictUris[50] =
				"http://schemas.microsoft.com/office/2011/relationships/chartStyle";
		strictUris[51] =
				"http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
		strictUris[38] =
				"http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
		strictUris[39] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
		strictUris[40] =
				"http://schemas.microsoft.com/office/2006/relationships/wordVbaData";
		strictUris[41] =
				"http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature";
		strictUris[42] =
				"http://schemas.microsoft.com/office/2006/relationships/attachedToolbars";
		strictUris[43] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/mailMergeSource";
		strictUris[44] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/mailMergeHeaderSource";
		strictUris[45] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/mailMergeRecipientData";
		strictUris[46] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/font";
		strictUris[47] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/frame";
		strictUris[48] =
				"http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary";
		strictUris[49] =
				"http://purl.oclc.org/ooxml/officeDocument/relationships/transform";
		// The transitional entries repeat the strict slot layout one for one.
		transitionalUris[0] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
		transitionalUris[1] =
				"http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
		transitionalUris[2] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
		transitionalUris[3] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
		transitionalUris[4] =
				"http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
		transitionalUris[5] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable";
		transitionalUris[6] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
		transitionalUris[7] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";
		transitionalUris[8] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";
		transitionalUris[9] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings";
		transitionalUris[10] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
		transitionalUris[11] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride";
		transitionalUris[12] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/header";
		transitionalUris[13] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer";
		transitionalUris[14] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
		transitionalUris[15] =
				"http://schemas.microsoft.com/office/2011/relationships/commentsExtended";
		transitionalUris[16] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
		transitionalUris[17] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
		transitionalUris[18] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/glossaryDocument";
		transitionalUris[19] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
		transitionalUris[20] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/aFChunk";
		transitionalUris[21] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
		transitionalUris[22] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors";
		transitionalUris[23] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
		transitionalUris[24] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout";
		transitionalUris[25] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle";
		transitionalUris[26] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/printerSettings";
		transitionalUris[27] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/subDocument";
		transitionalUris[28] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
		transitionalUris[29] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/video";
		transitionalUris[30] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject";
		transitionalUris[31] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/control";
		transitionalUris[32] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";
		transitionalUris[33] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
		transitionalUris[34] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/attachedTemplate";
		transitionalUris[53] =
				"http://schemas.microsoft.com/office/2014/relationships/chartEx";
		transitionalUris[35] =
				"http://schemas.microsoft.com/office/2006/relationships/vbaProject";
		transitionalUris[36] =
				"http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
		transitionalUris[52] =
				"http://schemas.microsoft.com/office/2011/relationships/people";
		transitionalUris[37] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
		transitionalUris[50] =
				"http://schemas.microsoft.com/office/2011/relationships/chartStyle";
		transitionalUris[51] =
				"http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
		transitionalUris[38] =
				"http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
		transitionalUris[39] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps";
		transitionalUris[40] =
				"http://schemas.microsoft.com/office/2006/relationships/wordVbaData";
		transitionalUris[41] =
				"http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature";
		transitionalUris[42] =
				"http://schemas.microsoft.com/office/2006/relationships/attachedToolbars";
		transitionalUris[43] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeSource";
		transitionalUris[44] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeHeaderSource";
		// Slot 45 ends in a different name here than in the strict array, so one variant's URI
		// cannot be derived from the other by replacing a prefix.
		transitionalUris[45] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/recipientData";
		transitionalUris[46] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";
		transitionalUris[47] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/frame";
		transitionalUris[48] =
				"http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary";
		transitionalUris[49] =
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/transform";
	}

	/**
	 * Delegates to uriOf with this instance's variant.
	 */
	public final String uriAt(int index) {
		return uriOf(index, this.strict);
	}

	/**
	 * Picks an array by the flag and indexes it directly, so an index outside 0 to 53 throws
	 * ArrayIndexOutOfBoundsException rather than returning null.
	 */
	public static String uriOf(int index, boolean strict) {
		return (strict ? strictUris : transitionalUris)[index];
	}

	/**
	 * The variant is fixed here; the same slot yields the strict or the transitional URI depending
	 * on this flag.
	 */
	public RelationshipTypes(boolean strict) {
		this.strict = strict;
	}

	/**
	 * Each accessor below hard-codes a slot number that must match the static initializer.
	 */
	public final String officeDocument() {
		return this.uriAt(0);
	}

	/**
	 * Slot 1 holds the same URI in both arrays, so coreProperties does not depend on the variant.
	 */
	public final String coreProperties() {
		return this.uriAt(1);
	}

	public final String extendedProperties() {
		return this.uriAt(2);
	}

	public final String customProperties() {
		return this.uriAt(3);
	}

	/**
	 * No accessor returns slot 4, so it is reachable only through uriAt or uriOf.
	 */
	public final String fontTable() {
		return this.uriAt(5);
	}

	public final String styles() {
		return this.uriAt(6);
	}

	public final String numbering() {
		return this.uriAt(7);
	}

	public final String settings() {
		return this.uriAt(8);
	}

	public final String webSettings() {
		return this.uriAt(9);
	}

	public final String theme() {
		return this.uriAt(10);
	}

	public final String themeOverride() {
		return this.uriAt(11);
	}

	public final String header() {
		return this.uriAt(12);
	}

	public final String footer() {
		return this.uriAt(13);
	}

	public final String comments() {
		return this.uriAt(14);
	}

	/**
	 * Slot 15 is identical in both arrays, so the variant makes no difference here.
	 */
	public final String commentsExtended() {
		return this.uriAt(15);
	}

	public final String footnotes() {
		return this.uriAt(16);
	}

	public final String endnotes() {
		return this.uriAt(17);
	}

	public final String glossaryDocument() {
		return this.uriAt(18);
	}

	public final String customXml() {
		return this.uriAt(19);
	}

	/**
	 * The slots jump from 19 to 27 here. Slots 20 to 26 have no accessor and are reachable only
	 * through uriAt or uriOf.
	 */
	public final String subDocument() {
		return this.uriAt(27);
	}

	/**
	 * Slot 29 is skipped between image and oleObject.
	 */
	public final String image() {
		return this.uriAt(28);
	}

	public final String oleObject() {
		return this.uriAt(30);
	}

	public final String control() {
		return this.uriAt(31);
	}

	public final String packageRel() {
		return this.uriAt(32);
	}

	public final String hyperlink() {
		return this.uriAt(33);
	}

	public final String attachedTemplate() {
		return this.uriAt(34);
	}

	/**
	 * Slots 35 and 36 hold identical URIs in both arrays, so these two results ignore the variant.
	 */
	public final String vbaProject() {
		return this.uriAt(35);
	}

	public final String keyMapCustomizations() {
		return this.uriAt(36);
	}

	/**
	 * Slots 37 and 38 are skipped; customXmlProps reads slot 39.
	 */
	public final String customXmlProps() {
		return this.uriAt(39);
	}

	/**
	 * Slots 40 to 42 hold identical URIs in both arrays, so wordVbaData, vbaProjectSignature and
	 * attachedToolbars ignore the variant.
	 */
	public final String wordVbaData() {
		return this.uriAt(40);
	}

	public final String vbaProjectSignature() {
		return this.uriAt(41);
	}

	public final String attachedToolbars() {
		return this.uriAt(42);
	}

	public final String mailMergeSource() {
		return this.uriAt(43);
	}

	public final String mailMergeHeaderSource() {
		return this.uriAt(44);
	}

	/**
	 * Reads slot 45, whose final name differs between the two arrays.
	 */
	public final String mailMergeRecipientData() {
		return this.uriAt(45);
	}

	public final String font() {
		return this.uriAt(46);
	}

	public final String frame() {
		return this.uriAt(47);
	}

	/**
	 * Slot 48 is identical in both arrays.
	 */
	public final String activeXControlBinary() {
		return this.uriAt(48);
	}

	public final String transform() {
		return this.uriAt(49);
	}

	/**
	 * Slot 52 is identical in both arrays, and slots 50, 51 and 53 have no accessor here.
	 */
	public final String people() {
		return this.uriAt(52);
	}
}
