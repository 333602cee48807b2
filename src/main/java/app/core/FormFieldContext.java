/*
 * Holds per-document state for writing form fields and tagged structure: an id counter, the set of
 * field names already used, a float maximum, and the tag context and structure tree factory. Other
 * parts of the document come from the host, and the tagged and PDF/A flags come from the write
 * options. The factory receives this context when the fields are initialized, which happens before
 * the constructor body runs, so it must not rely on fields that the constructor sets.
 */
package app.core;

import java.util.HashMap;

public final class FormFieldContext {
	public Canvas2 buffer;
	public int counter;
	public HashMap<String,Object> fieldNames;
	public PdfDocument host;
	public Options options;
	public RangeSet layout;
	public float maxValue;
	public PdfWriteOptions owner;
	/** What the pages record for the structure tree of a tagged document. */
	public final TagContext tagContext = new TagContext();
	public final StructTree.Factory structTreeFactory = new StructTree.Factory(this);

	public FormFieldContext(PdfDocument host, PdfWriteOptions owner) {
		options = new Options();
		// Starts at -Float.MAX_VALUE, the lowest finite float, and keeps that value until
		// setMaxValue replaces it.
		maxValue = -3.4028235E+38f;
		this.layout = new RangeSet();
		this.host = host;
		buffer = new Canvas2();
		this.owner = owner;
		fieldNames = new HashMap<String,Object>();
	}

	public final TagContext getTagContext() {
		return tagContext;
	}

	public final StructTree.Factory getStructTreeFactory() {
		return structTreeFactory;
	}

	public final RangeSet getLayout() {
		return layout;
	}

	public final float getMaxValue() {
		return maxValue;
	}

	public final Options getOptions() {
		return options;
	}

	public final boolean isValid() {
		return owner.getTagged();
	}

	public final boolean isEnabled() {
		return owner.isPdfA();
	}

	public final Canvas2 getBuffer() {
		return buffer;
	}

	public final StandardEncryption getCatalog() {
		return host.getThumbnail();
	}

	public final Metrics getMetrics() {
		return host.getInfo();
	}

	public final ItemList4 getPage() {
		return host.getObjectRegistry();
	}

	public final PdfFontManager getRenderer() {
		return host.getContentFactory();
	}

	public final PdfWriteOptions getOwner() {
		return owner;
	}

	/**
	 * Pre-increments, so the first call returns 1 and the next returns 2.
	 */
	public final int nextId() {
		return ++counter;
	}

	public final String getName() {
		return host.getTitle();
	}

	public final AcroForm getConfig() {
		return host.getPageLayout();
	}

	public final TreeBuilder getOutlines() {
		return host.getOutlines();
	}

	public final PageTree getSettings() {
		return host.getPages();
	}

	/**
	 * A name that StringUtils.hasText rejects falls back to AcroFormField. Only the first use of a
	 * name is recorded and returned unchanged; later uses get the {0}_{1} pattern, e.g. Total with
	 * 3 gives Total_3. That suffixed name is not recorded, so whether it is distinct depends on
	 * the unique value the caller passes.
	 */
	public final String uniqueFieldName(String name, int unique) {
		String s;
		if (!StringUtils.hasText(name)) {
			s = "AcroFormField";
		} else s = name;
		if (fieldNames.containsKey(s)) {
			return Text2.format("{0}_{1}", s, unique);
		}
		DictionaryUtil.addUnique(fieldNames, s, null);
		return s;
	}

	public final void logError(String message) {
		owner.getSource().onEvent(2, 5, message);
	}

	public final void setMaxValue(float value) {
		maxValue = value;
	}
}
