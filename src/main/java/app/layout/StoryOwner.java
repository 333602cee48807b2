package app.layout;

/**
 * The owner of a layout block that belongs to a story; BoxIterator reads the story type to
 * search the placeholder blocks of linked stories (types 2 and 3) on their own.
 */
public interface StoryOwner {
    int getStoryType();
}
