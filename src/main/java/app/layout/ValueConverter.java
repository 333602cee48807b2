/*
 * Converts a StateStack4 into an AbstractValue; implementations may throw any Exception.
 */
package app.layout;

public interface ValueConverter {
  AbstractValue convert(StateStack4 state) throws Exception;
}
