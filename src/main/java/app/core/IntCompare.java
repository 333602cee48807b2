/*
 * Three-way comparison of two ints, returning -1, 0 or 1.
 */
package app.core;

public final class IntCompare {
  public static int compare(int a, int b) {
    if(a < b) {
      return -1;
    }

    if(a > b) {
      return 1;
    }

    return 0;
  }
}
