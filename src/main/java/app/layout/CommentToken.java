/*
 * Token with type code 1 that holds comment text.
 */
package app.layout;

public final class CommentToken
extends TypedToken
{
    public java.lang.String text;
    public CommentToken(java.lang.String text)
    {
        super(1);
        this.text = text;
    }
}
