/*
 * Supplies an int array together with a separate size count.
 */
package app.core;

public interface IntBlockSource {

  int[] getValues();

  int getSize();

}
