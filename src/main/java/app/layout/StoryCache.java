/*
 * Caches one LineNode per story type 12 through 17 in a six-slot array. putStory creates a slot's
 * node only once, getStory returns the cached node, and loadStory returns a fresh node with the
 * cached paragraphs merged into it.
 */
package app.layout;

public final class StoryCache {

  public LineNode[] stories = new LineNode[6];

  /**
   * Maps story type 12 to index 0 and 17 to index 5; any other type throws.
   */
  public final int storyIndex(int storyType) {
    int index = storyType - 12;
    if (index < 0 || index >= stories.length) {
      throw new IllegalArgumentException("Parameter name: storyType");
    }
    return index;
  }

  public final LineNode loadStory(int storyType) throws Exception {
    LineNode source = getStory(storyType);
    if (source == null) {
      return null;
    }
    LineNode result = new LineNode(source.getOwner(), storyType);
    ParagraphMerger.mergeParagraphs(source, result);
    return result;
  }

  public final LineNode getStory(int storyType) {
    int index = storyIndex(storyType);
    return stories[index];
  }

  public final void putStory(DocumentLayout layout, int storyType) {
    if (layout == null) {
      return;
    }
    int index = storyIndex(storyType);
    if (stories[index] == null) {
      stories[index] = new LineNode(layout, storyType);
    }
  }
}
