/*
 * Token scanner that rebuilds text runs under marks. It walks the nodes in step with a
 * MarkTrackingScanner cursor, buffers characters, and inserts new TextRun6 nodes before existing
 * runs. Each new run carries the mark's properties merged with the run's own. currentRun is the
 * run being read and prevRun the inserted run receiving text. Text moves from textBuffer to
 * pendingText in flushRun, then into prevRun in flushPending. While suppressed is set, the scanner
 * callbacks do nothing. process drives the loop, then detaches the original runs collected in
 * runs.
 */
package app.layout;

import java.util.ArrayList;

import app.core.ListUtils;
import app.core.Formatter;

public final class TextRunBuilder2 extends TokenScanner
{
    public DocumentElement target;
    public TextRun6 prevRun;
    public ArrayList<TextRun6> runs;
    public TextRun6 currentRun;
    public TextRun6 pendingRun;
    public StringBuilder altBuffer;
    public StringBuilder textBuffer;
    public StringBuilder pendingText;
    public boolean suppressed;
    public MarkTrackingScanner cursor;
    /**
     * Property ids compared in flushRun to decide whether the previously inserted run can keep
     * receiving text.
     */
    public static int[] TRACKED_IDS = new int[]{ 30, 40, 265 };

    public TextRunBuilder2(Iterable<Node5> nodes,
        DocumentElement sourceParent,
        DocumentElement targetParent,
        MarkTrackingScanner scanner)
    {
        super(nodes, sourceParent);
        this.altBuffer = new StringBuilder();
        this.textBuffer = new StringBuilder();
        this.pendingText = new StringBuilder();
        this.runs = new ArrayList<TextRun6>();
        this.target = targetParent;
        this.cursor = scanner;
    }

    /**
     * True when the two nodes have different parents and at least one parent has node type 28.
     */
    public static boolean isBoundary(Node5 a, Node5 b)
    {
        return a.getParent() != b.getParent()
                && (a.getParent().getNodeType() == 28
                    || b.getParent().getNodeType() == 28);
    }

    public static TextProperties2 copyAndApply(TextProperties2 overlay,
        TextProperties2 base)
    {
        // Works on a detached clone of overlay, then lets base apply its key 265 onto it.
        TextProperties2 dest = (TextProperties2) overlay.cloneDetached();
        base.applyKeys(dest, 265);
        return dest;
    }

    public static void applyRunProps(DocumentElement a,
        StyleProperties2 attrs,
        TextProperties2 props)
    {
        // Attributes are always replaced with a detached clone; the property map changes only when
        // props is non-null.
        a.setAttributes((StyleProperties2) attrs.cloneDetached());
        if (props != null)
            a.setPropertyMap(copyAndApply(props, a.getPropertyMap()));
    }

    public static void process(Iterable<Node5> nodes,
        DocumentElement source,
        DocumentElement targetParent,
        MarkTrackingScanner scanner,
        DocumentElement elem) throws Exception
    {
        TextRunBuilder2 helper = new TextRunBuilder2(nodes, source, targetParent, scanner);
        DocumentElement srcNode;
        // The cursor advances first, so it still moves on the pass where the scanner itself can go
        // no further; the loop ends when either fails.
        while (helper.cursor.advance() && helper.advance())
        {
            if (helper.isDone())
            {
                // Attributes come from the marked element when a mark is pending, otherwise from
                // the cursor's container.
                srcNode = helper.cursor.hasPendingMark()
                        ? helper.cursor.getMarkedElement()
                        : helper.cursor.getContainer();
                applyRunProps(helper.getPreviousContainer(), srcNode.getAttributes(), helper.cursor.getMark());
                // On leaving suppressed mode, the character at the current token offset is
                // appended so it is not dropped.
                if (helper.suppressed)
                {
                    if (helper.atWord())
                    {
                        helper.appendChar(helper.getCurrentWord().getText().charAt(helper.getTokenOffset()));
                    }
                    helper.suppressed = false;
                }
                helper.cursor.resume();
            }
            else if (!helper.suppressed)
            {
                // The buffered text is flushed without forcing a boundary. If a mark is pending,
                // the open runs are finished and suppressed mode begins.
                helper.flushRun(helper.cursor.getMark(), false);
                if (helper.cursor.hasPendingMark())
                {
                    if (!helper.suppressed)
                    {
                        helper.finish();
                        helper.suppressed = true;
                    }
                    helper.cursor.suppress();
                }
            }
        }
        // The final finish commits any text still pending after the loop.
        helper.finish();
        // Only the original runs gathered by setCurrentRun are detached; the runs inserted by
        // flushRun stay in the document.
        for (TextRun6 r : helper.runs)
        {
            r.removeFromParent();
        }
        applyRunProps(helper.target, elem.getAttributes(), elem.getPropertyMap());
        if (helper.getContainer() != helper.target)
        {
            applyRunProps(helper.getContainer(),
                    helper.cursor.getContainer().getAttributes(), (TextProperties2) null);
        }
    }

    @Override
    public final void flushChar(char c)
    {
        if (this.suppressed)
        {
            return;
        }
        this.appendChar(c);
    }

    @Override
    public final void processChar(char c)
    {
        if (this.suppressed)
        {
            return;
        }
        // Every character makes the current word the current run, which may flush the previous one
        // first.
        this.setCurrentRun(this.getCurrentWord());
        this.textBuffer.append(c);
    }

    @Override
    public final void onStart()
    {
        if (this.suppressed)
        {
            return;
        }
        // pendingRun, set by appendChar, becomes current. The buffers are then swapped, so
        // characters collected in altBuffer become textBuffer and the just-cleared buffer is
        // reused as altBuffer.
        this.setCurrentRun(this.pendingRun);
        this.pendingRun = null;
        this.clearTextBuffer();
        StringBuilder t = this.textBuffer;
        this.textBuffer = this.altBuffer;
        this.altBuffer = t;
    }

    @Override
    public final void onBlockEnd()
    {
        if (this.suppressed)
        {
            return;
        }
        this.flushRun(this.cursor.getMark(), true);
    }

    /**
     * Returns false when the run is unchanged. Otherwise it records the outgoing run in runs, so
     * process can detach it later.
     */
    public final boolean setCurrentRun(TextRun6 run)
    {
        if (this.currentRun == run)
        {
            return false;
        }
        if (this.currentRun != null)
        {
             ListUtils.addAndGetIndex(this.runs, this.currentRun);
        }
        // Switching to a run whose border-diagonal property differs, or across a type-28 boundary,
        // flushes first so text does not merge across them.
        if (this.currentRun != null && run != null &&
            (this.currentRun.getRunProperties2().getBorderDiagonal() !=
                run.getRunProperties2().getBorderDiagonal() ||
                    isBoundary(this.currentRun, run)))
        {
            this.flushRun(this.cursor.getMark(), true);
        }
        this.currentRun = run;
        return true;
    }

    public final void flushRun(TextProperties2 markProps, boolean boundary)
    {
        // A new run is needed when none exists, when the mark differs on any tracked id, or when
        // prevRun and currentRun sit across a boundary.
        if(this.prevRun == null ||
            !this.prevRun.getRunProperties2().compareValues(markProps, TRACKED_IDS) ||
                isBoundary(this.prevRun, this.currentRun))
        {
            flushPending();
            // With nothing buffered no run is inserted, and prevRun is cleared so the next flush
            // starts fresh.
            if (this.textBuffer.length() == 0)
            {
                this.prevRun = null;
                return;
            }
            // The new run starts with empty text before currentRun; flushPending fills it in
            // later.
            this.prevRun = new TextRun6(
                    this.currentRun.getDocument(),
                    "",
                    copyAndApply(markProps, this.currentRun.getRunProperties2()));
            this.currentRun.getParent().insertBefore(this.prevRun, this.currentRun);
            // A type-28 parent is cast to Worksheet, and its content runs also receive the mark
            // properties.
            if (this.currentRun.getParent().getNodeType() == 28)
            {
                Worksheet tag = (Worksheet)this.currentRun.getParent();
                tag.setContentRuns(copyAndApply(markProps, tag.getContentRuns()));
            }
        }
        if (this.textBuffer.length() != 0)
        {
            // Buffered characters wait in pendingText until flushPending writes them into prevRun.
            Formatter.appendNonNull(this.pendingText, this.textBuffer.toString());
            this.clearTextBuffer();
        }
        // At a boundary or block start the pending text is committed, and the next flush creates a
        // new run.
        if (boundary || this.atBlockStart())
        {
            this.flushPending();
            this.prevRun = null;
        }
    }

    public final void clearTextBuffer()
    {
        this.textBuffer.setLength(0);
    }

    public final void flushPending()
    {
        // Without prevRun nothing is written, and pendingText keeps its content for the next run
        // that gets it.
        if (this.prevRun == null)
            return;
        this.prevRun.setText(this.pendingText.toString());
        this.pendingText.setLength(0);
    }

    public final void finish()
    {
        // When pendingRun is already current, currentRun is trimmed to start at the token offset.
        // The end bound equals the text length, so "abcdef" with offset 2 becomes "cdef".
        if (!this.setCurrentRun(this.pendingRun))
        {
            if (this.currentRun != null)
            {
                this.currentRun.setText(this.currentRun.getText().substring(this.getTokenOffset(),
                        this.getTokenOffset()
                        + (this.currentRun.getText().length() - this.getTokenOffset())));
            }
        }
        // Resets all run state and both character buffers so the next run starts clean.
        this.currentRun = null;
        this.pendingRun = null;
        this.flushPending();
        this.prevRun = null;
        this.clearTextBuffer();
        this.altBuffer.setLength(0);
    }

    public final void appendChar(char c)
    {
        // Characters go to altBuffer and the current word is remembered; onStart later swaps them
        // into place.
        this.altBuffer.append(c);
        this.pendingRun = this.getCurrentWord();
    }
}
