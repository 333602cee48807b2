/*
 * Abstract predicate whose subclasses implement test to report whether their condition holds.
 */
package app.core;

public abstract class Condition 
{
  public abstract boolean test();
}
