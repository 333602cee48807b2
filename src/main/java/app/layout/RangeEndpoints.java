package app.layout;

/**
 * Get and set pairs for the top and bottom runs and the source and target copies. No behaviour is
 * implied.
 */
public interface RangeEndpoints {
    public void setTop(TextRun7 top);

    public void setSource(TypedCopy source);

    public void setBottom(TextRun7 bottom);

    public TypedCopy getTarget();

    public void setTarget(TypedCopy target);

    public TextRun7 getTop();

    public TextRun7 getBottom();

    public TypedCopy getSource();
}
