package app.core;

/**
 * Name made of an optional prefix and a local name. Both parts are compared
 * by identity, so they are expected to be interned Strings.
 */
public final class PrefixedName
        implements
            Comparable
{
    public String localName;

    public String prefix;

    /**
     * 0 means not computed, so a name whose hash really is 0 is recomputed on each call. The field
     * is volatile, so a racing thread at worst recomputes the same value.
     */
    public volatile int cachedHash = 0;

    public PrefixedName( String prefix, String localName )
    {
        this.localName = localName;
        // An empty prefix is stored as null.
        if( prefix != null && prefix.length() == 0 )
        {
            prefix = null;
        }
        // With an empty prefix stored as null, equals and hashCode treat "" and null as the same
        // prefix.
        this.prefix = prefix;
    }

    /*
     *******************************************************************
     * Public API
     *******************************************************************
     */
    /**
     * Returns String that represents local name part.
     * 
     * @return local name part of this name
     */
    public final String getLocalName()
    {
        return localName;
    }

    /**
     * Returns prefix of this name. If name was passed with an empty
     * String (to constructor or reset method), null will be returned
     * instead.
     * 
     * @return Namespace prefix for this name (null if none)
     */
    public final String getPrefix()
    {
        return prefix;
    }

    /**
     * Checks whether this is the given local name under the "xml" prefix.
     * 
     * @param namespaceAware
     *        If true, the prefix is checked separately and the local name is
     *        compared by identity; otherwise the local name itself must be
     *        "xml:" followed by the given name.
     * @param checkedLC
     *        A string to compare against.
     * 
     * @return true if this name matches, false otherwise
     */
    public final boolean isXmlName( boolean namespaceAware,
                                    String checkedLC )
    {
        if( namespaceAware )
        {
            // String literals are interned, so this matches only an interned "xml" prefix. A name
            // without that prefix falls through to false.
            if( "xml" == prefix )
            {
                return localName == checkedLC;
            }
        }
        else
        {
            // The length check plus both end checks pin the name to exactly "xml:" followed by
            // checkedLC; for "lang" the local name must be the 8 characters "xml:lang".
            if( localName.length() == checkedLC.length() + 4 && // "xml:" --> 4    
                    localName.startsWith( "xml:" ) &&
                    localName.endsWith( checkedLC ) )
            {
                return true;
            }
        }
        return false;
    }

    /*
     *******************************************************************
     * Comparable implementation:
     *******************************************************************
     */
    @Override
    public final int compareTo( Object o )
    {
        // Any other type throws ClassCastException. Unprefixed names sort before prefixed ones.
        PrefixedName other = (PrefixedName)o;
        if( other.prefix == null || other.prefix.length() == 0 )
        {
            // Only this one has a prefix, so it sorts after.
            if( prefix != null && prefix.length() > 0 )
            {
                return 1;
            }
        }
        else
        {
            // other has prefix, but this doesn't?
            if( prefix == null || prefix.length() == 0 )
            {
                return -1;
            }

            // Otherwise, compare prefixes
            int comp = prefix.compareTo( other.prefix );
            if( comp != 0 )
            {
                return comp;
            }
        }
        // fine, same prefix, need to compare local names
        return localName.compareTo( other.localName );
    }

    /**
     * Method used for recycling existing name instances.
     */
    public final PrefixedName reset( String prefix, String localName )
    {
        this.localName = localName;
        if( prefix != null && prefix.length() == 0 )
        {
            prefix = null;
        }
        this.prefix = prefix;
        // Cleared because the parts changed. A name reset while it sits in a hash collection stays
        // filed under its old hash.
        cachedHash = 0;
        return this;
    }

    public final boolean isXmlnsPrefix()
    {
        String str;

        // With a prefix, the prefix is tested; otherwise the local name is. So both xmlns and
        // xmlns:x match, by identity.
        if( prefix == null )
        {
            str = localName;
        }
        else
        {
            str = prefix;
        }

        return str == "xmlns";
    }

    /*
     *******************************************************************
     * Standard overridden methods
     *******************************************************************
     */
    /**
     * Equality for names is defined as identity of both parts.
     */
    @Override
    public final boolean equals( Object o )
    {
        if( o == this )
        {
            return true;
        }
        if( !(o instanceof PrefixedName) )
        {
            return false;
        }
        PrefixedName other = (PrefixedName)o;
        if( localName != other.localName )
        {
            return false;
        }
        return prefix == other.prefix;
    }

    /**
     * Hash of the local name combined with the prefix, if any; cached.
     */
    @Override
    public final int hashCode()
    {
        int h = cachedHash;
        if( h == 0 )
        {
            h = localName.hashCode();
            if( prefix != null )
            {
                // XOR is symmetric, so swapping prefix and local name gives the same hash.
                h ^= prefix.hashCode();
            }
            cachedHash = h;
        }
        return h;
    }

    @Override
    public final String toString()
    {
        if( prefix == null || prefix.length() == 0 )
        {
            return localName;
        }
        // Exact capacity: prefix, colon, local name.
        StringBuilder sb = new StringBuilder( prefix.length()
                                              + 1
                                              + localName.length() );
        sb.append( prefix );
        sb.append( ':' );
        sb.append( localName );
        return sb.toString();
    }
}
