/*
 * Matches a chained selector against LocaleInfo nodes fed one at a time to acceptsDevice, keeping
 * its progress in two CodeStack cursors. steps holds the selector parts. jumpTable links the part
 * before each UnderscoreMarker to the next such segment end, so a match moves the left cursor
 * forward. matchesFrom walks backwards through the parts, following getRoot for TildeMarker and
 * SumExpression and getParent for ChildCombinator. apply resets both cursors.
 */
package app.layout;

import app.core.CodeStack;

public final class SelectorMatcher extends ConditionalRule
{
    public CodeStack leftCursor, rightCursor;
    public AbstractPart[] steps;
    public int[] jumpTable;

    public SelectorMatcher(ChainedExpression sel, int line)
    {
        super(sel
        , line);

        this.leftCursor = new CodeStack();
        this.rightCursor = new CodeStack();
        this.steps = sel.getAllParts();
        this.jumpTable = new int[steps.length];
        int nextMatch = jumpTable.length - 1;
        // The last step points to itself.
        jumpTable[jumpTable.length - 1] = nextMatch;
        // Example: three steps with only steps[1] an UnderscoreMarker give jumpTable {2, -1, 2}
        // and a starting left cursor of 0.
        for (int i = jumpTable.length - 1; i > 0; i--)
        {
            if (steps[i] instanceof UnderscoreMarker)
            {
                jumpTable[i - 1] = nextMatch;
                nextMatch = i - 1;
            }
            else
            {
                jumpTable[i - 1] = -1;
            }
        }
        leftCursor.setCurrent(nextMatch);
        rightCursor.setCurrent(0);
    }

    @Override
    public final boolean acceptsDevice(LocaleInfo node)
    {
        int left = leftCursor.current();
        int right = rightCursor.current();
        // Default nodes never match.
        boolean topMatch = !node.isDefault() && matchesFrom(node, left, leftCursor.previous(), right);
        int nextLeft;
        if (topMatch)
        {
            // On a match the left cursor moves to jumpTable[left], and the right cursor is then
            // set from leftCursor.previous() after that move.
            nextLeft = jumpTable[left];
        }
        else
        {
            nextLeft = left;
        }
        leftCursor.setCurrent(nextLeft);
        int nextRight;
        if (nextLeft == left)
        {
            nextRight = right;
        }
        else
        {
            nextRight = leftCursor.previous();
        }
        rightCursor.setCurrent(nextRight);
        // Success is reported only for a match at the final step.
        return topMatch && left == steps.length - 1;
    }

    @Override
    public final void apply()
    {
        leftCursor.reset();
        rightCursor.reset();
    }

    public final boolean matchesFrom(LocaleInfo node, int left, int lidx, int ridx)
    {
        while (node != null)
        {
            // Each step first requires its owner to accept the node at this rule's priority.
            if (steps[left].getOwner().acceptsChild(node, getPriority()) == false)
            {
                return false;
            }
            // Reaching an UnderscoreMarker ends the segment as matched.
            if (steps[left] instanceof UnderscoreMarker)
            {
                return true;
            }
            if (steps[left] instanceof TildeMarker)
            {
                // Tries each ancestor reached through getRoot against the previous step and
                // succeeds at the first that matches.
                node = node.getRoot();
                while (node != null)
                {
                    if (matchesFrom(node, left - 1, lidx, ridx))
                    {
                        return true;
                    }
                    node = node.getRoot();
                }
                return false;
            }
            else if (steps[left] instanceof SumExpression)
            {
                // Moves exactly one getRoot step and continues with the previous part.
                node = node.getRoot();
                left = left - 1;
                continue;
            }
            if (!(steps[left] instanceof ChildCombinator))
            {
                throw new IllegalStateException("Unknown combinator type.");
            }
            // Requires lidx greater than ridx, then matches the previous part against the parent
            // with lidx lowered by one.
            return lidx > ridx && matchesFrom(node.getParent(), left - 1, lidx - 1, ridx);
        }
        // Running out of nodes fails the match.
        return false;
    }
}
