package app.layout;

/// <summary>
/// Repeats one char a given number of times.
/// </summary>
public class CharRepeater
{
    /// <summary>
    /// How many times to repeat the char.
    /// </summary>

    public int count;
    /// <summary>
    /// Repeated char.
    /// </summary>

    public char fillChar;

    /// <summary>
    /// Repeats the char count times the given multiplier.
    /// </summary>

    public final String repeat(int count)
    {
        // Returns "" unless the stored count and the multiplier are both positive and fillChar is
        // not '\0'. A count of 3 times 2 gives six chars.
        if (!((this.count > 0) && (fillChar != Character.MIN_VALUE)) || !(count > 0))
        {
            return "";
        }
        else
        {
            return app.core.Text2.repeatChar(fillChar, this.count * count);
        }
    }
}
