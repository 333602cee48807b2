/*
 * Buffers text runs, each with its style and direction data, for one paragraph of a
 * DocumentEditor, then writes them in display order. addRun and appendMark queue runs and record
 * the current paragraph as owner. flush passes all queued segments to BidiLayout.format, then
 * inserts each returned token's text using the style of the run it came from. While doing so it
 * adjusts the hidden flag and bidi language id, and afterwards it restores the editor's previous
 * run style. Runs queued for one paragraph are discarded, not written, once another paragraph
 * becomes current. Bidi mark runs take part in layout but their text is never inserted.
 */
package app.layout;

import app.core.BidiLayout;
import app.core.IntArray;
import app.core.ListUtils;
import app.core.PropertyItem;
import app.core.StringUtils;
import app.core.Token;
import java.util.ArrayList;

public final class BidiMarkWriter
{
    public BidiMarkWriter(DocumentEditor documentBuilder, boolean rtl)
    {
        this.context = documentBuilder;
        this.rightToLeft = rtl;
    }

    public final boolean isEmpty()
    {
        return this.runs.size() == 0;
    }

    public final void appendMark(IntArray intArray)
    {
        if (intArray.length() <= 0)
            return;
        // The last direction entry picks the mark: 0 gives a left-to-right mark, and any other
        // value gives a right-to-left mark. An empty array adds nothing.
        String mark = intArray.get(intArray.length() - 1) == 0 ? "\u200E" : "\u200F";
        // The null style is never applied, because flush skips bidi mark runs before it sets any
        // style.
        addRun(mark, null, intArray, false);
    }

    public final void addRun(String text, TextProperties2 style, IntArray dirs, boolean reversed)
    {
        StringUtils.hasText(text);
        // Runs still queued for a different paragraph are dropped, so one batch never mixes text
        // from two paragraphs.
        if (this.owner != null && this.owner != this.context.getCurrentParagraph())
            this.runs.clear();
        // Only the latest run's reversed flag is kept, and it governs endsWithSpace for the whole
        // buffer.
        this.flipped = reversed;

        PropertyItem item = new PropertyItem(text, dirs);
        PendingRun run = new PendingRun(item, style);
        ListUtils.addAndGetIndex(this.runs, run);
        this.owner = this.context.getCurrentParagraph();
    }

    public final boolean endsWithSpace()
    {
        PendingRun run;
        String text;

        // Scans backwards past trailing bidi marks to the last real text run. Queuing "ab " and
        // then a mark gives true, unless the buffer is flipped.
        for (int i = this.runs.size() - 1; i >= 0; --i)
        {
            run = this.runs.get(i);
            if (!run.isBidiMark())
            {
                text = run.getSegment().getName();
                return !flipped && text.length() > 0 && text.charAt(text.length() - 1) == ' ';
            }
        }

        return false;
    }

    public static final class PendingRun
    {
        public PendingRun(PropertyItem segment, TextProperties2 style)
        {
            this.segment = segment;
            this.style = style;
        }

        public PropertyItem segment;

        public final boolean isBidiMark()
        {
            return "\u200E".equals(this.segment.getName())
                    || "\u200F".equals(this.segment.getName());
        }

        public final PropertyItem getSegment()
        {
            return this.segment;
        }

        public TextProperties2 style;

        public final TextProperties2 getStyle()
        {
            return this.style;
        }
    }

    public final void flush()
    {
        if (this.isEmpty())
            return;

        PendingRun run;
        Token token;

        // If the current paragraph changed after the runs were queued, the runs are discarded
        // without being written.
        if (this.owner == this.context.getCurrentParagraph())
        {
            PropertyItem[] segs = new PropertyItem[this.runs.size()];
            for (int i = 0; i < this.runs.size(); ++i)
            {
                run = this.runs.get(i);
                segs[i] = run.getSegment();
            }

            // Each returned token's getPosition is the index of its source run in runs, which is
            // how the loop below recovers that run's style.
            Token[] tokens = BidiLayout.format(segs, this.context.getHeaderFooter().isKeepLines(), this.rightToLeft, true);
            // The editor's current run style is saved here so it can be restored after every token
            // has been inserted.
            TextProperties2 get = context.getCurrentRun();
            for (int i = 0; i < tokens.length; ++i)
            {
                token = tokens[i];
                run = this.runs.get(token.getPosition());
                if (!run.isBidiMark())
                {
                    context.setCurrentRun(run.getStyle(), true);
                    // The hidden flag follows each token's odd-kind state, and it is written only
                    // when it differs from the current setting.
                    if (context.getTrackChanges().isHiddenFlag() != token.isOddKind())
                    {
                        context.getTrackChanges().setHidden(token.isOddKind());
                    }

                    // For complete tokens the bidi language id is set to 1037, and only when it is
                    // not already 1037.
                    if (token.isComplete() && context.getTrackChanges().getLanguageIdBi() != 1037)
                    {
                        context.getTrackChanges().setLanguageIdBi(1037);
                    }

                    context.insertText(token.getText());
                }
            }
            context.setCurrentRun(get, false);
        }
        // Both the written path and the discard path leave the buffer empty with no owner.
        this.runs.clear();
        this.owner = null;
    }

    // When set, a trailing space of the last run is not reported by endsWithSpace().
    public boolean flipped;

    /**
     * Base direction passed to BidiLayout.format when the runs are laid out.
     */
    public boolean rightToLeft;

    public ArrayList<PendingRun> runs = new ArrayList<PendingRun>();

    public DocumentEditor context;

    /**
     * Paragraph that was current when the last run was added; null after flush.
     */
    public DocumentElement owner;
}
