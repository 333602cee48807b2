/*
 * Keeps an optional map of named extension states and can deep-copy it. A null map means no
 * extensions, so hasExtensions is true even when the map is empty.
 */
package app.layout;

import app.core.StringKeyMap;

/**
 * Base implementation of the {@link ExtensibleElement} interface.
 */
public abstract class ExtendableElement implements ExtensibleElement
{
	public StringKeyMap<ObjectState> extensions;

	public static StringKeyMap<ObjectState> copyMap(StringKeyMap<ObjectState> extensions)
	{
		if (extensions == null)
		{
			return null;
		}

		StringKeyMap<ObjectState> newExtensions = new StringKeyMap<ObjectState>();
		for (ObjectState extension : extensions.values())
		{
			// Copies are keyed by each value's getName(), not by the original key, so two values
			// with the same name leave only the later copy.
			newExtensions.put(extension.getName(), extension.deepCopy());
		}

		return newExtensions;
	}

	public final boolean hasExtensions()
	{
		return extensions != null;
	}

	public final StringKeyMap<ObjectState> copyExtensions()
	{
		return copyMap(extensions);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringKeyMap<ObjectState> getExtensions()
	{
		// Returns the live map itself; copyExtensions gives an independent deep copy.
		return extensions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setExtensions(StringKeyMap<ObjectState> extensions)
	{
		this.extensions = extensions;
	}
}
