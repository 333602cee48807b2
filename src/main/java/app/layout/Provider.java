/*
 * Contract for objects that supply an Element2 as their content.
 */
package app.layout;

public interface Provider {

   Element2 getContent();
}
