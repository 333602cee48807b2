/*
 * Names an algorithm resource by a base string plus up to two enums, building a display name from
 * the mode and padding or from the MAC or hash name, with equality over the name and both enums.
 */
package app.core;

public class ResourceKey implements Named
{
    public final String name;
    public final Enum firstEnum;
    public final Enum secondEnum;

    public ResourceKey(String value)
    {
        this(value, null, null);
    }

    public final Enum getFirstEnum()
    {
        return firstEnum;
    }

    public final Enum getSecondEnum()
    {
        return secondEnum;
    }

    public ResourceKey(String value, Enum secondEnum)
    {
        this(value, secondEnum, null);
    }

    public ResourceKey(String value, Enum secondEnum, PaddingMode mode)
    {
        this.secondEnum = secondEnum;
        // The padding mode is kept in firstEnum even when secondEnum is not a CipherMode; it then
        // affects equality but not the name.
        this.firstEnum = mode;
        if (secondEnum instanceof CipherMode)
        {
            // For value X, a mode named M and padding P the name is X/M/P, or X/M without padding;
            // the MAC and hash branches give X(N).
            this.name = value + "/" + ((CipherMode)secondEnum).getModeName()
                    + (mode != null ? "/" + mode.getPaddingName() : "");
        }
        else if (secondEnum instanceof Algorithms.MacAlgorithm)
        {
            this.name = value + "(" + ((Algorithms.MacAlgorithm)secondEnum).getName().name + ")";
        }
        else if (secondEnum instanceof Algorithms.X963Hash)
        {
            this.name = value + "(" + ((Algorithms.X963Hash)secondEnum).getName().name + ")";
        }
        else
        {
            this.name = value;
        }
    }

    public ResourceKey(ResourceKey resourceKey, Enum secondEnum)
    {
        // Builds on the original key's full name, so a key already named X/M given mode N becomes
        // X/M/N.
        this(resourceKey.name, secondEnum, null);
    }

    public ResourceKey(ResourceKey originalKey, Enum secondEnum, PaddingMode mode)
    {
        this(originalKey.name, secondEnum, mode);
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }

        if (!(object instanceof ResourceKey))
        {
            return false;
        }

        ResourceKey that = (ResourceKey)object;
        // Null-safe: two null enums count as equal.
        if (this.firstEnum != null ? !this.firstEnum.equals(that.firstEnum) : that.firstEnum != null)
        {
            return false;
        }

        if (this.secondEnum != null ? !this.secondEnum.equals(that.secondEnum) : that.secondEnum != null)
        {
            return false;
        }

        if (!this.name.equals(that.name))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, so equal keys hash alike.
        int hash = this.name.hashCode();
        hash = 31 * hash + (this.firstEnum != null ? this.firstEnum.hashCode() : 0);
        hash = 31 * hash + (this.secondEnum != null ? this.secondEnum.hashCode() : 0);
        return hash;
    }
}
