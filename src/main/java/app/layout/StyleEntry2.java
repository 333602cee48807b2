/*
 * Extends TextMetrics with a mutable style name and style value, both public fields with plain
 * accessors and null until set.
 */
package app.layout;

public class  StyleEntry2 extends  TextMetrics
{
     public String styleName;
     public String styleValue;

    public final String getStyleValue()
    {
        return styleValue;
    }

    public final void setStyleValue(String value)
    {
        styleValue = value;
    }

    public final void setStyleName(String value)
    {
        styleName = value;
    }

    public final String getStyleName()
    {
        return styleName;
    }

}
