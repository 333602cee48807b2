package app.layout;

/**
 Holds the configuration, style and bounds used while painting.
 */
public final class PaintContext2
{
	public app.core.GraphicsState6 config;
	public CurvePath style;
	public app.core.Rect2 bounds;
	
	public PaintContext2(app.core.GraphicsState6 cfg) 
	{
		config = cfg;
		// bounds starts as Rect2.EMPTY, never null. style starts null.
		bounds = app.core.Rect2.EMPTY;
	}
	
	/** The additional contextual information. */
	public app.core.GraphicsState6 getConfig() {
		return config;
	}
	
	public CurvePath getStyle() {
		return style;
	}
	
	/** 
	 The bounds calculated by resolveBounds or set directly.
	 */
	public app.core.Rect2 getBounds() {
		return bounds;
	}
	
	/** @see #getBounds() getBounds */
	public void setBounds(app.core.Rect2 value) {
		bounds = value;
	}
	
	/** @see #getStyle() getStyle */
	public void setStyle(CurvePath value) {
		style = value;
	}
	
	/**
	 Calculates the bounds from a geometry and the configuration.
	 @param geo Geometry instance describing the component.
	 */
	public void resolveBounds(Geometry geo) throws Exception {
		// Replaces any bounds set earlier with setBounds.
		setBounds(BoundsCalculator2.computeClipRect(geo, getConfig()));
	}
}
