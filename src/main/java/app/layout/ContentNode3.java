/*
 * Pairs a ParaContext with an index; copy gives a deep copy made of a shallow clone plus fresh
 * content and extensions.
 */
package app.layout;


public final class ContentNode3 extends ExtendableElement
  implements Cloneable
{
  public ParaContext content;
  public int index;

  public final Object cloneNode()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException ex) {
      // The class implements Cloneable, so this catch only turns the checked exception into an
      // unchecked one.
      throw new IllegalStateException(ex);
    }
  }

  public final void setIndex(int value) {
    index = value;
  }

  public final void setContent(ParaContext value) {
    content = value;
  }

  public final ContentNode3 copy() {
    // The shallow clone shares content and extensions with the original, so both are replaced
    // next. A null content stays null.
    ContentNode3 node = (ContentNode3)cloneNode();

    if (content != null)
    {
      node.content = content.copy();
    }
    node.setExtensions(copyExtensions());

    return node;
  }

  public final ParaContext getContent() {
    return content;
  }
  public final int getIndex() {
    return index;
  }
}
