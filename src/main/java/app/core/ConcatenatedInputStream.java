/*
 * Presents the streams opened from successive ContentEntry items of an EntryIterator as one
 * continuous InputStream. The first read pulls the first entry. When the open stream reports end
 * of data, the next entry is opened and reading carries on. Once the iterator returns null,
 * current becomes null while notStarted is already false, so every later read returns -1.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class ConcatenatedInputStream extends InputStream {
    public final EntryIterator sources;
    /**
     * Stays true until the first entry is opened. It tells "not yet begun" apart from "finished"
     * when current is null.
     */
    public boolean notStarted;
    public InputStream current;

    public ConcatenatedInputStream(EntryIterator sources) {
        notStarted = true;
        this.sources = sources;
    }

    @Override
    public final int read(byte buffer[], int i, int j)
            throws IOException
    {
        // Fills buffer from offset i with up to j bytes across entry boundaries. For example,
        // asking for 10 where the first stream gives 4 and then ends and the next gives 6 moves k
        // by 4 and then 6, l reaches 0, and 10 is returned.
        int k = i;
        int l = j;
        InputStream stream = current;
        if (stream == null) {
            if (!notStarted)
                return -1;
            ContentEntry entry = (ContentEntry) sources.nextEntry();
            if (entry == null)
            {
                return -1;
            } else
            {
                notStarted = false;
                current = entry.openStream();
            }
        }
        do
        {
            InputStream active = current;
            int count = active.read(buffer, k, l);
            // A count of 0 still counts as progress, so a request of j = 0 returns 0 at once.
            if (count >= 0)
            {
                k += count;
                l -= count;
                if (l == 0)
                    return j;
            } else
            {
                ContentEntry next = (ContentEntry) sources.nextEntry();
                if (next == null)
                {
                    current = null;
                    // Bytes gathered in this call before the last source ended. If there are none,
                    // the call reports end of data with -1.
                    int total = j - l;
                    if (total <= 0)
                        return -1;
                    else
                        return total;
                }
                current = next.openStream();
            }
        } while (true);
    }

    @Override
    public final int read()
            throws IOException
    {
        // The single-byte form follows the same rules: an end-of-data result moves on to the next
        // entry instead of being returned.
        if (current == null) {
            if (!notStarted)
                return -1;
            ContentEntry entry = (ContentEntry) sources.nextEntry();
            if (entry == null)
            {
                return -1;
            } else
            {
                notStarted = false;
                current = entry.openStream();
            }
        }
        do
        {
            int i = current.read();
            if (i >= 0)
                return i;
            ContentEntry next = (ContentEntry) sources.nextEntry();
            if (next == null)
            {
                current = null;
                return -1;
            }
            current = next.openStream();
        } while (true);
    }
}
