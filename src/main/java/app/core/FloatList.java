/*
 * Keeps a growable list of floats in data, with size counting the slots in use. add and insert
 * grow the array through ensureCapacity before writing, and get, removeAt and insert check the
 * index range first. create starts with 16 slots, while the no-argument constructor starts from
 * the shared zero-length array and allocates 4 slots on first growth.
 */
package app.core;

public class FloatList
{
    public static float EMPTY_ARRAY[]    = new float[0];
    public static float fillValue;

    public float[] data;
    public int size;

    public final void ensureCapacity( int value)
    {
        // Grows to double the current length, or to 4 from empty, or to value itself if that is
        // larger: length 8 asked for 9 becomes 16, asked for 100 becomes 100. Only the first size
        // elements are copied into the new array.
        if (data.length >= value) return;

        int newCapacity = ((data.length == 0)
                           ? 4
                           : data.length * 2);

        if (newCapacity < value) newCapacity = value;

        if (newCapacity != data.length)
        {
            ArgChecks.checkNotNegative(newCapacity, "value");

            if (newCapacity < size)
                throw new IllegalArgumentException(
                "The specified capacity is less than the current size.\r\n" +
                "Parameter name: value");

            if (newCapacity > 0)
            {
                float[] temp = new float[newCapacity];

                if (size > 0)
                    ArrayUtils2.copyArrayAny( data, 0, temp, 0, size );

                data = temp;
            } else
                data = EMPTY_ARRAY;
        }
    }

    public final float get( int index)
    {
        checkIndex( index );
        return data[index];
    }

    public final int size() { return size; }
    public static FloatList create()
    {
        return new FloatList((byte) 0);
    }

    public FloatList()
    {
        data = EMPTY_ARRAY;
    }

    /**
     * The byte argument is ignored; create passes 0 to reach this 16-slot constructor.
     */
    public FloatList(byte unused)
    {
        ArgChecks.checkNotNegative(16, "capacity");
        data = new float[16];
    }

    public final void removeAt( int index)
    {
        checkIndex( index );

        // Shifts later elements left by one and writes fillValue into the vacated last slot; with
        // size 5 and index 1, elements 2–4 move to 1–3 and slot 4 receives fillValue.
        int old = --size;

        if (index < old)
            ArrayUtils2.copyArrayAny( data, index + 1, data, index, old - index );

        data[size] = fillValue;
    }

    public final void checkIndex( int index)
    {
        ArgChecks.checkRange( index, 0, size-1, "index" );
    }

    @Override
    public boolean equals( Object o)
    {
        if (ObjectUtils.sameRef(null, o)) return false;
        if (ObjectUtils.sameRef(this, o)) return true;

        if (o.getClass() != FloatList.class) return false;

        FloatList other = (FloatList) o;

        if (ObjectUtils.sameRef(null, other)) return false;
        if (!ObjectUtils.sameRef(this, other))
        {
            // Elements are compared with !=, so a NaN element never matches and 0.0f equals -0.0f;
            // hashCode maps both zeros to 0 to stay consistent with this.
            if (size != other.size) return false;

            for (int i=0; i < size; i++)
                if (get(i) != other.get(i)) return false;
        }

        return true;
    }


    public final void add( float item)
    {
        ensureCapacity( size + 1 );
        data[size++] = item;
    }

    public final void insert( int index, float item)
    {
        // index may equal size, which appends; otherwise the elements from index on shift right by
        // one slot first.
        ArgChecks.checkRange( index, 0, size, "index" );

        ensureCapacity( size + 1 );

        if (index < size)
            ArrayUtils2.copyArrayAny( data, index, data, index + 1, size - index );

        data[index] = item;
        size++;
    }

    @Override
    public int hashCode()
    {
        int h = 1;
        for (int i=0; i<size; i++)
            h = 31*h + (data[i] == 0.0f ? 0 : Float.floatToIntBits(data[i]));
        return h;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Separates values with single spaces; an empty list yields an empty string.
        for (int i=0; i<size; i++)
        {
            if (i != 0)
                Formatter.appendNonNull(builder, " ");

            builder.append(data[i]);
        }

        return builder.toString();
    }
}
