package app.layout;

import app.core.ObjectUtils;
import app.core.UnitConverter2;

/**
 * Chart element options: count, enabled flag, style, layout and hidden flag,
 * with defaults taken from the style defaults table.
 */
public final class ChartElementOptions extends HashedValue {

	/** Default enabled flag. */
	static boolean defaultEnabled = (Boolean) StyleDefaults.getProperty( 944 );

	/** Default style. */
	static int defaultStyle = (Integer) StyleDefaults.getProperty( 136 );

	/** Default count, packed by encodeCount. */
	static int defaultCount = encodeCount(
		(Integer) StyleDefaults.getProperty( 4097 ),
		(Integer) StyleDefaults.getProperty( 4154 ),
		(Boolean) StyleDefaults.getProperty( 954 ) );

	/** Default hidden flag. */
	static boolean defaultHidden = (Boolean) StyleDefaults.getProperty( 948 );

	/** Default layout. */
	static TextStyle3 defaultLayout;

	static {
		// This block runs after the field initializers above, so these assignments replace the
		// values those initializers set.
		defaultEnabled = (Boolean) StyleDefaults.getProperty( 944 );
		defaultStyle = (Integer) StyleDefaults.getProperty( 136 );

		// Defaults: kind=3, indent=toMilli(0), spaceBefore=toMilli(0), fontSize=2, border=0, mode=0, align=2, hidden=true
		defaultLayout = new TextStyle3( null );
		defaultLayout.setKind( 3 );
		defaultLayout.setIndent( UnitConverter2.toMilli( 0.0 ) );
		defaultLayout.setSpaceBefore( UnitConverter2.toMilli( 0.0 ) );
		defaultLayout.setFontSize( 2 );
		defaultLayout.setBorderWidth( 0 );
		defaultLayout.setMode( 0 );
		defaultLayout.setAlignment( 2 );
		defaultLayout.setHidden( true );
	}

	/**
	 * Packed count: 0 if src == 0; otherwise max(0, a) + 1, plus Integer.MIN_VALUE when neg is set.
	 */
	static int encodeCount(int src, int a, boolean neg) {
		// Only zero versus non-zero matters for src; its value is otherwise unused.
		if( src == 0 )
			return 0;
		// 0x80000000 is Integer.MIN_VALUE, so neg sets the sign bit. For example, encodeCount(5,
		// 2, true) = MIN_VALUE + 3 = -2147483645, and encodeCount(5, -4, false) = 1.
		int half = neg ? 0x80000000 : 0;
		return half + Math.max( 0, a ) + 1;
	}

	/**
	 * Returns its argument unchanged. v must not be null because v.source is read first.
	 */
	public static ChartElementOptions identity(ChartElementOptions v) {
		ResourceCaches context = v.source;
		return v;
	}

	// Fields compared in equals and mixed into the hash: count, enabled, style,
	// layout, hidden.
	public int count;
	public boolean enabled;
	public int style;
	public TextStyle3 layout;
	public boolean hidden;

	public final int getCount() { return count; }

	public final boolean isHidden() { return hidden; }

	@Override
	public final boolean isCached() { return true; }

	@Override
	public final boolean equals(Object obj) {
		if( obj == this )
			return true;
		if( !hasSameHash( obj ) )
			return false;
		ChartElementOptions o = (ChartElementOptions) obj;
		// This compares resolved layouts, so equals can replace a null layout on either object
		// with a fresh default copy.
		return count == o.count && enabled == o.enabled && style == o.style && hidden == o.hidden
				&& ObjectUtils.equalsSafe( getResolvedLayout(), o.getResolvedLayout() );
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	@Override
	public final void mixFields() {
		// Hashing also resolves the layout and can fill in a null layout the same way.
		addInt( count ); mixBoolean( enabled ); addInt( style );
		mixBoolean( hidden ); mixObject( getResolvedLayout() );
	}

	public ChartElementOptions(ResourceCaches src) {
		super( src );
		count = defaultCount;
		enabled = defaultEnabled;
		style = defaultStyle;
		// Every new instance shares the single defaultLayout object, so layout stays non-null
		// until setLayout(null).
		layout = defaultLayout;
		hidden = defaultHidden;
	}

	public final void setCount(int value) {
		ensureMutable();
		count = value;
	}

	public final void setStyle(int value) {
		ensureMutable();
		style = value;
	}

	public final void setLayout(TextStyle3 value) {
		ensureMutable();
		layout = value;
	}

	public final void setHidden(boolean value) {
		ensureMutable();
		hidden = value;
	}

	public final void setEnabled(boolean value) {
		ensureMutable();
		enabled = value;
	}

	/** Resolve lazily: sub-fields get each value from the global `defaultLayout` TextStyle. */
	public final TextStyle3 getResolvedLayout() {
		// Only a layout set to null reaches this path. The copy is bound to this object's source
		// rather than to null.
		if( layout == null ) {
			layout = new TextStyle3( source );
			layout.setKind( defaultLayout.getKind() );
			layout.setIndent( defaultLayout.getIndent() );
			layout.setSpaceBefore( defaultLayout.getSpaceBefore() );
			layout.setFontSize( defaultLayout.getFontSize() );
			layout.setBorderWidth( defaultLayout.getBorderWidth() );
			layout.setMode( defaultLayout.getMode() );
			layout.setAlignment( defaultLayout.getAlignment() );
			layout.setHidden( defaultLayout.isHidden() );
		}
		return layout;
	}

	public final int getStyle() { return style; }

	/**
	 * Fixes the options once they become a span's graphic style (Span2.setGraphic): the hash is
	 * taken, which resolves the layout, and later setters throw.
	 */
	public final void normalize() {
		hashCode();
	}

	/**
	 * Takes the hash again after the resolved layout was changed in place, so equal options keep
	 * equal hashes.
	 */
	public final void refresh() {
		hashed = false;
		hashCode();
	}

	public final boolean isEnabled() { return enabled; }
}
