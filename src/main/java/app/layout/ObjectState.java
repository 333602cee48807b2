package app.layout;

/**
 The state of an object: its body, fill, outline, stroke, clip, layout, 
 filters and xml source.
 */
public final class ObjectState implements Cloneable
{
	public FormatInfo fill;
	public TextSpan stroke;
	public DrawingShape2 outline;
	public Element2 body;
	public CharDecoder clip;
	public String label, source; 
	public BinaryAttachment layout;
	public PercentCalculator filters;
	public boolean visible;
	/**
	 * Not copied by deepCopy: clones share this map with the original.
	 */
	public app.core.IndexedMap<byte[]> cache = 
		new app.core.IndexedMap<byte[]>();
	public String name;
	
	/**
	 Creates a new state with a name and xml source.
	 */
	public ObjectState(String id, String xml)
	{
		name = id;
		source = xml;
	}
	
	/** The name of this state. */
	public String getName() {
		return name;
	}
	
	/**
	 Creates a shallow clone of this state.
	 */
	public Object cloneObject()
	{
		try {
			// Object.clone copies the fields one by one. Because the class implements Cloneable,
			// the catch is not reached.
			ObjectState clone = (ObjectState)clone();
			return clone;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	public app.core.IndexedMap<byte[]> getCache() {
		return cache;
	}

	/**
	 * The data label field table of a chart extension (c15): the cell reference formula of each
	 * text field, keyed by the field's id. Null when the extension carries none.
	 */
	public app.core.IndexedMap<String> fieldTable;

	public app.core.IndexedMap<String> getFieldTable() {
		return fieldTable;
	}

	/** @see #setLayout(BinaryAttachment) setLayout */
	public BinaryAttachment getLayout() {
		return layout;
	}
	
	/** @see #setLabel(String) setLabel */
	public String getLabel() {
		return label;
	}
	
	/** @see #setClip(PropertySet3) setClip */
	public CharDecoder getClip() {
		return clip;
	}
	
	/** @see #setStroke(TextSpan) setStroke */
	public TextSpan getStroke() {
		return stroke;
	}
	
	/** @see #setVisible(boolean) setVisible */
	public boolean isVisible() {
		return visible;
	}
	
	/** @see #setFill(FormatInfo) setFill */
	public FormatInfo getFill() {
		return fill;
	}
	
	/** @see #setOutline(DrawingShape2) setOutline */
	public DrawingShape2 getOutline() {
		return outline;
	}
	
	public Element2 getBody() {
		return body;
	}
	
	/**
	 Creates a deep copy of this state. The copy and the original are then 
	 independent and can contain changes.
	 */
	public ObjectState deepCopy()
	{
		// The clone shares cache, strings and any null members with this state. Each non-null
		// copyable member is replaced by its own copy.
		ObjectState res = (ObjectState)cloneObject();
		if (fill != null)
			res.fill = fill.duplicate();
		if (body != null)
			res.setBody(body.duplicate());
		if (outline != null)
			res.outline = outline.copy();
		if (stroke != null)
			res.stroke = stroke.duplicate();
		if (clip != null)
			res.clip = clip.cloneDeep();
		if (filters != null)
			res.filters = filters.copy();
		if (layout != null)
			res.layout = layout.deepCopy();
		return res;
	}
	
	/**
	 Formats stored xml code to a specific namespace style if not matching 
	 that already.
	 @param code Namespace format to apply.
	 */
	public String format(final int code)
	{
		app.core.XmlReader reader = new app.core.XmlReader(source, null);
		boolean transitional;
		// Only code 2 selects the transitional style. Every other code counts as strict.
		if (code == 2)
			transitional = true;
		else
			transitional = false;
		
		// The source is kept unchanged when exactly one of the two URI mappings changes the
		// namespace value and the transitional mapping's result equals transitional. Otherwise the
		// xml is rewritten.
		boolean differsFromTransitional = !app.core.Text2.equalsNullSafe(
			reader.getValue(), NamespaceUris2.toTransitionalUri(reader.getValue()));
		if (differsFromTransitional != !app.core.Text2.equalsNullSafe(
			reader.getValue(), NamespaceUris2.toStrictUri(reader.getValue()))
			&& differsFromTransitional == transitional)
			return source;
		return reader.readString(new CaseTransform(transitional), null);
	}
	
	/** @see #getLabel() getLabel */
	public void setLabel(String val) {
		label = val;
	}
	
	/**
	 Sets the xml markup of the definition.
	 */
	public void setSource(final String source) {
		this.source = source;
	}
	
	/** @see #getOutline() getOutline */
	public void setOutline(DrawingShape2 outline) {
		this.outline = outline;
	}
	
	/** @see #getBody() getBody */
	public void setBody(final Element2 body) {
		this.body = body;
	}
	
	/** @see #getClip() getClip */
	public void setClip(final CharDecoder clip) {
		this.clip = clip;
	}
	
	/** @see #getLayout() getLayout */
	public void setLayout(BinaryAttachment value) {
		layout = value;
	}
	
	/** @see #isVisible() isVisible */
	public void setVisible(final boolean value) {
		visible = value;
	}
	
	/** @see #getStroke() getStroke */
	public void setStroke(TextSpan value) {
		stroke = value;
	}
	
	/** @see #getFill() getFill */
	public void setFill(FormatInfo value) {
		fill = value;
	}
	
	/** Gets the filters, creating them on first use. */
	public PercentCalculator getFilters()
	{
		// Created on first use. The field itself, and so deepCopy, can still see null.
		if (filters == null)
			filters = new PercentCalculator();
		return filters;
	}
}
