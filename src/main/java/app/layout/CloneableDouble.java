/*
 * Mutable double holder whose copy() duplicates it through Object.clone, which the class allows by
 * implementing Cloneable.
 */
package app.layout;

public final class CloneableDouble implements Cloneable {
  public double value;

  public final void setValue(double value) {
    this.value = value;
  }

  public final Object cloneObject() {
    Object clone = null;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException x) {
      // Because the class implements Cloneable this branch should not run; it rethrows unchecked
      // so callers need no checked handler.
      throw new IllegalStateException(x);
    }
    return clone;
  }

  public final CloneableDouble copy() {
    return (CloneableDouble) cloneObject();
  }

  public final double getValue() {
    return value;
  }
}
