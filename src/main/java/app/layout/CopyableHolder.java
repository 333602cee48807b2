package app.layout;

public final class CopyableHolder implements ChainedItem, Cloneable {

  public ItemList14 wrapped;

  public CopyableHolder(ItemList14 wrapped) {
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
  public final ChainedItem copy() {
    // Shallow clone: the copy points at the wrapped item's next element instead of sharing the
    // same one, and a null wrapped stays null.
    CopyableHolder holder = (CopyableHolder) cloneSelf();
    if (wrapped != null) {
      holder.wrapped = wrapped.getNext();
    }
    return holder;
  }

  @Override
  public final ItemList14 getWrapped() {
    return wrapped;
  }

  public CopyableHolder() {}
}
