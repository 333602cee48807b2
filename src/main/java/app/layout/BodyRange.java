package app.layout;

/**
 * Adds no members to ContentNode2, so only its type sets it apart.
 */
public final class BodyRange extends ContentNode2
{
}
