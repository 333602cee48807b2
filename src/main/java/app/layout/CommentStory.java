package app.layout;

/**
 * The comments story (story type 4). Like the note stories (types 2 and 3) its content is laid out
 * in parts of its own, one DocumentPart per comment, which hold the comment's CommentSpan.
 */
public final class CommentStory extends ShapeStoryPart {
    @Override
    public final StoryNode createFirstChild() {
        return new CommentStory();
    }
}
