/*
 * Clears the node's flag, then runs three merge passes over a node that has children and is not
 * empty, repeating rounds until one full round reports no change.
 */
package app.layout;

public final class BlockParser2
{
	public static void parseAll(LayoutNode6 node, boolean includeReadonly) throws Exception
	{
		boolean modified;

		node.setFlagged(false);

        if (node.hasChildren() && !node.isEmpty())
        {
        	// Repeat all merge passes until none of them changes anything.
        	do
        	{
        		modified = node.getPartType() == 2 && PartMergeUtil.isMergeable((DocumentPart) node, includeReadonly);
        		// The non-short-circuit |= makes every pass run in each round even after an
        		// earlier pass reported a change; the first pass applies only to part type 2.
        		modified |= PartMerger.applyToPart(node, includeReadonly);
        		modified |= ContentModel.isMergeable(node, includeReadonly);
        	}
        	while (modified);
        }
	}
}
