/*
 * Pairs a name with an int array; getValues returns the stored array reference itself.
 */
package app.layout;

public final class NamedIntArray {
  public int[] values;

  public String name;

  public NamedIntArray(String name, int[] values) {
    this.values = values;
    this.name = name;
  }

  public final int[] getValues() {
    return this.values;
  }
}
