/*
 * A mutable holder for a single Tag, read and replaced through its getter and setter.
 */
package app.layout;

public class ValueHolder3
{
  public Tag value;

  public final Tag getValue() { return this.value; }

  public final void setValue(Tag value) {
    this.value = value;
  }

}
