package app.layout;

import app.core.ComponentLocator;

/**
 * Some operations for floating elements.
 */
public final class FloaterHelper
{
    /**
     * Returns the absolute offset of the specified floating object, limited by the end offset
     * of the previous floating object with the same owner.
     */
    public static int commonDepth(LayoutBox floater) throws Exception
    {
        // The loop body runs before the owner test, so the search starts at the previous part and
        // the floater is never matched against itself.
        LayoutBox prevFlt = floater;
        do
        {
            // A null result ends the search, and the offset is then returned without a limit.
            prevFlt = ComponentLocator.find(prevFlt.getPrevPart(), LayoutBox.class);
        }
        while (prevFlt != null && floater.getOwnerNode() != prevFlt.getOwnerNode());

        if (prevFlt != null)
        {
            floater.getParentContainer();
            prevFlt.getParentContainer();
        }

        if (prevFlt != null)
        {
            floater.getOwnerNode();
            prevFlt.getOwnerNode();
        }

        // The result is the smaller of the two offsets. For example, an absolute offset of 120
        // with a previous end offset of 100 returns 100; a previous end offset of 150 leaves 120.
        int offset = floater.computeAbsoluteOffset();
        if (prevFlt != null && prevFlt.getEndOffset() < offset)
            offset = prevFlt.getEndOffset();

        return offset;
    }

    /**
     * Skips empty content parts and returns first part with actual content.
     */
    public static Parent firstContent(LayoutNode9 cp)
    {
        // Skip out empty parts.
        while (cp != null && cp.getTail() == null)
            cp = (LayoutNode9) cp.previousPart;

        // Reached when cp was null on entry or no earlier part along the previous links has a
        // tail.
        if (cp == null)
            return null; // No more parts with content.

        return cp.getTail();
    }

    /**
     * Finds the nearest block ancestor whose parent is not a {@link FormulaNode}.
     */
    public static DocObject findTextContainer(LayoutNode4 bc)
    {
        // The cast below relies on type 4 nodes being DocObject. A block directly under a
        // FormulaNode is passed over and the climb goes on from its parent; reaching the root
        // returns null.
        while (bc != null)
        {
            if (bc.getNodeType() == 4 && !(bc.getParentNode() instanceof FormulaNode))
                return (DocObject) bc;

            bc = bc.getParentNode();
        }

        return null;
    }

    /**
     * Finds the box containing the specified floating block.
     */
    public static ContainerNode4 findFloaterFrame(DocObject fb)
    {
        LayoutNode4 bc = fb;
        // Search for floater frame up the hierarchy.

        while (bc != null)
        {
            // Each pass climbs one level (cell, row, outer table, ...) until the paragraph
            // (type 32) that holds the floating table; none found gives null.
            // The climb is the one findTextContainer above makes.
            bc = bc.getParentNode();

            if (bc != null && bc.getNodeType() == 32)
                return (ContainerNode4) bc;
        }

        return null;
    }

    /**
     * Finds previous floating object with same wrapping or null.
     */
    public static ContainerNode4 findPreviousFloater(ContainerNode4 floater)
    {
        // A floater whose own settings have weight enabled never has a neighbour.
        if (((EncoderSettings) floater.getShading()).isWeightEnabled())
            return null;

        LayoutNode4 ffb = floater;
        // While the parent is type 16, the climb moves two levels per step, so the sibling is
        // taken at the outermost level.
        if (floater.getParentNode().getNodeType() == 16)
        {
            LayoutNode4 bc = floater;
            while (bc.getParentNode().getNodeType() == 16)
                bc = bc.getParentNode().getParentNode();

            ffb = bc.getParentNode();
        }

        if (ffb.getNextSibling() == null)
            return null;

        // A sibling that is not a frame must be a DocObject, and its frame is looked up
        // instead.
        ContainerNode4 nextFloater = ffb.getNextSibling() instanceof ContainerNode4
            ? (ContainerNode4) ffb.getNextSibling()
            : findFloaterFrame((DocObject) ffb.getNextSibling());

        // The settings objects are compared by reference, so equal but distinct instances count as
        // different.
        if (((EncoderSettings) nextFloater.getShading()).getWeightParamsLazy() != ((EncoderSettings) floater.getShading()).getWeightParamsLazy())
            return null;

        return nextFloater;
    }

    /**
     * Finds next floating object in the specified container.
     */
    public static ContainerNode4 findNextFloater(ContainerNode4 floater)
    {
        // Same walk as findPreviousFloater but over the previous sibling. Here the weight test
        // applies to the neighbour found, not to the input.
        LayoutNode4 ffb = floater;
        if (floater.getParentNode().getNodeType() == 16)
        {
            LayoutNode4 bc = floater;

            while (bc.getParentNode().getNodeType() == 16)
                bc = bc.getParentNode().getParentNode();

            ffb = bc.getParentNode();
        }

        if (ffb.getPrevSibling() == null)
            return null;

        ContainerNode4 prevFloater = ffb.getPrevSibling() instanceof ContainerNode4
            ? (ContainerNode4) ffb.getPrevSibling()
            : findFloaterFrame((DocObject) ffb.getPrevSibling());

        if (((EncoderSettings) prevFloater.getShading()).getWeightParamsLazy() != ((EncoderSettings) floater.getShading()).getWeightParamsLazy())
            return null;

        if (((EncoderSettings) prevFloater.getShading()).isWeightEnabled())
            return null;

        return prevFloater;
    }

    /**
     * Returns <c>true</c> if the outermost enclosing frame or block of the specified node has a floating kind.
     */
    public static boolean isFloatingBlock(BaseNode bc)
    {
        // The node itself is not examined. Later matches overwrite earlier ones, so frame and
        // block end up holding the outermost ancestor of each type.
        boolean isFloater = false;
        ContainerNode4 frame = null;
        DocObject block = null;
        // The node above: a part's owner node, or a layout node's parent list.
        LayoutNode4 parent = bc instanceof LayoutNode4 ? ((LayoutNode4) bc).getParentNode() : ((Parent) bc).getOwnerNode();
        while (parent != null)
        {
            switch (parent.getNodeType())
            {
                case 32:
                    frame = (ContainerNode4) parent;
                    break;
                case 4:
                    block = (DocObject) parent;
                    break;
            }

            parent = parent.getParentNode();
        }

        // With no frame, only the block style decides. The block is consulted only when the frame
        // has not already set the flag.
        if (frame != null)
            isFloater = ((EncoderSettings) frame.getShading()).getWeightParamsLazy().hasKind();

        if (block != null)
        {
            if (!isFloater && block.getProperties().getDecoration().hasKind())
                isFloater = true;
        }

        return isFloater;
    }

    /**
     * Gets enclosing frame or paragraph properties of the specified content part or its clone.
     * Defines floating kind for paragraph or frame.
     */
    public static int getFloaterKind(Object reference)
    {
        // The first lookup that matches wins, in this order: DocObject, ContainerNode4,
        // LayoutNode5, LayoutBox, LayoutBox5. A reference matching none of them throws
        // IllegalArgumentException.
        TextStyle3 fp = null;

        DocObject fb = ComponentLocator.find(reference, DocObject.class);
        if (fb != null)
            fp = fb.getProperties().getDecoration();
        else
        {
            ContainerNode4 frame = ComponentLocator.find(reference, ContainerNode4.class);
            if (frame != null)
                fp = ((EncoderSettings) frame.getShading()).getWeightParamsLazy();
            else
            {
                LayoutNode5 st = ComponentLocator.find(reference, LayoutNode5.class);
                if (st != null)
                    fp = st.getGraphicRef().getResolvedLayout();
                else
                {
                    LayoutBox el = ComponentLocator.find(reference, LayoutBox.class);
                    if (el != null)
                        fp = ((EncoderSettings) ((ContainerNode4) el.getOwnerNode()).getShading()).getWeightParamsLazy();
                    else
                    {
                        LayoutBox5 tb = ComponentLocator.find(reference, LayoutBox5.class);
                        if (tb == null)
                            throw new IllegalArgumentException("Cannot get floater properties from the specified reference object.\r\nParameter name: anchor");

                        fp = ((DocObject) ((ParagraphNode) tb.getOwnerNode()).getParentNode()).getProperties().getDecoration();
                    }
                }
            }
        }

        LayoutNode5 shape = ComponentLocator.find(reference, LayoutNode5.class);
        boolean basic;
        if (shape != null)
        {
            shape.invalidateCache();

            basic = shape.isStyleOnly();
        }
        else
        {
            BaseNode.class.cast(reference);
            // This path casts the reference to BaseNode, so a reference of any other type throws
            // ClassCastException here.
            fb = ComponentLocator.find(reference, DocObject.class);
            // The block is basic when the first child of its first node has part type 16.
            basic = fb != null && ((ParagraphNode) fb.getFirst()).getFirstNode().getTail().getPartType() == 16;
        }

        // Results: basic and breakable give 4, basic alone gives 2, breakable outside a floating
        // block gives 3, and anything else gives 1.
        if (basic)
            return fp.isBreakable() ? 4 : 2;

        if (fp.isBreakable() && !isFloatingBlock((BaseNode) reference))
            return 3;

        return 1;
    }

    /**
     * Type 64 parts are skipped together with their whole subtree. Children are hidden before
     * their parent, and the recursion depth equals the nesting depth.
     */
    public static void setSubtreeHidden(Parent cp)
    {
        if (cp.getPartType() == 64)
            return;

        LayoutNode9 cc = ComponentLocator.find(cp, LayoutNode9.class);
        if (cc != null)
            for (Parent cpi = cc.getTail(); cpi != null; cpi = cpi.getNextPart())
                setSubtreeHidden(cpi);

        cp.setHidden(true);
    }

    /**
     * Gets position kind for the specified tree element.
     *
     * A negative value gives the nesting level of a table in a floating block,
     * 1 marks a part aligned by floating properties, 0 any other part.
     */
    public static int getPositionKind(Parent cp)
    {
        // The switch below dereferences cp, so callers must pass a non-null part.
        if (cp != null)
            cp.hasContainer();

        switch (cp.getPartType())
        {
            default:
                return 0;

            case 32:
            {
                LayoutBox el = (LayoutBox) cp;
                // A type 32 part counts as aligned only when it holds no type 16 part.
                if (el.findPartOfType(16) == null)
                {
                    EncoderSettings settings = (EncoderSettings) ((ContainerNode4) el.getOwnerNode()).getShading();
                    if (settings.getWeightParamsLazy().hasKind())
                        return 1;
                }

                break;
            }
            case 8:
            {
                // Count the levels of nested tables.
                LayoutBox5 vt = (LayoutBox5) cp;
                int level = 0;

                Parent finder = cp;
                // Each step climbs two containers per type 16 level. For example, a table two
                // levels deep gives level 2, and it returns -3 when its block has a floating kind.
                while (finder != null && finder.getParentContainer().getPartType() == 16)
                {
                    finder = finder.getParentContainer().getParentContainer();
                    level++;
                }

                DocObject fb = (DocObject) ((ParagraphNode) vt.getOwnerNode()).getParentNode();
                // Negative results start at -1 for level 0, so they never collide with 0 or 1.
                if (fb.getProperties().getDecoration().hasKind())
                    return -1 - level;

                // Only a table at the top level consults the enclosing frame.
                if (level == 0)
                {
                    ContainerNode4 frame = findFloaterFrame((DocObject) ((ParagraphNode) vt.getOwnerNode()).getParentNode());

                    EncoderSettings settings = frame == null ? null : (EncoderSettings) frame.getShading();
                    if (settings != null && settings.getWeightParamsLazy().hasKind())
                        return 1;
                }

                break;
            }
        }

        return 0;
    }

    public static boolean isSpecialPosition(Parent cp)
    {
        return getPositionKind(cp) != 0;
    }

    /**
     * Gets next floating part or frame before the specified part or frame.
     */
    public static Parent findFloaterSibling(Parent cp)
    {
        if (cp.isLastChild())
            return null;

        // These cases return the previous part without computing the position kind.
        if ((cp.getPartType() == 32 && !cp.isNextDifferentContainer())
            || (cp.getPartType() == 8 && !cp.getParentContainer().isNextDifferentContainer()))
            return cp.getPrevPart();

        if ((cp.getPartType() != 32 || !cp.isNextDifferentContainer()) && cp.getPartType() == 8)
            cp.getParentContainer().isNextDifferentContainer();

        // Kind 0 gives the previous item of the collection and a negative kind gives null. Kind 1
        // gives the previous part only when a matching neighbouring frame exists.
        int posKind = getPositionKind(cp);

        if (posKind == 0)
            // Get previous part in the enclosing collection.
            return ((LayoutNode6) ((LayoutNode7) cp).getParentContainer()).findPrevious(cp);

        if (posKind < 0)
            return null;

        cp.getParentContainer();
        ContainerNode4 floater = cp.getPartType() == 32 ? (ContainerNode4) cp.getOwnerNode() : findFloaterFrame((DocObject) cp.getOwnerNode().getParentNode());

        ContainerNode4 sibling = findPreviousFloater(floater);
        if (sibling == null)
            return null;

        return cp.getPrevPart();
    }
}
