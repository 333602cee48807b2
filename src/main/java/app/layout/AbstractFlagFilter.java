/*
 * Abstract property filter that accepts any decoration whose type is 2 and otherwise only
 * decorations matching the transparent kind.
 */
package app.layout;

public abstract class AbstractFlagFilter extends SimpleProperty {
  public AbstractFlagFilter(String name) {
    super(name, false, null);
  }
  
  @Override
  public final boolean matches(DecorationKind d) {
    if (d.getType() == 2)
      return true; 
    return d.matches(DecorationKind.transparent);
  }
}
