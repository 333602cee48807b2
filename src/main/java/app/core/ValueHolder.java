/*
 * An empty generic base class, parameterized by a Named type.
 */
package app.core;

public abstract class ValueHolder<T extends Named>
{

}
