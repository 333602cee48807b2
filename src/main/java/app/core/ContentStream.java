/*
 * Builds the same element as its byte-array base, then gives it four sub-items in a fixed order:
 * the shared default fill, the state's text colour, the shared default stroke and the state's
 * effective viewport.
 */
package app.core;

public final class ContentStream extends ByteArrayNode
{
	/**
	 * Both defaults are static and mutable, so changing either one changes every element built
	 * afterwards.
	 */
	public static Color2 defaultStroke = Color2.DEFAULT_STROKE;
	public static Color2 defaultFill = Color2.DEFAULT_FILL;
	
	public ContentStream(byte[] content)
	{
		super(content);
	}
	
	@Override
	public GraphicsObject buildElement(RenderState state)
	{
		ByteBlob contentSegment = (ByteBlob)super.buildElement(state);
		
		contentSegment.setSubItems(new Color2[]
		{ 
			defaultFill, 
			state.getTextColor(), 
			defaultStroke, 
			state.getEffectiveViewport() 
		});
		
		return contentSegment;
	}
}
