/*
 * A ValueSource whose nextInt returns 0 on every call and keeps no state.
 */
package app.layout;

public final class ZeroValueSource implements ValueSource
{
    @Override
    public final int nextInt()
    {
        return 0;
    }
}
