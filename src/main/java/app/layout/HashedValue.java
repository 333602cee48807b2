/*
 * Base for values whose hash is built lazily from their fields. Subclasses feed each field through
 * the mix helpers in mixFields, which fold it into hash with shift-add-xor steps. hashCode runs
 * mixFields once, applies a final scramble and caches the result, after which ensureMutable
 * rejects changes.
 */
package app.layout;

import app.core.Color2;
import app.core.DoubleHash;

public abstract class HashedValue {
  public ResourceCaches source;
  public int hash;
  public boolean hashed;

  public HashedValue(ResourceCaches source) {
    this.source = source;
  }

  public final void mixIntArray(int[] ints) {
    for (int val : ints) {
      this.mixInt(val);
    }
  }

  public final void mixIntValues(int[] ints) {
    for (int val : ints) {
      this.mixInt(val);
    }
  }

  public final void mixIntList(int[] ints) {
    for (int i : ints) {
      this.mixInt(i);
    }
  }

  /**
   * E.g. hash 0 and value 1: 1, then 1 + 1024 = 1025, then 1025 ^ 16 = 1041.
   */
  public final void mixInt(int value) {
    int h = this.hash;
    h += value;
    this.hash = h += h << 10;
    this.hash = h ^= h >> 6;
  }

  public final void addInt(int value) {
    this.mixInt(value);
  }

  public final void mixObjects(Object[] objects) {
    for (Object o : objects) {
      this.mixObject(o);
    }
  }

  public final void mixBoolean(boolean value) {
    this.mixInt(DoubleHash.toInt(value));
  }

  /**
   * A null adds nothing, so it hashes like an omitted value.
   */
  public final void mixObject(Object obj) {
    if (obj == null) {
      return;
    }
    obj.getClass().isPrimitive();
    this.mixInt(obj.hashCode());
  }

  public abstract void mixFields();

  @Override
  public int hashCode() {
    // hash is reset to 0 first so the result depends only on mixFields; later field changes are
    // never seen, which is why ensureMutable throws once hashed.
    if (!this.hashed) {
      this.hashed = true;
      int h = this.hash = 0;
      this.mixFields();
      h = this.hash;
      h += h << 3;
      h = h ^ h >> 11;
      h += h << 15;
      this.hash = h;
    }
    return this.hash;
  }

  public final boolean hasSameHash(Object obj) {
    return obj != null && this.getClass() == obj.getClass() && this.hashCode() == obj.hashCode();
  }

  public final void mixFloat(float value) {
    this.mixInt(Float.floatToIntBits(value));
  }

  public final void ensureMutable() {
    if (this.hashed) {
      throw new IllegalStateException("This instance is cached and cannot be modified.");
    }
  }

  public boolean isCached() {
    return this.hashed;
  }

  public final void mixStyle(Color2 color) {
    this.mixInt(color.hashCode());
  }
}
