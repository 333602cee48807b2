package app.layout;

/**
 * Adds no members of its own. All behaviour comes from ContentNode2.
 */
public class DefaultTextElement extends ContentNode2
{
    public DefaultTextElement()
    {
        super();
    }
}
