package app.layout;

/**
 * The comments story (story type 4). Each comment is a story of its own (DelegatingPageWrapper
 * builds one per comment), laid out in one comment part, a PageLayoutPart, created on first use.
 * Like the note stories, the story's first and last children are those of its lead and trail
 * parts: the DocumentParts that carry the comment's CommentSpan (DocumentLayout.computeMarks).
 */
public final class CommentStory extends StoryNode {
    @Override
    public final LayoutNode9 resolveContainer(Parent part) {
        if (this.leadPart == null) {
            PageLayoutPart commentPart = new PageLayoutPart();
            setFirstChild(commentPart);
            setLastChild(commentPart);
            commentPart.setLayout(this);
            commentPart.setOwnerNode(this);
        }
        return this.leadPart;
    }

    @Override
    public final Parent getFirstChild() {
        return this.leadPart == null ? null : ((LayoutNode6) this.leadPart).getFirstChild();
    }

    @Override
    public final Parent getLastChild() {
        return this.trailPart == null ? null : ((LayoutNode6) this.trailPart).getLastChild();
    }

    @Override
    public final StoryNode createFirstChild() {
        return new CommentStory();
    }
}
