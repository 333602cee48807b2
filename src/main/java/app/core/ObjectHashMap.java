/*
 * Hash map keyed by ByteArrayKey, chained through parallel arrays. buckets holds each bucket's
 * first entry index (−1 when empty), chains links to the next entry, and hashes and keys sit at
 * the entry's index. values is an ArrayList kept as long as the arrays. Storage is created on the
 * first put. New entries take a slot from the free list (freeHead, linked through chains) or are
 * appended at nextFree, and rehash grows the arrays when they are full.
 */
package app.core;

import java.util.ArrayList;

public final class ObjectHashMap<TValue>
    {
    public int[] buckets;
    public int[] hashes;
    public int[] chains;
    public ByteArrayKey[] keys;
    public ArrayList<TValue> values;

    public int size;
    public int nextFree;

    public int freeCount;
    public int freeHead;

    public ObjectHashMap()
        {
        this((byte)0);
        }

    /**
     * Allocates nothing; all arrays stay null until the first insert.
     */
    public ObjectHashMap(byte unused)
        {
        ArgChecks.checkNotNegative(0, "capacity");
        }

    public static void fillNegative(int[] arr)
        {
        for (int i = 0, len = arr.length; i < len; i++)
            arr[i] = -1;
        }

    public final void rehash()
        {
        // New capacity comes from roundUpCapacity applied to twice the used slot count.
        int rounded = MathUtil.roundUpCapacity(this.nextFree*2);
        int[] bucks = new int[rounded];
        fillNegative(bucks);

        int[] hashesK = new int[rounded];
        ArrayUtils2.copyArrayAny(this.hashes, 0, hashesK, 0, this.nextFree);
        int[] chainsK = new int[rounded];
        
        ByteArrayKey[] keysK = new ByteArrayKey[rounded];
        ArrayUtils2.copyArrayAny(this.keys, 0, keysK, 0, this.nextFree);
        this.keys = keysK;

        // values grows by appending nulls to the new capacity, because set only works on indices
        // that already exist.
        for(int i=this.nextFree;i<rounded;i++)
            ListUtils.addAndGetIndex(this.values, null);

        // Chains are rebuilt from scratch for the new length. Each entry is pushed onto its bucket
        // head, so higher indices come first in a chain.
        for (int i = 0; i < this.nextFree; i++)
            {
            int index = hashesK[i] % rounded;
            
            chainsK[i] = bucks[index];
            bucks[index] = i;
            }
        
        this.buckets = bucks;
        this.hashes = hashesK;
        this.chains = chainsK;
        }

    /**
     * Gets the value associated with the specified key.
     */
    public final TValue get(ByteArrayKey key)
        {
        // Returns null when nothing was ever stored, when the key is absent, and when the stored
        // value is null.
        int index=this.buckets!=null? this.find(key):-1;
            
        return index >=0  ? this.values.get(index) : null;
        }

    private int find(ByteArrayKey key)
        {
        // Clearing the sign bit keeps the modulus non-negative; e.g. hashCode −5 becomes
        // 2147483643.
        int hash = key.hashCode() & Integer.MAX_VALUE;
        int k = this.buckets[hash%this.buckets.length];

        // The stored hash is checked first, so bytes are compared only when the hashes match.
        while(k>=0 && ((this.hashes[k]!=hash)||!ByteArrayKey.bytesEqual(this.keys[k],key) ))
            k = this.chains[k];

        return k;
        }

    /**
     * Adds the specified key and value to the dictionary.
     */
    public final void put(ByteArrayKey key, TValue value)
        {
        // Replaces the value if the key already exists.
        this.putInternal(key,value,false);
        }
        
    /**
     * Adds the specified key and value to the dictionary.
     */
    public final void putIfAbsent(ByteArrayKey key, TValue value)
        {
        // Throws IllegalStateException if the key is already present, rather than leaving the old
        // value.
        this.putInternal(key, value, true);
        }

    public final void putInternal(ByteArrayKey key, TValue value, boolean add)
        {
        int count = 0;

        // lazy init
        if (this.buckets==null)
            {
            // count is 0 here, so the first capacity is whatever roundUpCapacity gives for 0.
            int rounded = MathUtil.roundUpCapacity(count);
            this.buckets = new int[rounded];
            ObjectHashMap.fillNegative(this.buckets);
            this.hashes = new int[rounded];
            this.chains = new int[rounded];
            this.keys = new ByteArrayKey[rounded];
            // Filled with nulls up to the capacity so set(index) can be used on any slot.
            this.values = new ArrayList<TValue>(rounded);
            for(int i=0;i<rounded;i++)
                ListUtils.addAndGetIndex(this.values, null);
            this.freeHead = -1;
            }

        // look for an existing key
        int hash = key.hashCode() & Integer.MAX_VALUE;
        int bucket = hash % this.buckets.length;
        int k = this.buckets[bucket];
        while(k>=0)
            {
            if((this.hashes[k]==hash)&&ByteArrayKey.bytesEqual(this.keys[k],key))
                break;
            k = this.chains[k];
            }
        int index = k;

        if (index >= 0)
            {
            if (add)
                throw new IllegalStateException("A value with the specified key has already been added.");

            this.values.set(index,value);
            return;
            }

        // insert a new entry
        if (this.freeCount > 0)
            {
            index = this.freeHead;
            this.freeHead = this.chains[index];
            this.freeCount--;
            }
        else
            {
            // When every slot is used, rehash grows all the arrays before appending.
            if (this.nextFree == this.hashes.length)
                this.rehash();
            
            index = this.nextFree;
            this.nextFree++;
            }

        // The bucket is computed again because rehash may have changed buckets.length.
        bucket = hash % this.buckets.length;
        this.hashes[index] = hash;
        // The new entry goes to the head of its bucket chain.
        this.chains[index] = this.buckets[bucket];
        this.keys[index] = key;
        this.values.set(index, value);
        this.buckets[bucket] = index;
        this.size++;
        }
    }
