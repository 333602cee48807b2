/*
 * On the first call, attaches the node view's shading node as this story's child and returns it.
 * After that, it returns the parent container of a neighbouring part, preferring the previous one
 * and falling back to the attached child.
 */
package app.layout;

public final class LazyReferenceResolver extends StoryNode {
    @Override
    public final LayoutNode9 resolveContainer(Parent part) {
        if (getFirstChild() == null) {
            setLastChild(((SeriesNodeView)getRunContainer()).getNode().getShadingInfoCreate());
            setFirstChild(getFirstChild());
            ((LayoutNode9)getFirstChild()).setLayout(this);
            getFirstChild().setOwnerNode(this);
        } else {
            Parent part2 = part.getPrevPart();
            if (part2 != null) {
                return part2.getParentContainer();
            } else if ((part2 = part.getNextPart()) != null) {
                return part2.getParentContainer();
            }
        }
        return (LayoutNode9)getFirstChild();
    }
}
