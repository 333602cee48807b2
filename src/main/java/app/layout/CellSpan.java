/*
 * Value object holding three int arrays and an index, compared by content and interned through a
 * shared cache so that equal spans can share one instance. Every setter first calls the base
 * class's ensureMutable. copy builds a fresh instance with copied arrays. mixFields feeds each
 * field that equals compares into the base class's hash, and equals checks that hash before it
 * compares any field.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.CacheUtil;
import app.core.DictionaryUtil;

public final class CellSpan extends HashedValue {
  /**
   * Shared empty defaults. The getters replace a null field with a new empty array instead, so
   * callers never receive null.
   */
  public static int[] EMPTY_VALUES = new int[0];
  public static int[] EMPTY_LABELS = new int[0];
  public static int[] EMPTY_INDEXES = new int[0];
  public int[] values;
  public int[] labels;
  public int[] indexes;
  /**
   * -1 means no index, and hasIndex tests for a non-negative value.
   */
  public int index;
  public CellSpan(final ResourceCaches source) {
    super(source);
    this.values = EMPTY_VALUES;
    this.labels = EMPTY_LABELS;
    this.indexes = EMPTY_INDEXES;
    this.index = -1;
  }
  /**
   * A null argument is replaced by a new span with no source, which is then returned as it is.
   * Spans with no cache, or already cached, are returned unchanged. Otherwise an equal span found
   * in extGStateCache is returned in place of the argument, and a span with no match is added as
   * its own entry and returned.
   */
  public static CellSpan intern(CellSpan tag) {
    if (tag == null) {
      tag = new CellSpan(null);
    }
    final ResourceCaches tagsCache = tag.source;
    if (tagsCache == null) {
      return tag;
    }
    if (tag.isCached()) {
      return tag;
    }
    final CellSpan cached = CacheUtil.find(tagsCache.extGStateCache, tag);
    if (cached == null) {
      DictionaryUtil.addUnique(tagsCache.extGStateCache, tag, tag);
    } else {
      tag = cached;
    }
    return tag;
  }
  /**
   * Each array is copied element by element, so later edits to the copy do not reach the original.
   * The copy keeps the same source.
   */
  public static CellSpan copy(final CellSpan original) {
    final CellSpan ref = new CellSpan(original.source);
    ref.setValues(new int[original.getValues().length]);
    System.arraycopy(original.getValues(), 0, ref.getValues(), 0, original.getValues().length);
    ref.setLabels(new int[original.getLabels().length]);
    System.arraycopy(original.getLabels(), 0, ref.getLabels(), 0, original.getLabels().length);
    ref.setIndexes(new int[original.getIndexes().length]);
    System.arraycopy(original.getIndexes(), 0, ref.getIndexes(), 0, original.getIndexes().length);
    ref.setIndex(original.index);
    return ref;
  }
  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    // Objects whose hash differs are rejected before any field is compared or the cast below runs.
    if (!hasSameHash(obj)) {
      return false;
    }
    final CellSpan other = (CellSpan)obj;
    if (this.index != other.index || !ArrayUtils.equalsInts(this.values, other.values)) {
      return false;
    }
    final int[] A = this.labels;
    final int[] B = other.labels;
    final boolean similar1;
    // labels, and indexes after them, are compared element by element. The same reference counts
    // as equal, a null against a non-null array counts as unequal, and so do different lengths.
    if (A == B) {
      similar1 = true;
    } else {
      label51: {
        if (A != null && B != null) {
          if (A.length == B.length) {
            for (int n = 0; n < A.length; ++n) {
              if (A[n] != B[n]) {
                similar1 = false;
                break label51;
              }
            }
            similar1 = true;
            break label51;
          }
        }
        similar1 = false;
      }
    }
    if (!similar1) {
      return false;
    }
    final int[] C = this.indexes;
    final int[] D = other.indexes;
    final boolean similar2;
    if (C == D) {
      similar2 = true;
    } else {
      label51: {
        if (C != null && D != null) {
          if (C.length == D.length) {
            for (int n = 0; n < C.length; ++n) {
              if (C[n] != D[n]) {
                similar2 = false;
                break label51;
              }
            }
            similar2 = true;
            break label51;
          }
        }
        similar2 = false;
      }
    }
    return similar2;
  }
  @Override
  public final int hashCode() {
    return super.hashCode();
  }
  @Override
  public final void mixFields() {
    mixIntArray(this.values);
    mixIntList(this.labels);
    mixIntValues(this.indexes);
    this.addInt(this.index);
  }
  /**
   * A null values field is replaced by an empty array and yields 0.
   */
  public final int getCount() {
    final int[] valuesInt = this.getValues();
    return valuesInt.length;
  }
  public final void setIndexes(final int[] indexes) {
    this.ensureMutable();
    this.indexes = indexes;
  }
  public final void setLabels(final int[] labels) {
    this.ensureMutable();
    this.labels = labels;
  }
  public final void setIndex(final int index) {
    this.ensureMutable();
    this.index = index;
  }
  public final boolean hasIndex() {
    return this.index >= 0;
  }
  public final int getIndex() {
    return this.index;
  }
  public final int[] getValues() {
    if (this.values == null) {
      this.values = new int[0];
    }
    return this.values;
  }
  public final int[] getIndexes() {
    if (this.indexes == null) {
      this.indexes = new int[0];
    }
    return this.indexes;
  }
  public final int[] getLabels() {
    if (this.labels == null) {
      this.labels = new int[0];
    }
    return this.labels;
  }
  public final void setValues(final int[] values) {
    this.ensureMutable();
    this.values = values;
  }
}
