package app.core;

/**
 * Passes the algorithm name and enum parameters unchanged to KeyParams.
 */
public final class EnumLabel extends KeyParams implements KeyMarker
{
    public EnumLabel(String algorithm, Enum params)
    {
        super(algorithm, params);
    }
}
