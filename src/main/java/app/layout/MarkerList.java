package app.layout;

import app.core.IntList;
import app.core.PeekingIterator;
import app.core.StringUtils;
import java.util.Iterator;

/**
 * Provides an enumeration of the format ids of the {@code \*} switches.
 */
public class MarkerList implements Iterable<Integer>
{

    public FieldInstruction instct;

    public MarkerList(FieldInstruction instct) {
        this.instct = instct;
    }

    /**
     * Tests if the switch represents a marker entry.
     */
    public static boolean isMarkerEntry(StyledText elt) {
        return isMarkerField(elt);
    }

    /**
     * A marker is a switch named "\*" that carries an argument (the format name).
     */
    public static boolean isMarkerField(StyledText elt)
    {
        return StringUtils.equalsNormalized(elt.getText(), "\\*")
            && elt.hasStyle();
    }

    /**
     * Adds an entry with the specified format.
     */
    public void setMarker(int numberFormat) throws Exception
    {
        // Appending at index getCount places the new entry after the existing markers.
        this.instct.setSwitchOccurrence("\\*", NumberFormatTable.getName(numberFormat), this.getCount());
    }

    /**
     * Returns the format id of the marker with the specified index.
     *
     * @param index The index of the entry to read format id.
     * @return The format id which the entry has.
     */
    public int getMarkerValue(int index)
    {
        for (StyledText elt : this.instct.getSwitches())
        {
            if (isMarkerField(elt))
            {
                // The index counts only marker switches. An out-of-range index yields 0.
                if (0 == index--)
                {
                    return NumberFormatTable.toFormatId(elt.getStyle().getText());
                }
            }
        }
        return 0;
    }

    /**
     * Deletes the entries whose format equals the specified format.
     */
    public void removeMarkers(int numberFormat) throws Exception
    {
        // Indexes are collected first and deleted from the highest down, so that earlier indexes
        // stay valid while entries are removed.
        IntList indices = new IntList();

        for (int idx = 0; idx < this.getCount(); ++idx)
        {
            if (this.getMarkerValue(idx) == numberFormat)
            {
                indices.add(idx);
            }
        }
        for (int idx = indices.size() - 1; idx >= 0; --idx)
        {
            this.deleteAt(indices.get(idx));
        }
    }

    /**
     * Deletes the entry at the specified index.
     */
    public void deleteAt(int entryIndex) throws Exception
    {
        // Setting the occurrence to null deletes it.
        this.instct.setSwitchOccurrence("\\*", null, entryIndex);
    }

    /**
     * Determines whether a format exists within the collection.
     *
     * @param numberFormat The format scheme.
     * @return `true` if the marker is found in the collection; otherwise `false`.
     */
    public final boolean containsMarker(int numberFormat)
    {
        for (int i = 0; i < this.getCount(); i += 1)
        {
            if (this.getMarkerValue(i) == numberFormat)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or removes the entries with format 54.
     */
    public final void setBitValue(boolean value) throws Exception
    {
        // Acts only on a change: true adds one entry, and false removes every entry with format
        // 54.
        if (value == containsMarker(54))
        {
            // value unchanged
        }
        else if (value)
        {
            setMarker(54);
        }
        else
        {
            removeMarkers(54);
        }
    }
    /**
     * Gets the number of entries.
     */
    public int getCount()
    {
        // Walks all switches on every call, so the index-based loops in this class rescan once per
        // step.
        int count = 0;
        for (Object item : this)
        {
            count += 1;
        }
        return count;
    }

    /**
     * Gets the id of the first supported marker entry.
     */
    public final int findFirstId()
    {
        // Returns 0 when no marker has a supported format.
        for (Object item : this)
        {
            int format = (Integer)item;
            if (NumberFormatTable.isSupported(format))
            {
                return format;
            }
        }
        return 0;
    }

    /**
     * Gets an enumerator over the markers.
     */
    @Override
    public Iterator<Integer> iterator()
    {
        return new MarkerIterator(instct.getSwitches().iterator());
    }

    /**
     * Iterates over the format ids of the marker switches.
     */
    public static final class MarkerIterator implements Iterator
    {
        public PeekingIterator<StyledText> entries;

        public MarkerIterator(Iterator<StyledText> elts)
        {
            this.entries = new PeekingIterator<StyledText>(elts);
        }

        /**
         * Moves to the next marker entry in the collection.
         */
        @Override
        public final boolean hasNext()
        {
            // Each call advances the underlying iterator, so hasNext must be called exactly once
            // before each next; a second call skips a marker.
            do
            {
                if (this.entries.advance())
                {
                    if (MarkerList.isMarkerEntry(this.entries.getCurrent()))
                    {
                        return true;
                    }
                }
                else
                {
                    return false;
                }
            }
            while (true);
        }

        /**
         * Removal is not supported.
         *
         * @throws UnsupportedOperationException always
         */
        @Override
        public final void remove()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Gets the format id of the current entry.
         */
        public final Integer nextValue()
        {
            try
            {
                // Iterator.next cannot throw checked exceptions, so failures are wrapped.
                return NumberFormatTable.toFormatId(entries.getCurrent().getStyle().getText());
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override
        public final Object next() {
            return nextValue();
        }
    }
}
