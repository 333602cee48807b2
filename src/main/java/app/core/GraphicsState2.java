/*
 * Holds text drawing state: text matrix, font, font size, and fill and stroke colors, set and read
 * through plain accessors.
 */
package app.core;

public class GraphicsState2
{
    public ImageRenderer textMatrix;
    public TextLayoutState font;
    public int fontSize;
    public Rect2 fillColor = Rect2.EMPTY;
    /**
     * Both colors start as Rect2.EMPTY; setFillColor later changes only the fill, never the
     * stroke.
     */
    public Rect2 strokeColor = fillColor;

    public final void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    public final ImageRenderer getTextMatrix()
    {
        return textMatrix;
    }

    public final TextLayoutState getFont()
    {
        return font;
    }

    public final Rect2 getStrokeColor()
    {
        return strokeColor;
    }

    public final void setFont(TextLayoutState font)
    {
        this.font = font;
    }

    public final void setTextMatrix(ImageRenderer textMatrix)
    {
        this.textMatrix = textMatrix;
    }

    public final void setStrokeColor(Rect2 strokeColor)
    {
        this.strokeColor = strokeColor;
    }
    
    public final void setFillColor(Rect2 fillColor)
    {
        this.fillColor = fillColor;
    }
}
