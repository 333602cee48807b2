package app.core;

/** Indicates a base of XPS block which contains the OXPS document. */
public abstract class ContextHolder
{
    /** Indicates the DocumentSaver context. */
    public DocumentSaver context;
    
    /** Initializes a new instance of the ContextHolder class with the specified context.
     * @param docContext Indicates the document context saver. 
     */
    public ContextHolder(DocumentSaver docContext)
    {
        context = docContext;
    }
    
    /** Gets the {@code DocumentSaver} which is associated with this {@code ContextHolder}. */
    public final DocumentSaver getContext()
    {
        // context is public and can be reassigned, so this returns whatever is current.
        return context;
    }

    /** Gets the {@code TextWriter2} which is associated with this {@code ContextHolder}. */
    public final TextWriter2 getDocument()
    {
        // Throws NullPointerException when context is null.
        return context.getContext();
    }
}
