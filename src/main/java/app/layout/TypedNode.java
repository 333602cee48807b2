/*
 * Named target whose getType delegates to the subclass's computeType on every call; each instance
 * has its own ShapeDefaults.
 */
package app.layout;

public abstract class TypedNode extends NamedTarget2 {

  public ShapeDefaults attributes = new ShapeDefaults();

  public int getType() {
    return computeType();
  }

  public abstract int computeType();
}
