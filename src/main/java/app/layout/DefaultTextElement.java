package app.layout;

/**
 * Adds no members of its own. All behaviour comes from DocField.
 */
public class DefaultTextElement extends DocField
{
    public DefaultTextElement()
    {
        super();
    }
}
