/*
 * An empty abstract class with no fields, constructors or methods.
 */
package app.layout;

public abstract class AbstractStyle
{
}
