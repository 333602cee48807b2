package app.layout;

import app.core.DateTimeValue;

/**
 * Represents a typed item: a numeric {@link #getType() type} plus
 * the label and date-time value of the base type.
 *
 * <p>Use {@link #copy()} to create a shallow copy.</p>
 */
public class PropertyValue2 extends NamedType implements Duplicable, Cloneable {

  // Element-type code, set at construction.
  public int type3;

  // Equivalent to PropertyValue2(type, "", DateTimeValue.EMPTY).
  public PropertyValue2(int type) {
    // An empty label and DateTimeValue.EMPTY as the date.
    this(type, "", DateTimeValue.EMPTY);
  }

  // Primary constructor: type, label and date-time value.
  public PropertyValue2(int type, String label, DateTimeValue region) {
    super(label, region);
    type3 = type;
  }

  // Returns the type code.
  public final int getType() {
    return type3;
  }

  // Returns a shallow copy.
  @Override
  public Duplicable copy() {
    // The cast checks the clone's runtime type.
    return (PropertyValue2)copyTyped();
  }

  public final Object copyTyped() {
    try {
      // The class implements Cloneable, so the checked exception is rethrown unchecked instead of
      // being declared by every copy method.
      return clone();
    }
    catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  public final PropertyValue2 duplicate() {
    return (PropertyValue2)copyTyped();
  }

  /**
   * @deprecated always returns false.
   */
  @Deprecated
  @Override
  public boolean isEnabled() {
    return false;
  }
}
