/*
 * Holds eight border styles as a hashable value that can be shared through a cache. The
 * constructor fills every slot with CellStyle3.noneStyle. copy builds a separate set by copying
 * each style through setBorder. resolve returns the equal set already in the source's formCache,
 * or registers the given one there. equals compares the arrays slot by slot, hashCode defers to
 * HashedValue, and mixFields hands the borders array to mixObjects. setBorder calls ensureMutable
 * before it writes, so every change must happen while the set is still mutable.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;

public final class BorderSet3 extends HashedValue
{
  public CellStyle3[] borders;

  public BorderSet3(ResourceCaches format)
  {
    super(format);
    // All eight slots start out pointing at the one shared noneStyle instance, which is why copy
    // stores CellStyle3 copies rather than reusing the original references.
    CellStyle3[] tmp = new CellStyle3[8];
    CellStyle3 n = CellStyle3.noneStyle;

    tmp[0] = n;
    tmp[1] = n;
    tmp[2] = n;
    tmp[3] = n;
    tmp[4] = n;
    tmp[5] = n;
    tmp[6] = n;
    tmp[7] = n;
    borders = tmp;
  }

  public static BorderSet3 copy(BorderSet3 format)
  {
    // The copy keeps the same source, so resolving it searches the same formCache as the original.
    BorderSet3 newFormat = new BorderSet3(format.source);
    newFormat.setBorder(0, CellStyle3.copy(format.borders[0]));
    newFormat.setBorder(1, CellStyle3.copy(format.borders[1]));
    newFormat.setBorder(2, CellStyle3.copy(format.borders[2]));
    newFormat.setBorder(3, CellStyle3.copy(format.borders[3]));
    newFormat.setBorder(4, CellStyle3.copy(format.borders[4]));
    newFormat.setBorder(5, CellStyle3.copy(format.borders[5]));
    newFormat.setBorder(6, CellStyle3.copy(format.borders[6]));
    newFormat.setBorder(7, CellStyle3.copy(format.borders[7]));
    return newFormat;
  }

  /**
   * A null input becomes a fresh set with no source, which comes back uncached. A set with no
   * source, or one that is already cached, comes back unchanged. Otherwise an equal set already in
   * formCache wins; when there is none, the given instance is added, so later equal sets resolve
   * to it.
   */
  public static BorderSet3 resolve(BorderSet3 format)
  {
    BorderSet3 existedFormat = null;
    if (format == null)
    {
      format = new BorderSet3(null);
    }
    if (format.source == null)
    {
      return format;
    }
    if (format.isCached())
    {
      return format;
    }
    existedFormat = CacheUtil.getValueOrNull(format.source.formCache, format);

    if (existedFormat == null)
    {
      BorderSet3 newFormat = format;
      DictionaryUtil.addUnique(format.source.formCache, newFormat, newFormat);
    }
    else
    {
      format = existedFormat;
    }
    return format;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (!hasSameHash(obj))
    {
      return false;
    }

    BorderSet3 comparable = (BorderSet3)obj;

    // Identical array references, including both null, count as equal without checking the
    // elements.
    if (borders != comparable.borders)
    {
      if (borders == null || comparable.borders == null)
      {
        return false;
      }
      if (borders.length != comparable.borders.length)
      {
        return false;
      }
      for (int i = 0; i < borders.length; i++)
      {
        // Slots are compared with equalsSafe, so two sets that hold different but equal style
        // objects still match.
        if (!ObjectUtils.equalsSafe(borders[i], comparable.borders[i]))
        {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public final void mixFields() {
    mixObjects(borders);
  }
  public final CellStyle3 getBorder(int itemID) {
    return borders[itemID];
  }
  /**
   * ensureMutable runs before the write, so a frozen set is rejected before its slot can change.
   */
  public final void setBorder(int itemID, CellStyle3 value) {
    ensureMutable();
    borders[itemID] = value;
  }
}
