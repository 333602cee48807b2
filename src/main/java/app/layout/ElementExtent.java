/*
 * Computes a vertical offset for a layout node. It starts with the preferred height plus measured
 * height of the child returned by getPreviousChild(null), then adds a correction chosen by part
 * type. Type-2 parts may be adjusted when that child is a line-breaking type-32 box, and types 256
 * and 512 add the drawing node's total extent. measureHeight decides, through the includeAdjacent
 * flag, whether a wrap height may enlarge a measured size.
 */
package app.layout;

public final class ElementExtent
{
    public static int computeExtent(LayoutNode6 node, boolean includeAdjacent)
            throws Exception
    {
        // A null node contributes nothing.
        if (node == null) return 0;

        int y = 0;

        // The child's height counts only for visible nodes; invisible nodes start at 0.
        if (node.isVisible())
        {
            Parent previous = node.getPreviousChild(null);
            if (previous != null)
            {
                y += previous.getPreferredHeight() +
                    measureHeight((LayoutNode7) previous, includeAdjacent);
            }
        }

        switch (node.getPartType())
        {
            case 2:
                DocumentPart box = (DocumentPart) node;

                if (box.isVisible())
                {
                    LayoutNode7 parentNode = (LayoutNode7) box.getPreviousChild(null);
                    // Adjusted only when the last child is not also the first child and has part
                    // type 32.
                    if (parentNode != box.getFirstChild() && parentNode.getPartType() == 32)
                    {
                        LayoutBox container = (LayoutBox) parentNode;

                        if (container.needsLineBreak())
                        {
                            Parent extent = box.findPrevious(container);
                            int lineHeight = container.getPreferredHeight() + measureHeight(container, includeAdjacent);

                            // The container's own line height is replaced either by a
                            // section-based correction or by the height of the part that
                            // findPrevious returns before it.
                            boolean isChange = extent == null || container.getProperties().isInheritable();
                            if (isChange)
                            {
                                // Example: left bound 500 and preferred height 300 give 200. A
                                // trailing edge of 50 lowers it to 150 (never below 0). With a
                                // line height of 180, Math.min(0, 150-180) adds -30, and with a
                                // line height of 100 it adds 0, so this branch never increases y.
                                int yAdjust = (((Region4) box.getParentContainer()) .getLeftBound() - box.getPreferredHeight());

                                DrawingNode trailing = box.getTrailingEdge();
                                if (trailing != null)
                                    yAdjust = Math.max(0, yAdjust - trailing.measureSize());

                                y += Math.min(0, yAdjust - lineHeight);
                            }
                            else
                            {
                                // Swaps the container's line height for the previous part's full
                                // height: previous height plus measure minus lineHeight.
                                y += extent.getPreferredHeight() +
                                    measureHeight((LayoutNode7) extent, includeAdjacent) - lineHeight;
                            }
                        }
                    }
                }
                break;

            case 256:
            case 512:
                // Drawing parts add their whole extent; other types add nothing beyond the
                // previous child.
                y += ((DrawingNode) node).totalExtent();
                break;

            default:
        }

        return y;
    }

    /**
     * computeExtent passes includeAdjacent as hasBorder. When it is true, the larger of wrap
     * height and measured size is used, so wrap 12 and size 10 give 12.
     */
    public static int measureHeight(LayoutNode7 node, boolean hasBorder)
            throws Exception
    {
        return hasBorder ? Math.max(node.getWrapHeight(), node.measureSize()) : node.measureSize();
    }
}
