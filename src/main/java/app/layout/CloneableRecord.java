package app.layout;

/**
 * One mail merge recipient entry (recipientData, RTF \mmodsorecipdata): whether the recipient is
 * active, the unique column, the recipient hash and the unique tag bytes.
 */
public final class CloneableRecord implements Cloneable {
  // A recipient is active unless its data says otherwise; the writers leave active out when set.
  public boolean enabled = true;
  // The unique column.
  public int count;
  // The recipient hash.
  public int size;
  // The unique tag, or null when there is none.
  public byte[] data;

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean value) {
    this.enabled = value;
  }

  public final int getCount() {
    return count;
  }

  public final void setCount(int value) {
    this.count = value;
  }

  public final int getSize() {
    return size;
  }

  public final void setSize(int value) {
    this.size = value;
  }

  public final byte[] getData() {
    return data;
  }

  public final void setData(byte[] value) {
    this.data = value;
  }

  /**
   * The copy has its own tag bytes, so changing one record's data leaves the other's alone.
   */
  public final CloneableRecord copy() {
    CloneableRecord clone;
    try {
      clone = (CloneableRecord) super.clone();
    } catch (CloneNotSupportedException x) {
      throw new IllegalStateException(x);
    }
    if (this.data != null) {
      clone.data = this.data.clone();
    }
    return clone;
  }
}
