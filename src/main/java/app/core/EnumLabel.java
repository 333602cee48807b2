package app.core;

/**
 * Passes the algorithm name and enum parameters unchanged to ResourceKey.
 */
public final class EnumLabel extends ResourceKey implements KeyMarker
{
    public EnumLabel(String algorithm, Enum params)
    {
        super(algorithm, params);
    }
}
