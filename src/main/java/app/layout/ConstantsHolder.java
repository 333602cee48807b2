package app.layout;

/**
 * Declares no members, so it holds no constants or state.
 */
public final class ConstantsHolder
{
}
