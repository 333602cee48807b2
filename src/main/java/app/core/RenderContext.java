/*
 * Carries the settings a drawing pass reads: resources, path style, font set and font, layer,
 * layout lines, clip, fill and text paint, size and position counters, and a stream length. Every
 * field is set and read through plain accessors, and none is validated or derived from another.
 * Running the context only runs its color replace effect, and only when one is set.
 */
package app.core;

public final class RenderContext implements ThrowingRunnable
{
	private ColorReplaceEffect matrix;
	private ResourceSet resources;
	private PathState style;
	private IndexedValue fontSet;
	private FontStyle font;
	private PenObject layer;
	private Layout lines;
	private StrokeStyle clip;
	/**
	 * Fill and text paints are stored separately, so setting one leaves the other unchanged.
	 */
	private Color2 fillPaint;
	private Color2 textPaint;
	/**
	 * Dimensions and counters are stored as given with no range check, so zero or negative values
	 * pass through.
	 */
	private int height;
	private int index;
	private int depth;
	private int width;
	private int count;
	/**
	 * Starts at 0 until setStreamLength is called; the other numeric fields also start at 0, and
	 * the object fields start at null.
	 */
	private long streamLength = 0L;
	
	public final void setResources(ResourceSet res)
	{
		this.resources = res;
	}
	
	public final void setStyle(PathState style)
	{
		this.style = style;
	}
	
    public final void setFontSet(IndexedValue value)
    {
        this.fontSet = value;
    } 
    
    public final Layout getLines()
    {
        return this.lines;
    }
    
    public final int getCount()
    {
    	return this.count;
    }
    
    public final StrokeStyle getClip()
    {
    	return this.clip;
    }
    
    public final void setStreamLength(long streamLength)
    {
    	this.streamLength = streamLength;
    }
    
    public final void setCount(int count)
    {
    	this.count = count;
    }
    
    public final void setTextPaint(Color2 paint)
    {
    	this.textPaint = paint;
    }
    
    public final PathState getStyle()
    {
    	return this.style;
    } 
    
    public final IndexedValue getFontSet()
    {
        return this.fontSet;
    }
    
    public final int getHeight()
    {
        return this.height;
    }
    
    public final ResourceSet getResources()
    {
    	return this.resources;
    }
    
    public final ColorReplaceEffect getMatrix()
    {
    	return this.matrix;
    }
    
	/**
	 * Does nothing when no matrix has been set, so the context can run before setMatrix.
	 */
	@Override public final void execute() 
	{ 
		if (this.matrix != null)
    	{
            this.matrix.execute();
    	}
	}
	
    public final PenObject getLayerValue()
    {
        return this.layer;
    }
    
    public final long getStreamLength()
    {
    	return this.streamLength;
    }
    
    public final int getIndex()
    {
        return this.index;
    }
    
    public final int getDepth()
    {
    	return this.depth;
    }
    
    public final Color2 getTextPaint()
    {
    	return this.textPaint;
    }
    
    public final int getWidth()
    {
        return this.width;
    }
    
    public final FontStyle getFont()
    {
    	return this.font;
    }
    
    public final void setFillPaint(Color2 paint)
    {
    	this.fillPaint = paint;
    }
    
    public final Color2 getFillPaint()
    {
    	return this.fillPaint;
    }
    
    public final void setHeight(int height)
    {
        this.height = height;
    }
    
    public final void setIndex(int index)
    {
        this.index = index;
    }
    
    public final void setDepth(int depth)
    {
        this.depth = depth;
    }
    
    public final void setWidth(int width)
    {
        this.width = width;
    }
    
    public final void setClip(StrokeStyle value)
    {
    	this.clip = value;
    }
    
    public final void setMatrix(ColorReplaceEffect matrix)
    {
    	this.matrix = matrix;
    }
    
    public final void setLines(Layout lines)
    {
    	this.lines = lines;
    }
    
    public final void setLayer(PenObject layer)
    {
        this.layer = layer;
    }
    
    public final void setFont(FontStyle font)
    {
    	this.font = font;
    }
}
