/*
 * Extends a buffered character source so that, while a sink is attached, buffered characters from
 * mark onward are copied into it before a fill or refill. finishInput copies the rest up to a
 * given index. startSink must come first: it sets the sink, the start position and whether line
 * breaks are normalized. finishInput then flushes up to its index and detaches the sink, after
 * which fill and refill copy nothing.
 */
package app.core;

import java.io.IOException;
import java.io.Reader;

// Character source that can copy consumed characters into a sink, optionally normalizing line breaks.
public final class NormalizingReader extends ReaderCharSource
{
    public NormalizingReader(CharBufferPool config, SourceErrorHandler owner, Reader reader, boolean startPending)
    {
        super(config, null, null, null, owner, reader, startPending);
    }

    @Override
    public final int fill(NameScanner cursor) throws IOException, ParseException
    {
        if (sink != null)
        {
            // Flushes the rest of the buffer before fill replaces it; mark returns to 0, the
            // buffer index where copying resumes afterward.
            if (inputEnd > mark)
                flushRange(mark, inputEnd);
            mark = 0;
        }
        return super.fill(cursor);
    }

    @Override
    public final boolean refill(NameScanner cursor, int maximumExclusive) throws IOException, ParseException
    {
        // Copies only up to the cursor, and only when unread input remains past it.
        if (sink != null && inputEnd - cursor.position > 0)
        {
            if (cursor.position > mark)
                flushRange(mark, cursor.position);
            mark = 0;
        }
        return super.refill(cursor, maximumExclusive);
    }

    public final void flushRange(int start, int end)
    {
        if (normalizeNewlines)
        {
            // copy into the sink, turning CR and CRLF into LF
            char[] chars = inputBuffer;
            char[] sinkChars = sink.getBuffer();
            int sinkCount = sink.getPosition();
            int c, cLimit;
            char processed;
            // pendingCr carries a CR that ended the previous range: a range ending with a CR
            // writes an LF, and an LF that opens the next range is then skipped, giving one LF in
            // total.
            if (pendingCr && chars[start] == '\n')
                start++;
            pendingCr = false;
            for (c = start, cLimit = end; c < cLimit; )
            {
                processed = chars[c++];
                if (processed == '\r')
                {
                    if (c >= cLimit)
                        pendingCr = true;
                    else
                    {
                        if (chars[c] == '\n')
                            c++;
                    }
                    processed = '\n';
                }
                sinkChars[sinkCount++] = processed;
                // When the sink's buffer is full, writing continues at index 0 of the next buffer;
                // flush records the count reached in the last one.
                if (sinkCount >= sinkChars.length)
                {
                    sinkChars = sink.nextBuffer();
                    sinkCount = 0;
                }
            }
            sink.flush(sinkCount);
        }
        // pass through without modification
        else
            sink.write(inputBuffer, start, end - start);
    }

    public final void startSink(CharSink value, int position, boolean normalizeNewlines)
    {
        sink = value;
        mark = position;
        this.normalizeNewlines = normalizeNewlines;
        pendingCr = false;
    }

    public final void finishInput(int bordersClippingStart)
    {
        if (sink != null)
        {
            if (bordersClippingStart > mark)
                flushRange(mark, bordersClippingStart);
            sink = null;
        }
    }

    public CharSink sink = null;
    public int mark = 0;
    public boolean normalizeNewlines = false;
    public boolean pendingCr = false;
}
