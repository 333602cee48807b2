/*
 * Run-property writer that writes breaks through MathWriter and treats math as used only when the
 * cursor is a WordMlWriter reporting it.
 */
package app.layout;

import app.core.ComponentLocator;

public final class SingletonHandler extends RunPropertyWriter
{
  public SingletonHandler(){}
  // Members
  public static SingletonHandler instance;

  public static SingletonHandler getInstance()
  {
    if(instance == null){ instance = new SingletonHandler(); }
    return instance;
  }
  @Override
  public final void writeStyle(AlignmentProp element, AttributeWriter attribute)
  {
    MathWriter.writeBreak(element, attribute);
  }
  @Override
  public final boolean isMath(DocumentCursor cursor)
  {
    // tryCast gives null for any other cursor type, which makes the result false.
    WordMlWriter attribute = ComponentLocator.tryCast(cursor, WordMlWriter.class);
    return attribute != null && attribute.isMathUsed();
  }
}
