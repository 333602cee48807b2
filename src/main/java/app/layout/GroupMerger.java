/*
 * Groups consecutive SubtitleLine items into LineSegmentBuilder runs that share a resolved color,
 * adding each item to the open builder and finishing the builder when an item no longer fits.
 * addItem is meant to be called once per item in order, and flush finishes whatever builder is
 * still open at the end. current remembers the last item so flush can hand it to finish. The
 * Canvas2 context both resolves highlight colors and is passed to finish.
 */
package app.layout;

import app.core.Color2;

public final class GroupMerger
{
    public GroupMerger(Canvas2 parameterTable)
    {
        this.group = null;
        this.context = parameterTable;
    }

    public final void addItem(SubtitleLine nodeInput2) throws Exception
    {
        this.current = nodeInput2;
        if (this.group == null)
        {
            // A group starts only for an item with a positive right edge that is animated or
            // carries the shadow flag.
            if (nodeInput2.getRight() > 0.0f && (nodeInput2.isAnimated() || nodeInput2.getCursor().isShadowFlag()))
            {
                this.group = new LineSegmentBuilder(nodeInput2, this.resolveRect(nodeInput2.getCursor()));
            }
        }
        else
        {
            final Color2 resolveRect = this.resolveRect(nodeInput2.getCursor());
            // The item stays in the open group when the builder reports no difference and the item
            // is shadowed or animated. If only the bounds differ for the resolved color, the same
            // builder is flushed and re-initialized rather than replaced.
            if (!this.group.differsFrom(nodeInput2) && (nodeInput2.getCursor().isShadowFlag() || nodeInput2.isAnimated()))
            {
                if (this.group.differsFromBounds(nodeInput2, resolveRect))
                {
                    this.group.flush(nodeInput2, false);
                    this.group.init(nodeInput2, resolveRect);
                }
            }
            else
            {
                this.group.finish(nodeInput2, false, this.context);
                // On this path a new group opens only for animated items; other items leave no
                // group open.
                this.group = (nodeInput2.isAnimated() ? new LineSegmentBuilder(nodeInput2, resolveRect) : null);
            }
        }
        final LineSegmentBuilder group = this.group;
        if (group != null)
        {
            group.add(nodeInput2);
        }
        // An animated item that is in progress closes its group right after being added, so the
        // next item starts a new one.
        if (nodeInput2.isAnimated() && nodeInput2.isInProgress())
        {
            this.group.finish(nodeInput2, true, this.context);
            this.group = null;
        }
    }

    public final Color2 resolveRect(final CharacterFormat2 format)
    {
        final Color2 namedRef = format.getSecondaryColor();
        if (namedRef.isTransparent())
        {
            // A transparent secondary color is replaced by the highlight reference mapped through
            // the context.
            return this.context.transform(format.getHighlightRef());
        }
        return namedRef;
    }

    public final void flush() throws Exception
    {
        if (this.group != null)
        {
            final LineSegmentBuilder group = this.group;
            final SubtitleLine current = this.current;
            group.finish(current, current.isAnimated() || this.current.getCursor().isShadowFlag(), this.context);
            this.group = null;
        }
    }

    public static boolean isBreak(final int n)
    {
        return n == 3 || n == 43;
    }

    public SubtitleLine current;

    public LineSegmentBuilder group;

    public Canvas2 context;
}
