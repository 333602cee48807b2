/*
 * Declares read access to a name, a description, an integer minimum and maximum, and a count.
 */
package app.core;

public interface NamedValue2 {
   String getName();

   String getDescription();

   int getMinValue();

   int getMaxValue();

   int getCount();
}
