/*
 * Contract for objects that expose a title and a description string.
 */
package app.layout;

public interface NamedLabel {
   String getTitle();

   String getDescription();
}
