/*
 * A story node built by create from story type codes 1 to 17; any other code throws
 * IllegalArgumentException. Container resolution is delegated to getStory. The parent links are
 * crossed: setFirstChild stores trailPart, which getLastChild returns, and setLastChild stores
 * leadPart, which getFirstChild returns. getLayout builds a Span2 on first use and caches it until
 * clearLayout discards it.
 */
package app.layout;

public abstract class StoryNode extends NodeList4 {
    public Span2 cachedLayout;

    public LayoutNode9 trailPart;

    public LayoutNode9 leadPart;

    public static StoryNode create(int storyType) {
        // Each call builds a new instance; codes 6 to 11 share DefaultStyleProvider2 and 12 to 17
        // share HeaderFooterPartFactory.
        switch (storyType) {
        case 1:
            return new GridSection();
        case 2:
            return new DefinitionResolver();
        case 3:
            return new NumberingResolver();
        case 4:
            return new CommentStory();
        case 5:
            return new LazyReferenceResolver();
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            return new DefaultStyleProvider2();
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
            return new HeaderFooterPartFactory();
        default:
            throw new java.lang.IllegalArgumentException("Parameter name: storyType");
        }
    }

    @Override
    public LayoutNode9 resolveContainer(Parent parent) throws Exception {
        return getStory().resolveContainer(parent);
    }

    @Override
    public final int getNodeType() {
        return 2;
    }

    @Override
    public void setFirstChild(Parent parent) {
        this.trailPart = (LayoutNode9) parent;
    }

    @Override
    public void setLastChild(Parent parent) {
        this.leadPart = (LayoutNode9) parent;
    }

    @Override
    public Parent getFirstChild() {
        return leadPart;
    }

    @Override
    public Parent getLastChild() {
        return trailPart;
    }

    /**
     * The first layout node of this story's content: the first child of its first node, a type-4
     * node (a paragraph wrapped in a block) unwrapped to its inner node first, as
     * DefinitionResolver reads a note's definition. Null for an empty story.
     */
    public final LayoutNode7 getFirstNode() {
        LayoutNode4 node = getFirst();
        if (node != null && node.getNodeType() == 4) {
            node = ((DocObject) node).getFirst();
        }
        return node == null ? null : (LayoutNode7) node.getFirstChild();
    }

    public final void clearLayout() {
        cachedLayout = null;
    }

    public final Span2 getLayout() {
        try {
            if (getStory().getKind() != 4 && getStory().getKind() != 2) {
                getStory();
            }

            // The last child's break element is updated before its primary link is read. This
            // story is then set as its border rule.
            if (cachedLayout == null) {
                BreakElement frames = ((ContainerNode4) getLast()).getBreakElement();
                frames.updateContainer();
                cachedLayout = frames.getPrimaryLink();
                frames.setBorderRule(this);
            }
            return cachedLayout;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
