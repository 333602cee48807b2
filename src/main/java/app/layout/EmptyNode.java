package app.layout;

/**
 * Adds nothing to DocField; all behaviour is inherited.
 */
public class EmptyNode extends DocField
{
}
