/*
 * Orders strings through Text2.compareToNullSafe, either statically or as a raw Comparator;
 * compare throws ClassCastException for arguments that are not String.
 */
package app.core;

import java.util.Comparator;

public final class StringComparator2 implements Comparator
{
  public static StringComparator2 INSTANCE = new StringComparator2();

  public static int compareStrings(String first, String second) {
    return Text2.compareToNullSafe(first, second);
  }

  @Override
  public final int compare(Object a, Object b) {
    return Text2.compareToNullSafe((String)a, (String)b);
  }

}
