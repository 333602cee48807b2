/*
 * Tracks text direction and language while rendering, writing dir and lang attributes and
 * direction spans through the renderer's style. currentRun holds the node that opened the current
 * right-to-left context. updateDirection, reached from the row, paragraph and element entry
 * points, resets the per-run span state, and writeDirectionChange then updates that state run by
 * run.
 */
package app.layout;

import app.core.StringUtils;

public final class DirectionState
{

	public Renderer writer;
    public boolean writeLang;

    public boolean spanOpen;
	public Node5 currentRun;
	public int lastDirection;

    public int langId;
    public Document3 document;

	public DirectionState(Document3 doc, boolean writeLanguage, Renderer w) 
	{

		this.writer = w;
        document = doc;
        writeLang = writeLanguage;
	}

	public void writeLanguage(int lid) {
        String lang = ShapeNames.languageTagName(lid);
        if (StringUtils.hasText(lang))
        {
        	writer.getStyle().addAttribute("lang", lang);
        }
    }

	public void setRunDirection(Row row) 
	{
		boolean isRTL =  row.getFirstRow().getProperties().isLocked();
		updateDirection(row, isRTL);
	}

	public boolean needsDirection(Row row) 
	{
		boolean isRTL =  row.getFirstRow().getProperties().isLocked();
		return StyleUtils.isSameOrAncestor(currentRun, row) || isRTL;
	}

	/**
	 * A node outside currentRun replaces it when right-to-left and clears it otherwise; the dir
	 * attribute is written only when the node lies inside currentRun.
	 */
	public void updateDirection(Node5 node, boolean isRTL) {
		if (!(StyleUtils.isSameOrAncestor(currentRun, node)))
			currentRun = isRTL ? node : null;

		if (StyleUtils.isSameOrAncestor(currentRun, node))
			writer.getStyle().addAttribute("dir", isRTL ? "rtl" : "ltr");

		spanOpen = false;
		lastDirection = 0;
	}

	public void writeDirectionChange(CharacterFormat2 format, int pos) 
	{
		if (writeLang)
		{
			int lid = format.getPositionForLevel(pos);
			if (lid != langId)
			{
				writeLanguage(lid);
			}
		}
		if  (format.isHiddenFlag() || currentRun != null || spanOpen)
		{
			boolean isRTL = format.isHiddenFlag();
			boolean runRTL = currentRun != null;
			String dir = isRTL ? "rtl" : "ltr";

			if (isRTL != runRTL)
				writer.getStyle().addAttribute("dir", dir);

			// lastDirection is 0 before any run, 1 after left-to-right and 2 after right-to-left,
			// so a span opens on a switch: a value of 2 followed by a left-to-right run gives
			// true.
			boolean appendSpan = lastDirection != 0 && (lastDirection == 2) != isRTL;
			if (appendSpan)
			{
				writer.getStyle().pushNode("span", 0);
				writer.getStyle().addAttribute("dir", dir);
				writer.getStyle().getCurrent().setOrder(1);
				writer.getStyle().appendText("span");
			}
			lastDirection = !(isRTL) ? 1 : 2;
			spanOpen = format.isHiddenFlag() && (currentRun == null);
		}
	}

	public void applyParagraph(DocumentNode p) 
	{
		updateDirection(p, p.getPropertyStore().hasLineNumbers());
	}

	public void applyDirection(DocumentElement node, StyleProperties2 style) 
	{
		boolean enabled = style == null ? node.getAttributes().isEnabled() : style.isEnabled();
		updateDirection(node, enabled);
	}

	public void initLanguage() 
	{
		// 1033 is the fallback used when the style with id 0 is missing.
		langId = 1033;
		Style2 defaultStyle = this.document.getStyleAccess().getStyleById(0);
		if (defaultStyle != null)
			langId = defaultStyle.getNumberingInfo().getLanguageId(3);

		writeLanguage(langId);
	}
    
}
