package app.layout;

public final class DefaultStyleProvider2
extends StoryNode {
    /**
     * Part type 1024 gets no layout. Every other part shares one FrameLayout3 child, created on
     * first use.
     */
    @Override
    public final LayoutNode9 resolveContainer(Parent abstractPart2) {
        if (abstractPart2.getPartType() == 1024) {
            return null;
        }
        if (this.getFirstChild() == null) {
            this.setLastChild(new FrameLayout3());
            this.getFirstChild().setOwnerNode(this);
            this.setFirstChild(this.getFirstChild());
        }
        return (LayoutNode9)this.getFirstChild();
    }
}
