/*
 * Base for items identified by an integer index, which also gives their bookmark name, e.g. index
 * 7 gives _7; subclasses supply decorate for HTML text.
 */
package app.layout;

import app.core.Text2;

public abstract class NamedIndex2
{
    public int index;

    public NamedIndex2()
    {
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int value)
    {
        index = value;
    }

    public final String getBookmarkName()
    {
        return Text2.format("_{0}", index);
    }

    public abstract String decorate(String htmlText);
}
