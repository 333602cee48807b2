package app.layout;

/// <summary>
/// An interface for an indexed object store.
/// </summary>
public interface ObjectStore
{
    /// <summary>
    /// Gets the object at the specified position.
    /// </summary>
    Object getItem2(int position);
    
    /// <summary>
    /// Gets the stored object at the specified position.
    /// </summary>
    Object getStored(int position);
    
    /// <summary>
    /// Sets the slot in the object store to the specified object
    /// </summary>
    void setSlot(int index, Object obj);
    
    /// <summary>
    /// Flushes the store.
    /// </summary>
    /// <exception cref="Exception">An error occurred.</exception>
    void flush() throws Exception;
    
    /// <summary>
    /// Returns the store to an initialized stage.
    /// </summary>
    void reset();
    
    /// <summary>
    /// Gets the cached object.
    /// </summary>
    Object getCached(int offset);
}
