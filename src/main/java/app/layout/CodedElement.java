/*
 * A span whose type is fixed at construction and returned unchanged by getType.
 */
package app.layout;

public abstract class CodedElement extends Span2
{
  public int type;

  public CodedElement(int type)
  {
    this.type = type;
  }

  @Override
  public int getType()
  {
    return type;
  }
}
