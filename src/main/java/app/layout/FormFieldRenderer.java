package app.layout;

/**
 * The HTML writer's field handler. Check boxes become checkbox inputs and drop-downs become
 * selects, named after the field's bookmark; a text field writes nothing itself, its result runs
 * follow as ordinary text.
 */
public final class FormFieldRenderer extends FieldCodeHandler {
	public SaveOptions2 options;
	public HtmlDocumentWriter htmlWriter;
	public DocumentLineRenderer lineRenderer;
	public BookmarkWriter bookmarks;

	public FormFieldRenderer(Document2 document, SaveOptions2 options, TextRunWriter textWriter, HyperlinkSink links, HtmlDocumentWriter htmlWriter, DocumentLineRenderer lineRenderer, BookmarkWriter bookmarks) {
		super(document, false, false, true, textWriter, links);
		this.options = options;
		this.htmlWriter = htmlWriter;
		this.lineRenderer = lineRenderer;
		this.bookmarks = bookmarks;
	}

	@Override
	public final int resolveCode(FormField field) throws Exception {
		switch (field.getType()) {
		case 71:
			beginInput(field, "input");
			htmlWriter.getStyle().addAttribute("type", "checkbox");
			if (field.isChecked()) {
				htmlWriter.getStyle().addAttribute("checked", "checked");
			}
			htmlWriter.getStyle().appendText("input");
			return 1;

		case 83:
			beginInput(field, "select");
			DropDownItems items = field.getListOptions();
			int selected = field.getSelectedIndex();
			for (int i = 0; i < items.getCount(); i++) {
				htmlWriter.getStyle().pushNode("option", 0);
				if (i == selected) {
					htmlWriter.getStyle().addAttribute("selected", "selected");
				}
				htmlWriter.getStyle().addChild(new TextRun2(items.getItem(i), false));
				htmlWriter.getStyle().appendText("option");
			}
			htmlWriter.getStyle().appendText("select");
			return 1;

		default:
			return 0;
		}
	}

	/**
	 * Writes out the text collected so far, then opens the element with the field's name.
	 */
	public final void beginInput(FormField field, String tag) throws Exception {
		this.collector.flushText();
		lineRenderer.finish();
		htmlWriter.getStyle().pushNode(tag, 0);
		String name = field.getName();
		if (name != null && name.length() != 0) {
			htmlWriter.getStyle().addAttribute("name", bookmarks.mapName(name));
		}
		if (field.isReadOnly()) {
			htmlWriter.getStyle().addAttribute("disabled", "disabled");
		}
	}

	/**
	 * Field separators and ends carry no markup in HTML; the runs between them are written as text.
	 */
	@Override
	public final void handleOther(HandleNode node) {
	}
}
