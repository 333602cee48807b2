package app.layout;

public final class ContentModel
{
    /**
     * Determines whether a node can be merged with structurally adjacent content.
     *
     * <p>The check operates on the first renderable part of the node and
     * recurses into nested tables.</p>
     *
     * @param node layout node to test
     * @param isConnected whether the merge is in a connected context
     * @return {@code true} if {@code node} can be merged
     */
    public static boolean isMergeable(LayoutNode6 node, boolean isConnected) throws Exception
    {
        // A node that is already done is never merged; this runs before any cast below.
        if (node.isFlagged())
            return false;

        // Kind code 5 is mergeable only when its level has a previous child.
        if (node.getPartType() == 5 && !node.isLocked())
            return false;

        DocumentPart documentPart = (DocumentPart)node.findPartOfType(2);

        boolean isRowContent = node.getPartType() == 2 || node.getPartType() == 3;
        // Row content (kind 2 or 3) whose grid value spans more than one column is never merged.
        if (isRowContent && ((CellStyle2)((GridSection)documentPart.getLayout()).getShading()).getBorderCount() > 1)
            return false;

        // Only the first renderable part decides the result; with none, there is nothing to merge.
        Parent firstPart = LayoutNode9.findFirstRenderable(node);
        if (firstPart == null)
            return false;

        switch (firstPart.getPartType())
        {
            case 8:
                if (!node.isLocked())
                    return false;

                LayoutBox5 table = (LayoutBox5)firstPart;
                // The connected flag passed down stays true only if this table has a pending
                // change too.
                return mergeChildren(table, isConnected && table.isMergeable());

            case 32:
                return mergeInto((LayoutBox)firstPart, isConnected);

            default:
                // Any other part type is an error rather than false, so every new part type must
                // be handled here.
                throw new IllegalStateException("Unexpected part type.");
        }
    }

    /**
     * Attempts to merge a layout box with eligible structurally adjacent content.
     *
     * <p>This method picks either the box itself or a neighboring layout box
     * that satisfies mergeability rules and, if one is found, flags it and
     * moves it to the parent of its owner.</p>
     *
     * @param source source layout box
     * @param isConnected whether merging is permitted in the current context
     * @return {@code true} if a merge was performed; otherwise {@code false}
     */
    public static boolean mergeInto(LayoutBox source, boolean isConnected) throws Exception
    {
        if (!((EncoderSettings)((ContainerNode4)source.getOwnerNode()).getShading()).isMatrixEnabled())
            return false;

        if (source.isInvalidated() || ElementTypes.isSpacerOrFloat(source.findFirstContentAfter().getType()))
            return false;

        source.getIndex();
        LayoutNode9 node1 = source.getParentContainer();

        LayoutBox destination = source;

        // Destination starts as the source and can become the group sibling or null. If the
        // sibling is absent or has another owner, the source stays the destination without the
        // isMergeTarget check.
        if (FieldClassifier.isStandalone(source, isConnected))
        {
            if (source.parent instanceof PartHolder)
            {
                LayoutBox candidate = (LayoutBox)source.nextPart;
                if (candidate != null && candidate.getParentContainer() == node1)
                {
                    // A sibling with a pending change blocks the merge entirely in a connected
                    // context.
                    if (!FieldClassifier.hasPendingChange(candidate) || !isConnected)
                    {
                        if (isMergeTarget(candidate))
                        {
                            boolean bordersMatch = false;
                            // For a document part that is not a chain head, matching border
                            // colours at indexInParent-1 and indexInParent keep the source as
                            // destination instead of the sibling.
                            if (candidate.getParentContainer().getPartType() == 2 && !((DocumentPart)candidate.getParentContainer()).isChainHead())
                            {
                                DocumentPart part = (DocumentPart)candidate.getParentContainer();
                                int startRun = part.indexInParent();
                                int[] borderArray = ((CellStyle2)((GridSection)part.getLayout()).getShading()).getBorderColors();
                                if (!((DocumentPart)part.nextPart).isFlagged() && borderArray[startRun - 1] == borderArray[startRun])
                                    bordersMatch = true;
                            }

                            if (!bordersMatch)
                                destination = candidate;
                        }
                    }
                    else
                    {
                        destination = null;
                    }
                }
            }
            else
            {
                if (!isMergeTarget(source))
                    destination = null;
            }
        }
        else
        {
            destination = null;
        }

        if (destination == null)
            return false;

        LayoutNode6 child = (DocumentPart)destination.findPartOfType(2);
        // The owner's parent is read before setOwner replaces the owner, so the box moves up
        // exactly one level.
        LayoutNode9 targetElement = destination.getParentContainer().getParentContainer();
        child.setFlagged(true);
        targetElement = destination.getParentContainer().getParentContainer();
        destination.setParent(targetElement);
        return true;
    }

    /**
     * Merges eligible child content into a table renderer.
     *
     * @param table target table renderer
     * @param isConnected whether merging is permitted in the current context
     * @return the result of the last child merge attempt
     */
    public static boolean mergeChildren(LayoutBox5 table, boolean isConnected) throws Exception
    {
        if (table.getCurrentOwner() != null)
            return false;

        boolean detached = false;
        boolean didMerge = false;
        // Only the last visited block's attempt is returned; an earlier successful merge is
        // overwritten.
        for (FlowBlock flowBlock = (FlowBlock)table.getTail();
             flowBlock != null;
             flowBlock = (FlowBlock)flowBlock.getNextPart())
        {
            if (flowBlock.isEmpty() || flowBlock.hasLayout())
                continue;

            // A non-zero left index resets the result to false without attempting a merge.
            if (((FormulaNode)flowBlock.getOwnerNode()).getLeftIndex() != 0)
            {
                didMerge = false;
            }
            else if (flowBlock.getTail().getPartType() == 8)
            {
                LayoutBox5 nestedTable = (LayoutBox5)flowBlock.getTail();
                // The connected flag can only narrow at each nesting level, never widen.
                boolean nestedConnected = isConnected && nestedTable.isMergeable();
                didMerge = mergeChildren(nestedTable, nestedConnected);
            }
            else
            {
                LayoutBox layoutBox = (LayoutBox)flowBlock.getTail();
                boolean parentConnected = isConnected && ((LayoutBox5)flowBlock.getParentContainer()).isMergeable();
                didMerge = mergeInto(layoutBox, parentConnected);
            }

            // If the attempt left the block done, the table moves to its owner's parent and the
            // loop stops; the remaining blocks are not flagged.
            if (flowBlock.isEmpty())
            {
                table.getParentContainer();
                LayoutNode9 ownerParent = table.getParentContainer().getParentContainer();
                table.setParent(table.getParentContainer().getParentContainer());
                detached = true;
                break;
            }

            flowBlock.setFlagged(true);
        }

        // Flagging and the cache reset happen only when the table stayed in place and is not
        // valid.
        if (!detached && !table.isLocked())
        {
            table.setFlagged(true);
            table.resetLayoutCache();
        }

        return didMerge;
    }

    private static boolean isMergeTarget(LayoutBox value) throws Exception
    {
        // Null-safe; either the flag or a pending change qualifies.
        return value != null && (value.isFlagged() || FieldClassifier.hasPendingChange(value));
    }
}
