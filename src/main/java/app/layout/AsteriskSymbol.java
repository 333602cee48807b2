/*
 * Fixed matcher that passes the asterisk character to its SingleCharMatcher parent.
 */
package app.layout;

public final class AsteriskSymbol extends SingleCharMatcher {
   public AsteriskSymbol() {
      super('*');
   }
}
