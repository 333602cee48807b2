/*
 * Maps an integer code to an output size, for a Resource type.
 */
package app.core;

public interface IntMapper<T extends Resource>
{
    int getOutputSize(int code);
}
