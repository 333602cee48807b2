/*
 * Maps non-null keys to double values with separate chaining held in parallel arrays. Each entry
 * lives in a slot index shared by hashCodes, next, keys and values. buckets holds the first slot
 * of each chain, next links the rest, and -1 ends a chain. Storage is allocated on the first
 * insert and grown by resize when the slot count reaches capacity. Every change bumps modCount,
 * which Enumerator and the key iterator check so that iteration fails once the dictionary is
 * modified.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * Hash dictionary from keys to double values, using chained buckets.
 *
 * @param <TKey>
 *        Type of keys in this dictionary.
 */
public final class HashDictionary<TKey>
{
    /**
     * Enumerates the entries of a {@see HashDictionary}.
     */
    public final class Enumerator
    {
        public HashDictionary<TKey> dictionary_;

        /**
         * This is the modCount captured at creation, and moveNext compares against it.
         */
        public int version_;

        /**
         * -1 means before the first entry or past the last one, and getKey and getValue reject it.
         */
        public int index_;

        public Enumerator( HashDictionary<TKey> dictionary )
        {
            dictionary_ = dictionary;
            version_ = getModCount( dictionary_ );
            index_ = -1;
        }

        public final boolean moveNext()
        {
            if( version_ != getModCount( dictionary_ ) )
            {
                throw new IllegalStateException( "The dictionary has been "
                        + "changed, the enumeration can not proceed." );
            }

            // Walks the slots below count, stopping at each one whose stored hash is non-negative.
            while( ++index_ < getCount( dictionary_ ) )
            {
                if( getHashCodes( dictionary_ )[ index_ ] >= 0 )
                {
                    return true;
                }
            }

            // Resetting to -1 after the end makes later getKey or getValue calls throw.
            index_ = -1;
            return false;
        }

        public final double getValue()
        {
            checkCurrent();
            return getValues( dictionary_ )[ index_ ];
        }

        public final TKey getKey()
        {
            checkCurrent();
            return (TKey)getKeys( dictionary_ ).get( index_ );
        }

        public final void checkCurrent()
        {
            if( index_ == -1 )
            {
                throw new IllegalStateException( "An enumeration should be "
                        + "started before accessing current key or value." );
            }
        }
    }

    public final class KeyCollection
            implements
                Iterable<TKey>
    {
        public final class KeyIterator
                implements
                    Iterator<TKey>
        {
            public HashDictionary<TKey>.Enumerator enumerator_;

            public KeyIterator( HashDictionary<TKey> dictionary )
            {
                enumerator_ = dictionary.enumerator();
            }

            @Override
            public final boolean hasNext()
            {
                // next only reads the key at the position this call moved to, so each next needs
                // exactly one preceding hasNext.
                return enumerator_.moveNext();
            }

            @Override
            public final TKey next()
            {
                return enumerator_.getKey();
            }

            @Override
            public final void remove()
            {
                throw new UnsupportedOperationException();
            }
        }

        public HashDictionary<TKey> dictionary_;

        public KeyCollection( HashDictionary<TKey> dictionary )
        {
            dictionary_ = dictionary;
        }

        @Override
        public final Iterator<TKey> iterator()
        {
            return new KeyIterator( dictionary_ );
        }
    }

    /**
     * getValueOrDefault returns this for a missing key. A stored value equal to it cannot be told
     * apart from an absent key.
     */
    public static double NO_VALUE = -Double.MAX_VALUE;

    /**
     * Indexed by the masked hash modulo the array length. Each element is a slot number, or -1 for
     * an empty chain. The array is null until the first insert.
     */
    public int[] buckets;

    public int count;

    /**
     * freeCount and freeHead describe a list of reusable slots threaded through next. insert takes
     * a slot from this list before appending a new one.
     */
    public int freeCount;

    public int freeHead;

    public int[] next;

    public ArrayList<TKey> keys;

    public double[] values;

    public int[] hashCodes;

    public KeyCollection keyCollection;

    /**
     * Incremented on every insert, every overwrite and every non-empty clear.
     */
    public int modCount;

    public static double[] getValues( HashDictionary dictionary )
    {
        return dictionary.values;
    }

    public static ArrayList getKeys( HashDictionary dictionary )
    {
        return dictionary.keys;
    }

    public static int[] getHashCodes( HashDictionary dictionary )
    {
        return dictionary.hashCodes;
    }

    public static int getCount( HashDictionary dictionary )
    {
        return dictionary.count;
    }

    public static int getModCount( HashDictionary dictionary )
    {
        return dictionary.modCount;
    }

    public static boolean isNoValue( double value )
    {
        return value == NO_VALUE;
    }

    /**
     * Initializes a new instance of the {@see HashDictionary} class.
     */
    public HashDictionary()
    {
        this( (byte)0 );
    }

    public static void fillMinusOne( int[] array )
    {
        for( int i = 0, ln = array.length; i < ln; ++i )
        {
            array[ i ] = -1;
        }
    }

    public static <TKey> void requireKey( TKey key )
    {
        Objects.requireNonNull( key, "key" );
    }

    public HashDictionary( byte unused )
    {
        ArgChecks.checkNotNegative( 0, "capacity" );
    }

    /**
     * Removes all items from the {@see HashDictionary}.
     */
    public final void clear()
    {
        // An empty dictionary is left as is, and modCount is not touched.
        if( count == 0 )
        {
            return;
        }

        // Fill the array of buckets with -1 as an indicator that no entry
        // has been associated with the index.
        fillMinusOne( buckets );

        // Reset hash codes.
        ArrayUtils2.fillInts( hashCodes, 0, count );

        // Reset next entries.
        ArrayUtils2.fillInts( next, 0, count );

        // Reset keys.
        for( int i = 0; i < count; ++i )
        {
            keys.set( i, null );
        }

        // Reset values.
        Arrays.fill( values, 0, 0 + count, 0 );

        // Capacity is kept; only the first count slots were reset above.
        freeHead = -1;
        count = 0;
        freeCount = 0;

        ++modCount;
    }

    /**
     * Determines whether the {@see HashDictionary} contains the specified key.
     *
     * @param key
     *        The key to locate in the {@see HashDictionary}.
     *
     * @return true if the {@see HashDictionary} contains the specified key;
     *         otherwise, false.
     */
    public final boolean containsKey( TKey key )
    {
        return findIndex( key ) >= 0;
    }

    /**
     * Gets a collection containing the keys in the {@see HashDictionary}.
     *
     * @return A collection containing the keys in the {@see HashDictionary}.
     */
    public final Iterable<TKey> keys()
    {
        // Created once and reused, so repeated calls return the same view.
        if( keyCollection == null )
        {
            keyCollection = new KeyCollection( this );
        }

        return keyCollection;
    }

    public final HashDictionary<TKey>.Enumerator enumerator()
    {
        return new Enumerator( this );
    }

    public final void resize()
    {
        // Hash codes and values are copied, the keys list is padded with nulls up to newSize, and
        // next is rebuilt rather than copied.
        int newSize = MathUtil.capacityFor( count * 2 );

        int[] newBuckets = new int[ newSize ];
        fillMinusOne( newBuckets );

        int[] newHashCodes = new int[ newSize ];
        ArrayUtils2.copyArrayAny( hashCodes, 0, newHashCodes, 0, count );
        int[] newNext = new int[ newSize ];

        // When insert calls this, count equals the old capacity, so the padding brings keys to
        // newSize elements.
        for( int i = count; i < newSize; ++i )
        {
            ListUtils.addAndGetIndex( keys, null );
        }

        double[] newValues = new double[ newSize ];

        ArrayUtils2.copyArrayAny( values, 0, newValues, 0, count );
        values = newValues;

        // Chains are rebuilt from slot 0 upward, with each slot pushed onto its bucket's head, so
        // within a bucket later slots come first.
        for( int i = 0; i < count; ++i )
        {
            int index = newHashCodes[ i ] % newSize;

            newNext[ i ] = newBuckets[ index ];
            newBuckets[ index ] = i;
        }

        buckets = newBuckets;
        hashCodes = newHashCodes;
        next = newNext;
    }

    public final void add( TKey key, double value )
    {
        // Goes through insert with add false, so an existing key has its value replaced instead of
        // raising an error.
        insert( key, value, false );
    }

    public final void addStrict( TKey key, double value )
    {
        // Throws IllegalStateException if the key is already present.
        insert( key, value, true );
    }

    public final void insert( TKey key, double value, boolean add )
    {
        requireKey( key );

        // The first insert allocates every array at MathUtil.capacityFor(0) slots. keys is padded
        // to that many nulls so that keys.set works on any slot.
        if( buckets == null )
        {
            int newSize = MathUtil.capacityFor( 0 );

            buckets = new int[ newSize ];
            fillMinusOne( buckets );

            hashCodes = new int[ newSize ];
            next = new int[ newSize ];
            keys = new ArrayList<TKey>( newSize );

            for( int i = 0, ln = newSize; i < ln; ++i )
            {
                ListUtils.addAndGetIndex( keys, null );
            }

            values = new double[ newSize ];
            freeHead = -1;
        }

        // Masking the sign bit keeps the index non-negative. A hashCode of -5 becomes 2147483643,
        // which with 7 buckets lands in bucket 4.
        int hashCode = key.hashCode() & 0x7FFFFFFF;
        int bucketIndex = hashCode % buckets.length;

        for( int previousIndex = buckets[ bucketIndex ]; previousIndex >= 0; previousIndex = next[ previousIndex ] )
        {
            if( hashCodes[ previousIndex ] == hashCode && keys.get( previousIndex ).equals( key ) )
            {
                if( add )
                {
                    throw new IllegalStateException( "A value with the specified "
                            + "key has already been added." );
                }

                values[ previousIndex ] = value;
                ++modCount;
                return;
            }
        }

        int allocatedIndex;

        // A slot from the free list is reused first; otherwise the next unused slot at count is
        // taken.
        if( freeCount > 0 )
        {
            allocatedIndex = freeHead;
            freeHead = next[ allocatedIndex ];
            --freeCount;
        }
        else
        {
            if( count == hashCodes.length )
            {
                resize();
            }

            allocatedIndex = count;

            ++count;
        }

        // Recomputed because resize may have changed buckets.length.
        bucketIndex = hashCode % buckets.length;

        hashCodes[ allocatedIndex ] = hashCode;
        // The new entry becomes the head of its chain.
        next[ allocatedIndex ] = buckets[ bucketIndex ];
        keys.set( allocatedIndex, key );
        values[ allocatedIndex ] = value;
        buckets[ bucketIndex ] = allocatedIndex;
        ++modCount;
    }

    /**
     * Gets the value associated with the specified key.
     *
     * @param key
     *        The key whose value to get.
     *
     * @return the value associated with the key, or {@link #NO_VALUE} if the
     *         key is not found.
     */
    public final double getValueOrDefault( TKey key )
    {
        int i = findIndex( key );

        if( i >= 0 )
        {
            return values[ i ];
        }

        return NO_VALUE;
    }

    public final int findIndex( TKey key )
    {
        // A null key throws NullPointerException here, even on an empty dictionary.
        requireKey( key );

        // Before any insert, buckets is null and every key is reported missing.
        if( buckets != null )
        {
            int hashCode = key.hashCode() & 0x7FFFFFFF;

            for( int i = buckets[ hashCode % buckets.length ]; i >= 0; i = next[ i ] )
            {
                if( hashCodes[ i ] == hashCode && keys.get( i ).equals( key ) )
                {
                    return i;
                }
            }
        }

        return -1;
    }
}
