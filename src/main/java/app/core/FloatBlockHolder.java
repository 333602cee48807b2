/*
 * An abstract IndexedNode that carries two float arrays and an array of Stop children, exposed
 * through getters and setters that store and return the given array references unchanged.
 */
package app.core;

public abstract class FloatBlockHolder extends IndexedNode {
  
  public float[] 
       primary,
       secondary
  ;
  
  public Stop[] children;
  
  public FloatBlockHolder(final int number) {
    super(number);
  }

  @Override
  public void encode(Decoder encoding) throws Exception {
    if(children == null)
      return;
    for(int i = 0; i < children.length; i++) 
      children[i].setType(encoding.decode(children[i].getType()));
  }

  
  public final float[] getPrimary() {
    return this.primary;
  }

  public final float[] getSecondary() {
    return this.secondary;
  }

  public final Stop[] getChildren() {
    return this.children;
  }

  public final void setPrimary(final float[] values) {
    primary = values;
  }

  public final void setSecondary(final float[] values) {
    this.secondary = values;
  }

  public final void setChildren(final Stop[] children) {
    this.children = children;
  }

} // end class FloatBlockHolder
