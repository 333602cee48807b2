package app.core;

public final class BidiControls
{
    // LRE, RLE, LRO or RLO; PDF is excluded
    public static boolean isEmbeddingControl(char character)
    {
        return (character == '\u202A'
            ||  character == '\u202B'
            ||  character == '\u202D'
            ||  character == '\u202E'
            ||  character == '\u202C') && character != '\u202C';
    }
}
