package app.layout;

public class ListLayoutBase extends ContentNode2
{
    /**
     * Returns the result node text for this field.
     */
    @Override
    public final NodeRange3 getTextRange()
        throws Exception
    {
        // Resolved on each call; nothing is cached here.
        return FieldResolver.resolveFieldResult(this);
    }
}
