/*
 * Builds four helpers around one source object and exposes each through a public field and a
 * getter; the focus helper starts disabled.
 */
package app.layout;

public class HelperHolder {
	
	public ConverterHolder layoutHelper;
	public RunFactory scrollHelper;
	public TextFontStyle touchHelper;
	public CachingLoader focusHelper;
	
	public HelperHolder(Object source) {
		super();
		
		layoutHelper = new ConverterHolder(source);
		scrollHelper = new RunFactory(source);
		touchHelper = new TextFontStyle(source);
		focusHelper = new CachingLoader(source);
		// Only the focus helper is switched off here; the other three stay as their constructors
		// left them.
		focusHelper.setEnabled(false);
	}

	public TextFontStyle getTouchHelper() {
		return touchHelper;
	}
	
	public CachingLoader getFocusHelper() {
		return focusHelper;
	}

	public RunFactory getScrollHelper() {
		return scrollHelper;
	}

	public ConverterHolder getLayoutHelper() {
		return layoutHelper;
	}

}
