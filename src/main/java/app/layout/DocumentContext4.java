package app.layout;

/**
 * Holds the shared registries of a document.
 * <p>
 */
public final class DocumentContext4 {
	/** The object slots of the document. */
	public ObjectSlots styles;

	/** The handler list of the document. */
	public HandlerList fonts;

	/** Resolves the parts of the document. */
	public PartResolver reader;

	/** The style map of the document. */
	public StyleMap2 layout;

	/** The element registry of the document. */
	public ElementRegistry tables;

	/** The visibility cache of the document. */
	public VisibilityCache colors;

	/** Constructs an instance of this class. */
	public DocumentContext4(Document2 context) {
		// Each getter returns the field as it stands, so callers share one instance per registry.
		styles = new ObjectSlots();
		fonts = new HandlerList();
		colors = new VisibilityCache();
		tables = new ElementRegistry();
		// Only the part resolver receives the document; the other registries are built without it.
		reader = new PartResolver(context);
		layout = new StyleMap2();
	}

	/** Retrieves the style map. */
	public final StyleMap2 getLayout() {
		return layout;
	}

	/** Retrieves the part resolver. */
	public final PartResolver getReader() {
		return reader;
	}

	/** Retrieves the element registry. */
	public final ElementRegistry getTables() {
		return tables;
	}

	/** Retrieves the visibility cache. */
	public final VisibilityCache getColors() {
		return colors;
	}

	/** Retrieves the handler list. */
	public final HandlerList getFonts() {
		return fonts;
	}

	/** Retrieves the object slots. */
	public final ObjectSlots getStyles() {
		return styles;
	}
}
