/*
 * Supplies integers one at a time; each read may throw.
 */
package app.layout;

public interface ValueSource {
   int nextInt() throws Exception;
}
