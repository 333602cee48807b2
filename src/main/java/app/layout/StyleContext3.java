/*
 * Implements ParserContext as a mutable holder for an id that starts at 0, an initially empty
 * style map, an owner canvas returned as the settings, and a font-table listener.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;

import app.core.Listener;
import app.core.NoopListener;

public final class StyleContext3
    implements ParserContext
{

    public StyleContext3()
    {
        index = 0;
        entries = new HashMap();
    }

    @Override
    public final int getId()
    {
        return index;
    }

    @Override
    public final Map getStyles()
    {
        return entries;
    }

    @Override
    public final ShapeCanvas getSettings()
    {
        return owner;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final void setOwner(ShapeCanvas owner)
    {
        this.owner = owner;
    }

    public final void setStyleSheet(Listener styleSheet)
    {
        this.styleSheet = styleSheet;
    }

    @Override
    public final Listener getFontTable()
    {
        // When no listener was set, NoopListener.instance is stored and kept, so later calls
        // return that same object.
        if(styleSheet == null)
            styleSheet = NoopListener.instance;
        return styleSheet;
    }

    public int index;
    public Listener styleSheet;
    public ShapeCanvas owner;
    public HashMap entries;
}
