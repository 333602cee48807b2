package app.core;

import java.util.Comparator;

/**
 * Compares strings by their UTF-16 code units, with null before every string. Both arguments are
 * cast to String, so other types throw ClassCastException.
 */
public final class StringComparator implements Comparator
{
  public static StringComparator instance = new StringComparator();

  @Override
  public final int compare(Object a, Object b) {
    String first = (String)a;
    String second = (String)b;
    if (first == second) {
      return 0;
    }
    if (first == null) {
      return -1;
    }
    if (second == null) {
      return 1;
    }
    return first.compareTo(second);
  }
}
