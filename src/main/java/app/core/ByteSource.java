/*
 * Declares a resource that can supply its contents as raw bytes.
 */
package app.core;

public interface ByteSource<T extends Resource>
	extends Resource
{
	public abstract byte[] getBytes();
}
