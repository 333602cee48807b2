package app.layout;

/**
 * Adds nothing to ContentNode2; all behaviour is inherited.
 */
public class EmptyNode extends ContentNode2
{
}
