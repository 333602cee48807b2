/*
 * Wraps a PropertySource as a ChainedItem. next() returns a shallow clone pointing at
 * wrapped.getNext(), so walking the chain never moves the original holder; a null source stays
 * null in the copy.
 */
package app.layout;

public final class CopyableHolder implements ChainedItem, Cloneable {

  public PropertySource wrapped;

  public CopyableHolder(PropertySource wrapped) {
    this.wrapped = wrapped;
  }

  public final Object cloneSelf() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  @Override
  public final ChainedItem next() {
    CopyableHolder holder = (CopyableHolder) cloneSelf();
    if (wrapped != null) {
      holder.wrapped = wrapped.getNext();
    }
    return holder;
  }

  @Override
  public final PropertySource getItems() {
    return wrapped;
  }

  public CopyableHolder() {}
}
