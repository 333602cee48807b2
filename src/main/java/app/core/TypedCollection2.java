/*
 * Extends Resource with a type parameter bound to Resource and adds no members.
 */
package app.core;

public interface TypedCollection2<T extends Resource> extends Resource  
{
}
