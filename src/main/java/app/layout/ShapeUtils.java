/*
 * Marks and removes range-anchored nodes in a document tree, using the name and font of the
 * document's revision tracker. collectBorderedCells walks a subtree: it collects nodes whose
 * RangeEndpoints bottom already names the tracker and gives every other anchor a new bottom.
 * applyBorders then detaches every collected node, and applyBordersRecursive sets the top of each
 * RangeEndpoints node. getProperties returns a node's property holder according to its concrete
 * type.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.IdentitySet;
import app.core.Text2;
import java.util.Iterator;

public final class ShapeUtils
{
    /**
     * The bottom gets a PropertyValue2 with 1 as its first argument, and the top one with 0 in
     * addEndBorder. Both use the tracker's name and font.
     */
    public static void addStartBorder(RangeEndpoints anchor, NamedFontRef entry)
    {
        anchor.setBottom(new PropertyValue2(1, entry.getName(), entry.getFont()));
    }

    public static void addEndBorder(RangeEndpoints anchor, NamedFontRef entry)
    {
        anchor.setTop(new PropertyValue2(0, entry.getName(), entry.getFont()));
    }

    public static void collectBorderedCells(Node5 t, IdentitySet<Node5> bordered)
    {
        // A node rejected by either check is skipped together with its whole subtree, because the
        // recursion happens only further down.
        if (t.getAncestorByType(19) != null)
            return;
        if (t.getParent().getNodeType() == 18)
            return;
        RangeEndpoints anchor = ComponentLocator.find(t, RangeEndpoints.class);
        if (anchor != null)
        {
            NamedFontRef entry = ((Document2)t.getDocument2()).getRevisionTracker();

            NamedType bottomBorder = anchor.getBottom();
            // A null bottom never matches, and a match keeps the node collected.
            if (bottomBorder == null ? false :
                Text2.equalsNullSafe(entry.getName(), bottomBorder.getText()))
                bordered.add(t);
            else
            {
                ShapeUtils.addStartBorder(anchor, entry);

                // The walk is pre-order, so removing every ancestor drops any that were collected
                // earlier whenever a descendant needed a new bottom.
                Node5 parent = t;
                while (parent.getParent() != null)
                {
                    parent = parent.getParent();
                    bordered.remove(parent);
                }
            }
        }

        if (t.isComposite())
        {
            Iterator children = ((ParentNode)t).getChildIterator().iterator();
            while (children.hasNext())
                ShapeUtils.collectBorderedCells((Node5)children.next(), bordered);
        }
    }

    public static boolean applyBorders(Node5 t)
    {
        if (t.getAncestorByType(19) != null)
            return false;

        if (t.getNodeType() == 7)
            return false;

        IdentitySet<Node5> cells = new IdentitySet<Node5>();
        collectBorderedCells(t, cells);
        // If the start node itself was collected, nothing is removed and false is returned. An
        // empty collection still returns true.
        if (cells.contains(t))
            return false;
        // The hook's execute runs in finally, so it runs even when a removal throws.
        LifecycleHook scope = new LifecycleHook(t.getDocument2());
        try
        {
        	for (Node5 cell : cells)
        	{
            	cell.removeFromParent();
        	}
        }
        finally
        {
        	scope.execute();
        }
        return true;
    }

    public static void applyBordersRecursive(Node5 t)
    {
	    // Children are handled before the node itself, so the tops are set from the leaves upward.
	    if (t.isComposite())
	    {
            Iterator children = ((ParentNode)t).getChildIterator().iterator();
            while (children.hasNext())
                ShapeUtils.applyBordersRecursive((Node5)children.next());
	    }
        if (t instanceof RangeEndpoints)
            addEndBorder((RangeEndpoints)t, ((Document2)t.getDocument2()).getRevisionTracker());
    }

    public static ElementNode4 getProperties(Node5 t)
    {
        // The first matching type wins, in the order written, and any other kind of node gives
        // null.
        return t instanceof FieldNode2 ? ((FieldNode2)t).getRunProperties() :
               t instanceof DocumentElement ? ((DocumentElement)t).getAttributes() :
               t instanceof DocumentNode ? ((DocumentNode)t).getPropertyStore() :
               t instanceof ShapeNode6 ? ((ShapeNode6)t).getProperties() :
               t instanceof ContentNode4 ? ((ContentNode4)t).getProperties() :
               t instanceof Worksheet ? ((Worksheet)t).getContentRuns() : null;
    }
}
