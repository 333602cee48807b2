/*
 * A growable array of ColumnDescriptor values whose public items array holds slots beyond size,
 * left null until add fills them. add grows the backing array when it is full, doubling its length
 * or starting at 4 from zero. get checks the index against size, not against the array length.
 * toString joins the stored items with single spaces.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ArgChecks;
import app.core.Formatter;

public final class ElementArray2
{
    public static ColumnDescriptor[] EMPTY = new ColumnDescriptor[0];

    public static ColumnDescriptor sentinel = new ColumnDescriptor();

    public ColumnDescriptor[] items;
    public int size;

    public static ElementArray2 create()
    {
        return new ElementArray2((byte)0);
    }

    /**
     * The marker argument is ignored; every instance starts with a backing array of 16 slots and
     * size 0.
     */
    public ElementArray2(byte marker)
    {
        ArgChecks.checkNotNegative(16, "capacity");
        this.items = new ColumnDescriptor[16];
    }

    public final int getSize()
    {
        return this.size;
    }

    public final ColumnDescriptor get(int index)
    {
        // Valid indices run from 0 to size - 1, so slots beyond size cannot be read even when the
        // array is larger.
        ArgChecks.checkRange(index, 0, this.size - 1, "index");
        return this.items[index];
    }

    public final void add(ColumnDescriptor element)
    {
        int requiredSize = this.size + 1;
        if (this.items.length < requiredSize)
        {
            // Example: with 16 slots full, requiredSize is 17 and doubling gives 32, which is
            // enough, so the array grows to 32; from an empty array the length becomes 4.
            int initialSize =
                this.items.length == 0 ? 4 : this.items.length * 2;

            int newSize = requiredSize;
            if (initialSize >= requiredSize)
            {
                newSize = initialSize;
            }

            if (newSize != this.items.length)
            {
                // change capacity.
                ArgChecks.checkNotNegative(newSize, "value");
                if (newSize < this.size)
                {
                    throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
                }
                if (newSize > 0)
                {
                    ColumnDescriptor[] newArray = new ColumnDescriptor[newSize];
                    if (this.size > 0)
                    {
                        // Only the first size entries are copied; the rest of the new array stays
                        // null.
                        ArrayUtils2.copyArrayAny(this.items, 0, newArray, 0, this.size);
                    }
                    this.items = newArray;
                }
                else
                {
                    this.items = ElementArray2.EMPTY;
                }
            }
        }

        // The element is stored at the old size and size then goes up by one.
        this.items[size++] = element;
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.size; i++)
        {
            if (i != 0)
            {
                // A separator is written only before the second and later items, so an empty array
                // gives an empty string.
                Formatter.appendNonNull(sb, " ");
            }

            Formatter.appendObject(sb, this.items[i]);
        }
        return sb.toString();
    }
}
