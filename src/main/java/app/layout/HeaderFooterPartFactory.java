/*
 * Resolves the container for part types 8 and 32 as the first child of the story. If the story is
 * empty, a new VmlDelegatingShape is inserted first; any other part type throws
 * IllegalStateException.
 */
package app.layout;

public final class HeaderFooterPartFactory extends StoryNode {
    @Override
    public final LayoutNode9 resolveContainer(Parent abstractPart2) throws Exception {
        switch (abstractPart2.getPartType()) {
            case 8:
            case 32:
                abstractPart2.getParentContainer();
                LineNode lineNode = (LineNode) getStory();
                if (lineNode.getFirstChild() == null) {
                    lineNode.insertNode(null, null, new VmlDelegatingShape(), false);
                }
                return (VmlDelegatingShape) lineNode.getFirstChild();
            default:
                throw new IllegalStateException("Unexpected part type.");
        }
    }
}
