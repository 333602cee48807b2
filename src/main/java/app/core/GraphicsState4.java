/*
 * Holds the mutable text and graphics drawing state: colors, font references, spacing, scale, line
 * width, miter limit, clip path and text matrix. Copies are made with clone, so a plain copy
 * shares the text matrix and every other object field with the original, while copyWithTextMatrix
 * gives the copy its own matrix. Paired accessors choose between two fields by a boolean flag.
 */
package app.core;

public final class GraphicsState4 implements Cloneable
{
	private SubsetFont clipPath;
	private float horizontalScale;
	private float lineWidth;
	private float charSpacing;
	private float wordSpacing;
	private int renderMode;
	private int fontSize;
	private Color2 fontRef;	
	private int textRise;
	private float miterLimit;
	private Color2 softMask;	
	private AffineTransform textMatrix;
	private ColorType strokeColor;
	private ColorType fillColor;
	
	public GraphicsState4()
	{
		this.textMatrix = new AffineTransform();
		this.fillColor = ColorType.getDefault();
		this.strokeColor = ColorType.getDefault();
		this.softMask = this.fontRef = Color2.DEFAULT;
		// Scale and both spacings start at 1 and the miter limit at 10; line width, font size,
		// text rise and render mode keep the default 0.
		this.horizontalScale = this.charSpacing = this.wordSpacing = 1.0f;
		this.miterLimit = 10f;
	}
	
	/**
	 * Object.clone makes a shallow field copy; the exception is not expected because the class
	 * implements Cloneable.
	 */
	public final Object copy()
    {
        try {
            return (GraphicsState4)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
	
	/**
	 * Returns textRise, the field that setRenderMode writes; getRenderModeValue returns the
	 * renderMode field, which setFontSizeInt writes.
	 */
	public final int getRenderMode() 
	{
		return this.textRise;
	}
	public final float getWordSpacing() 
	{
		return this.wordSpacing;
	}
	public final int getRenderModeValue() 
	{
		return this.renderMode;
	}
	public final float getLineWidth()
	{
		return this.lineWidth;
	}
	public final SubsetFont getClipPath()
	{
		return this.clipPath;
	}
	public final float getCharSpacing() 
	{
		return this.charSpacing;
	}
	public final float getHorizontalScale() 
	{
		return this.horizontalScale;
	}
	public final AffineTransform getTextMatrix()
    {
        return this.textMatrix;
    }

	/**
	 * Creates a copy of this state with its own copy of the text matrix.
	 */
	public final GraphicsState4 copyWithTextMatrix()
    {
        GraphicsState4 clone = (GraphicsState4) copy();

        // Replaces the shared matrix, so later changes to the clone's text matrix leave this state
        // untouched.
        clone.textMatrix = this.textMatrix.copy();

        return clone;
    }
	
	public final void setMiterLimit(float value) 
	{
		this.miterLimit = value;
	}
	
	public final float getMiterLimit()
	{
		return this.miterLimit;
	}
	
	public final int getFontSize() 
	{
		return this.fontSize;
	}
	
	 public final void setRenderMode(int value) 
	 {
		this.textRise = value;
	 }
	 
	 public final void setFontSizeInt(int value) 
	 {
		this.renderMode = value;
	 }
	 
	 public final void setClipPath(SubsetFont clippingPath) 
	 {
        this.clipPath = clippingPath;
     }

     /**
      * true sets the fill color and false the stroke color; getColor reads them back with the same
      * flag.
      */
     public final void setColor(boolean renderFilled, ColorType value) 
     {
        if (renderFilled) 
        {
            this.fillColor = value;
        } 
        else 
        {
            this.strokeColor = value;
        }
    }

    /**
     * true sets fontRef and false sets softMask; both start as Color2.DEFAULT, and getFontRef
     * reads them back with the same flag.
     */
    public final void setFontRef(boolean strokeSubPaths, Color2 textFont) 
    {
        if (strokeSubPaths) 
        {
            this.fontRef = textFont;
        } 
        else 
        {
            this.softMask = textFont;
        }
    }

    public final void setFontSize(int size)
    {
        this.fontSize = size;
    }
    
    public final Color2 getFontRef(boolean strokeSubPaths)
    {
        if (strokeSubPaths) 
        {
            return this.fontRef;
        } 
        else 
        {
            return this.softMask;
        }
    }
    
    public final ColorType getColor(boolean renderFilled)
    {
        if (renderFilled) 
        {
            return this.fillColor;
        } 
        else 
        {
            return this.strokeColor;
        }
    }

    public final void setWordSpacing(float wordSpacing)
    {
        this.wordSpacing = wordSpacing;
    }
	
    public final void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }
    
    public final void setCharSpacing(float charSpacing)
    {
        this.charSpacing = charSpacing;
    }
    
    public final void setHorizontalScale(float horizontalScale)
    {
        this.horizontalScale = horizontalScale;
    }
}
