package app.layout;

public final class FloatUtil
{

    /// <summary>
    /// Compares a single precision floating point number to the specified
    /// limit with an error margin of 0.01.
    /// </summary>
    /// <param name="n">The value.</param>
    /// <param name="limit">The upper limit to compare with.</param>
    /// <returns>
    /// 	<c>true</c> if <paramref name="n"/> is at most <paramref name="limit"/> within the
    /// specified error; otherwise, <c>false</c>.
    /// </returns>
    public static boolean isAtMost(float n, float limit)
    {
        // The 0.01 slack admits values just over the limit: with a limit of 1.0, 1.005 passes and
        // 1.02 fails.
        return n <= limit + (float)0.01;
    }
    
}
