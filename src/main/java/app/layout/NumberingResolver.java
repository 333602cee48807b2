/*
 * Finds the layout node that follows a given one within a story part. When lln is null,
 * resolveLayout either starts from the head of the leading edge of lba's kind-3 story ancestor or,
 * if there is none, returns the first layout node of lba's story directly. It then takes the next
 * sibling and accepts it only if that sibling's kind-2 story part is a chain head or is lba
 * itself. createFirstChild yields a new empty instance.
 */
package app.layout;

public final class NumberingResolver extends ShapeStoryPart {
    @Override
    public final StoryNode createFirstChild() {
        return new NumberingResolver();
    }

    public static LayoutNode7 resolveLayout(LayoutNode7 lln,
                                          DocumentPart lba) {
        if (lln == null) {
            DocumentPart listLabelContent = ShapeStoryPart.findStoryAncestor(
                    lba, 3);
            if (listLabelContent == null) {
                NodeList4 story = ((ShapeStoryPart) lba.getStory().getFirst())
                        ;
                if (story == null) {
                    return null;
                }

                // A first node of type 4 is entered through a paragraph one level deeper than a
                // type 32 node; any other type throws.
                switch (story.getFirst().getNodeType()) {
                    case 4: {
                        LayoutNode7 layoutNode =
                                (LayoutNode7) ((ParagraphNode)
                                        ((DocObject) story.getFirst())
                                                .getFirst()).getFirstChild();
                        return layoutNode;
                    }
                    case 32: {
                        return (LayoutNode7) story.getFirst().getFirstChild();
                    }

                    default:
                        throw new IllegalStateException("Unexpected layout type.");

                }
            } else {
                lln = (LayoutNode7) listLabelContent.getLeadingEdge().getHead();
            }
        }

        LayoutNode7 candidate = lln.findNextSibling();

        // When there is no following layout node, there is nothing to resolve.
        if (candidate == null) {
            return null;
        }

        Span2 part = ShapeStoryPart.findStoryPart(candidate);
        DocumentPart storyChild = (DocumentPart) part.findPartOfType(2);

        // A candidate that belongs to another part, which is not a chain head, is rejected.
        if (!storyChild.isChainHead() && storyChild != lba) {
            return null;
        }
        return candidate;
    }
}
