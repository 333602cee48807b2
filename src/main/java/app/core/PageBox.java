package app.core;

/**
 * Page and its bounding box.
 */
public final class PageBox {

	/**
	 * Source page.
	 */
	public GraphicsState6 page;

	/**
	 * Bounding rectangle.
	 */
	public Rect2 box;

	/**
	 * Creates new PageBox.
	 *
	 * @param page the page
	 * @param box the box
	 * @throws Exception
	 */
	public PageBox(GraphicsState6 page, Rect2 box) throws Exception {
		this.page = page;
		// The box grows to include the measured page content. It is measured once here, so later
		// changes to the page are not reflected.
		this.box = Rect2.union(box, new ContentRenderer().renderContent(page));
	}

	/**
	 * @return the page
	 */
	public final GraphicsState6 getPage() {
		return page;
	}

	/**
	 * @return the box
	 */
	public final Rect2 getBox() {
		return box;
	}
}
