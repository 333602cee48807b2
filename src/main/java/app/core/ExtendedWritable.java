/*
 * Joins StreamSource and TypeProvider under one type without adding members.
 */
package app.core;

public interface ExtendedWritable extends StreamSource, TypeProvider
{
}
