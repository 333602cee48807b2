/*
 * Shared state for writing an ElementLayout's document to a TextSink. It owns the output writer,
 * six element writers that each receive this context, the color, author and string tables, the
 * embedded font table, and flags such as table, field, list level and tab count. Writers call back
 * into it for font and color indices, and updateCodePage keeps the output encoder in step with the
 * current font's charset.
 */
package app.layout;

import app.core.Color2;
import app.core.CodePageTables;
import app.core.StringEncoder;
import app.core.StringUtils;
import java.util.ArrayList;

public final class ReaderContext {
	public RtfRunWriter styleMap;
	public RtfWriter2 charMap;
	public ParagraphWriter3 tableState;
	public CellWriter listState;
	public ShapeExporter2 fieldState;
	public TableRowWriter pictureState;
	public FieldWriter3 bookmarkState;
	public int codePage;
	public boolean hasLines;
	public boolean inTable;
	public boolean inField;
	public int listLevel;
	public int tabCount;
	public ElementLayout document;
	public RtfDocumentWriter sourceInfo;
	public ColorTable colorTable;
	public AuthorTable fontState;
	public StringPool stylesTable;
	public FontTable3 fontTable;
	public ArrayList<String> pendingNames;

	public ReaderContext(ElementLayout document,
			RtfDocumentWriter writer, TextSink retVal) throws Exception {
		pendingNames = new ArrayList<>();
		this.document = document;
		fontTable = FontEmbedder.collectEmbeddedFonts(document.context);
		sourceInfo = writer;
		// The output writer is built before the element writers, so it is already set when they
		// receive this.
		charMap = new RtfWriter2(retVal, document.settings
				.getWriterOptions());
		styleMap = new RtfRunWriter(this);
		tableState = new ParagraphWriter3(this);
		listState = new CellWriter(this);
		pictureState = new TableRowWriter(this);
		bookmarkState = new FieldWriter3(this);
		fieldState = new ShapeExporter2(this);
		colorTable = new ColorTable(true);
		fontState = new AuthorTable(true);
		stylesTable = new StringPool();
		// Starts at 1252, the same default updateCodePage falls back to, so a first call that also
		// resolves to 1252 leaves the encoder untouched.
		codePage = 1252;
	}

	public final RtfWriter2 getCharMap() {
		return charMap;
	}

	public final StringPool getStyles() {
		return stylesTable;
	}

	public final AuthorTable getFontState() {
		return fontState;
	}

	public final ColorTable getColorTable() {
		return colorTable;
	}

	public final void setTabCount(int value) {
		tabCount = value;
	}

	public final Document2 getDocumentModel() {
		return document.context;
	}

	public final FontTable3 getFontTable() {
		return fontTable;
	}

	public final int getColorIndex(Color2 color) {
		return colorTable.getOrAddColor(color);
	}

	public final void setListLevel(int value) {
		listLevel = value;
	}

	/**
	 * Adds the name to the document's own font list if absent and returns its index; fontState and
	 * fontTable are not involved.
	 */
	public final int getFontIndex(String fontName) {
		return document.context.getAttributes().addOrFindFont(fontName);
	}

	/**
	 * Blank names are ignored. A font missing from the document, or one whose charset has no
	 * mapped code page, resolves to 1252. The encoder is replaced only when the page changes:
	 * switching from a 1252 font to one mapped to 1251 swaps it once, and a second 1251 font
	 * leaves it as it is.
	 */
	public final void updateCodePage(String fontName) {
		if (StringUtils.hasText(fontName)) {
			RunProperties4 property = document.context
					.getAttributes().findFont(fontName);
			int page = 1252;
			if (property != null) {
				page = CodePageTables.codePageOrDefault(property
						.getCharset(), 1252);
			}
			if (page != codePage) {
				charMap.setCodePage(StringEncoder.forCodePage(page));
				codePage = page;
			}
		}

	}

	public final void setHasLines(boolean value) {
		hasLines = value;
	}

	public final void setInTable(boolean value) {
		inTable = value;
	}

	public final void setInField(boolean value) {
		inField = value;
	}

	public final int getFieldIndexDefault(app.layout.StringEncoder type) {
		return getFieldIndex(type, TextProperties2.getDefaultAsciiFontName());
	}

	/**
	 * The name is first resolved against the document's content node and then added to or found in
	 * the font list.
	 */
	public final int getFieldIndex(app.layout.StringEncoder type, String
			fontName) {
		return getFontIndex(app.layout.StringEncoder.resolveName(type, document.context
				.getContentNode(), fontName));
	}

	public final boolean hasLines() {
		return hasLines;
	}

	public final int getTabCount() {
		return tabCount;
	}

	public final int getListLevel() {
		return listLevel;
	}

	public final ShapeExporter2 getFieldStateHolder() {
		return fieldState;
	}

	public final FieldWriter3 getBookmarkState() {
		return bookmarkState;
	}

	public final TableRowWriter getPictureState() {
		return pictureState;
	}

	public final CellWriter getListState() {
		return listState;
	}

	public final ParagraphWriter3 getTableState() {
		return tableState;
	}

	public final RtfRunWriter getStyleMap() {
		return styleMap;
	}

	public final RtfDocumentWriter getSourceInfo() {
		return sourceInfo;
	}

	/**
	 * The settings object is cast, so this throws ClassCastException when it is not a
	 * VisibilityDescriptor.
	 */
	public final VisibilityDescriptor getDocument() {
		return (VisibilityDescriptor) document.settings;
	}

	/**
	 * Returns the field itself, so callers' additions are visible to every other holder of this
	 * context.
	 */
	public final ArrayList<String> getPendingNames() {
		return pendingNames;
	}

	public final boolean isInField() {
		return inField;
	}

	public final boolean isInTable() {
		return inTable;
	}

	public final ElementLayout getDocumentRef() {
		return document;
	}
}
