/*
 * Callback that receives one integer index at a time.
 */
package app.layout;

public interface IndexHandler {
   void handleIndex(int index);
}
