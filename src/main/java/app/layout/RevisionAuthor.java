/*
 * Pairs an author name and a timestamp, which NamedType holds, with a required revision-properties
 * element. copy clones the object and gives the clone its own detached clone of that element.
 */
package app.layout;

import app.core.DateTimeValue;
import java.util.Objects;

public class RevisionAuthor extends NamedType implements Duplicable, Cloneable
{
  public ElementNode4 revisionProperties;

  public final void setRevisionProperties(ElementNode4 nodeInst) {
    this.revisionProperties = nodeInst;
  }

  @Override
  public Duplicable copy() {
    RevisionAuthor copy = (RevisionAuthor) this.cloneObject();
    // The clone must get its own element here, because the shallow clone still refers to the
    // original's element.
    copy.revisionProperties = (ElementNode4) this.revisionProperties.cloneDetached();
    return copy;
  }

  public final ElementNode4 getRevisionProperties() { return this.revisionProperties; }

  public RevisionAuthor(ElementNode4 nodeInst, String author, DateTimeValue calendar)
  {
    super(author, calendar);
    // These checks run after super, so NamedType has already received the author by the time it is
    // checked for null.
    Objects.requireNonNull(nodeInst, "revPr");
    Objects.requireNonNull(author, "author");
    this.revisionProperties = nodeInst;
  }

  @Override
  @Deprecated
      public boolean isEnabled()
  {
    return false;
  }

  public final Object cloneObject()
  {
    try {
      return this.clone();
    } catch(CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
