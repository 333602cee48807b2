/*
 * Keeps a lazily created list of ContextHandler objects and queries them in the order they were
 * added. firstValue and firstResult return the first non-null answer, and applyAll runs every
 * handler. The list is null until the first add and is reset to null when the last handler is
 * removed, so hasHandlers doubles as the emptiness test.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class HandlerList
{
    public ArrayList<ContextHandler> handlers;
    
    
    public HandlerList()
    {}
    
    
// Public Properties
    
    public final boolean hasHandlers()
    {
        return handlers != null;
    }
    
    
// Public Methods

    public final void add(ContextHandler value)
    {
        // The list is created on the first add.
        if (!hasHandlers())
            handlers = new ArrayList();
        ListUtils.addAndGetIndex(handlers, value);
    }
    
    
    public final void remove(ContextHandler value)
    {
        if (!hasHandlers())
            return;
        
        handlers.remove(value);
        // Dropping the emptied list puts the object back into the same state as a fresh one.
        if (handlers.size() == 0)
            handlers = null;
    }
    
    
    public final Object firstValue(ContentNode2 field)
    {
        if (hasHandlers())
        {
            Object result;
            // Handlers after the first one that returns non-null are not asked; firstResult below
            // works the same way.
            for (ContextHandler handler : handlers)
            {
                result = handler.getValue(field);
                if (result != null)
                    return result;
            }
        }
        return null;
    }
    
    
    public final AbstractValue firstResult(ContentNode2 field) throws Exception
    {
        if (hasHandlers())
        {
            AbstractValue result;
            for (ContextHandler handler : handlers)
            {
                result = handler.buildResult(field);
                if (result != null)
                    return result;
            }
        }
        return null;
    }
    
    
    public final void applyAll(ContentNode2 field) throws Exception
    {
        if (hasHandlers())
            for (ContextHandler handler : handlers)
                handler.process(field);
    }
}
