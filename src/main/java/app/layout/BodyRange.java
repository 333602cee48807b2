package app.layout;

/**
 * Adds no members to DocField, so only its type sets it apart.
 */
public final class BodyRange extends DocField
{
}
