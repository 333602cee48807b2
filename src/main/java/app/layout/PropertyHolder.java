/*
 * A SpacingProps whose amount is the double value of a HundredthsValue. duplicate clones the
 * holder, then replaces a non-null value with that value's copy().
 */
package app.layout;

public class PropertyHolder extends SpacingProps implements Cloneable
{
  public HundredthsValue properties = new HundredthsValue();

  @Override
  public final SpacingProps duplicate() {
    final PropertyHolder copy = (PropertyHolder) this.cloneObject();
    if(this.properties != null) {
      copy.properties = this.properties.copy();
    }
    return copy;
  }

  public final HundredthsValue getProperties() { return this.properties; }

  @Override
  public final double getAmount() { return this.properties.toDouble(); }

  public PropertyHolder()
  {
    // Delegating with a new value means the object from the field initializer is replaced straight
    // away by this one.
    this(new HundredthsValue());
  }

  public PropertyHolder(HundredthsValue hundredthsValue)
  {
    this.properties = hundredthsValue;
  }

  public final Object cloneObject()
  {
    try {
      // The class implements Cloneable; the catch only turns the checked exception into an
      // IllegalStateException.
      return this.clone();
    } catch(CloneNotSupportedException e) {


      throw new IllegalStateException(e);
    }
  }
}
